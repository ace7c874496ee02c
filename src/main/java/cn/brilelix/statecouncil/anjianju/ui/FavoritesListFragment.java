/*
 * Shows the stored favorites in a RecyclerView, where a swipe deletes an entry and a tap opens it.
 * onResume reloads mFavorites from FavoritesServic and builds a fresh adapter over that list, so
 * the swipe callback, click callback and adapter all work from the same list. A delete goes to the
 * service first, and the entry leaves the list only if the service reports success.
 * updateFavoritesList then refreshes the adapter and the empty view on the UI thread. The host
 * must implement the adapter's listener interface, and onDetach closes the service's Realm.
 */
package cn.brilelix.statecouncil.anjianju.ui;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.brilelix.statecouncil.anjianju.App;
import cn.brilelix.statecouncil.anjianju.R;
import cn.brilelix.statecouncil.anjianju.model.Favorite;
import cn.brilelix.statecouncil.anjianju.service.FavoritesServic;

import com.orhanobut.logger.Logger;

import io.github.codefalling.recyclerviewswipedismiss.SwipeDismissRecyclerViewTouchListener;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_favorites_list)
public class FavoritesListFragment extends Fragment {

    /**
     * Set from the host context in onAttach and cleared in onDetach; row taps are forwarded to it.
     */
    private FavoriteArticleListRecyclerViewAdapter.OnListFragmentInteractionListener mListener;

    /**
     * Replaced on every onResume; updateFavoritesList notifies whichever instance is current.
     */
    FavoriteArticleListRecyclerViewAdapter myItemRecyclerViewAdapter;

    /**
     * Filled by loadData and handed to the adapter; the swipe and click callbacks index into it by
     * adapter position.
     */
    public List<Favorite> mFavorites;

    @ViewById
    RecyclerView mRecyclerView;

    FavoritesServic mFavoritesServic = new FavoritesServic();

    public FavoritesListFragment() {
    }


    @AfterViews
    public void setUp() {
        // One touch listener handles both swipe-to-dismiss and plain item clicks on the
        // RecyclerView.
        SwipeDismissRecyclerViewTouchListener touchListener =
                new SwipeDismissRecyclerViewTouchListener.Builder(
                        mRecyclerView,
                        new SwipeDismissRecyclerViewTouchListener.DismissCallbacks() {

                            @Override
                            public boolean canDismiss(int position) {
                                // Every row may be swiped away.
                                return true;
                            }

                            @Override
                            public void onDismiss(View view) {
                                // The view's adapter position doubles as the index into
                                // mFavorites, so the list and adapter must stay in the same order.
                                int id = mRecyclerView.getChildAdapterPosition(view);
                                Favorite article = mFavorites.get(id);
                                // The store is changed first; on failure the list is left as is,
                                // so it never drops an entry that is still stored.
                                if (mFavoritesServic.deleFavoriteFromRealm(article)) {
                                    mFavorites.remove(id);
                                    App.toastor.showSingleLongToast(getString(R.string.store_delete_success));
                                } else {
                                    App.toastor.showSingleLongToast(getString(R.string.store_delete_fail));
                                }
                                // Runs in both branches, so the adapter rebinds after a failed
                                // delete as well as after a successful one.
                                updateFavoritesList();
                            }
                        })
                        .setIsVertical(false)
                        .setItemClickCallback(new SwipeDismissRecyclerViewTouchListener.OnItemClickCallBack() {

                            @Override
                            public void onClick(int position) {
                                // A click can report a position outside the list, for example -1
                                // on empty space, so only valid indices reach the listener.
                                if (position >= 0 && mFavorites.size() > position) {
                                    // Passes the same constant type 8 that onResume gives the
                                    // adapter.
                                    mListener.onListFragmentInteraction(mFavorites.get(position), 8);
                                } else {
                                    Logger.w("Click on empty view");
                                }
                            }
                        })
                        .create();
        mRecyclerView.setOnTouchListener(touchListener);
    }

    /**
     * Queries synchronously on the calling thread, then refreshes the views.
     */
    void loadData() {
        mFavorites = mFavoritesServic.queryFavoritesFromRealm();
        updateFavoritesList();
    }

    boolean deleteFavorites(Favorite article) {
        return mFavoritesServic.deleFavoriteFromRealm(article);
    }

    @UiThread
    void updateFavoritesList() {
        // Before the first query mFavorites is null and nothing is refreshed.
        if (null != mFavorites) {
            // An empty list shows the no-data view; one or more favorites hide it.
            updateNoDataView(mFavorites.size() > 0 ? View.GONE : View.VISIBLE);
            myItemRecyclerViewAdapter.notifyDataSetChanged();
        }
    }

    @UiThread
    void updateNoDataView(int visible) {
        // The no_data view is looked up in the host activity's hierarchy; the null checks cover a
        // posted update that runs after the fragment has detached.
        if (getActivity() != null) {
            View view = getActivity().findViewById(R.id.no_data);
            if (view != null) {
                view.setVisibility(visible);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time instead of at the first tap if the host does not implement the
        // listener.
        if (context instanceof FavoriteArticleListRecyclerViewAdapter.OnListFragmentInteractionListener) {
            mListener = (FavoriteArticleListRecyclerViewAdapter.OnListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnCustomTabsInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mFavoritesServic.closeRealm();
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-querying on every resume makes the list match the store each time the screen comes
        // back to the foreground.
        loadData();
        // The new adapter is bound to the freshly queried list, together with the listener from
        // onAttach.
        myItemRecyclerViewAdapter = new FavoriteArticleListRecyclerViewAdapter(this, 8, mFavorites, mListener);
        mRecyclerView.setAdapter(myItemRecyclerViewAdapter);
    }

}
