/*
 * Keeps one static list of saved pages, in which entries count as the same when their URLs match
 * ignoring case, and shows it newest first in a RecyclerView. The Realm instance is opened in
 * onAttach and closed in onDetach, and setUp uses it to copy stored favorites into the list. A
 * sideways swipe removes an entry from the list and from Realm, and a tap passes the entry to the
 * host activity's listener. Because the list is static, entries loaded once stay across fragment
 * instances, and loadData skips URLs already present.
 */
package cn.brilelix.statecouncil.ui;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import cn.brilelix.statecouncil.application.App;
import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.model.Favorite;

import com.orhanobut.logger.Logger;

import io.github.codefalling.recyclerviewswipedismiss.SwipeDismissRecyclerViewTouchListener;
import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 收藏的网页
 */
@EFragment(R.layout.fragment_favorites_list)
public class FavoritesListFragment extends Fragment {

    /**
     * Shared by every instance and by the static helpers below; the adapter gets this same list,
     * so changes show after notifyDataSetChanged.
     */
    public static List<Favorite> sFavorites = new ArrayList<>();

    public static boolean containsItem(Favorite toAddItem) {
        boolean bln = false;
        Logger.d("containsItem = " + toAddItem);
        if (toAddItem != null) {
            Favorite article;
            Iterator<Favorite> iterator = sFavorites.iterator();
            while (iterator.hasNext()) {
                article = iterator.next();
                if (article.getUrl().equalsIgnoreCase(toAddItem.getUrl())) {
                    bln = true;
                    break;
                }
            }
        }
        return bln;
    }

    /**
     * Returns false for null or for a URL already present, otherwise the result of add; the same
     * duplicate rule as containsItem.
     */
    public static boolean addToFavorites(Favorite toAddItem) {
        boolean bln = false;
        if (toAddItem != null) {
            Favorite article;
            Iterator<Favorite> iterator = sFavorites.iterator();
            while (iterator.hasNext()) {
                article = iterator.next();
                if (article.getUrl().equalsIgnoreCase(toAddItem.getUrl())) {
                    return bln;
                }
            }
            bln = sFavorites.add(toAddItem);
        }
        return bln;
    }

    /**
     * Removes only the first entry whose URL matches ignoring case; returns false when none
     * matches or the argument is null.
     */
    public static boolean removeFromFavorites(Favorite toRemoveItem) {
        boolean bln = false;
        if (toRemoveItem != null) {
            Favorite article;
            Iterator<Favorite> iterator = sFavorites.iterator();
            while (iterator.hasNext()) {
                article = iterator.next();
                if (article.getUrl().equalsIgnoreCase(toRemoveItem.getUrl())) {
                    // The removal goes through the list, not the iterator, so the loop must stop
                    // at once; iterating on would throw ConcurrentModificationException.
                    bln = sFavorites.remove(article);
                    break;
                }
            }
        }
        return bln;
    }

    @ViewById
    RecyclerView list;

    FavoriteArticleListRecyclerViewAdapter myItemRecyclerViewAdapter;
    private FavoriteArticleListRecyclerViewAdapter.OnListFragmentInteractionListener mListener;
    private Realm realm;

    @AfterViews
    public void setUp() {
        Logger.d("articles = " + sFavorites);
        //排序
        sortDate(sFavorites);

        // The adapter gets the shared list itself, and the number 8 is also passed with every tap
        // to the listener.
        myItemRecyclerViewAdapter = new FavoriteArticleListRecyclerViewAdapter(this, 8, sFavorites, mListener);
        list.setAdapter(myItemRecyclerViewAdapter);
        SwipeDismissRecyclerViewTouchListener listener = new SwipeDismissRecyclerViewTouchListener.Builder(list,
                new SwipeDismissRecyclerViewTouchListener.DismissCallbacks() {
            @Override
            public boolean canDismiss(int position) {
                return true;
            }

            @Override
            public void onDismiss(View recyclerView) {
                // The item is looked up by the swiped view's adapter position in the shared list.
                int id = list.getChildAdapterPosition(recyclerView);
                Favorite article = sFavorites.get(id);
                // Realm rows are deleted only when the in-memory removal succeeded, so the two
                // stores change together.
                if (removeFromFavorites(article)) {
                    deleteFavorites(article);
                    App.toastor.showSingleLongToast(getString(R.string.store_delete_success));
                } else {
                    App.toastor.showSingleLongToast(getString(R.string.store_delete_fail));
                    Logger.d("remove favoriteArticle failed");
                }
                updateFavoritesList();
            }
        }).setIsVertical(false).setItemClickCallback(new SwipeDismissRecyclerViewTouchListener.OnItemClickCallBack() {
            @Override
            public void onClick(int position) {
                // Guards taps where the position is negative or past the end of the list.
                if (position >= 0 && sFavorites.size() > position) {
                    mListener.onListFragmentInteraction(sFavorites.get(position), 8);
                } else {
                    Logger.w("Click on empty view");
                }
            }
        }).create();
        list.setOnTouchListener(listener);

        // Runs after the adapter exists because loadData ends by notifying it.
        loadData();
    }


    /**
     * 排序
     *
     * @param mFavoriteList
     */
    private void sortDate(List<Favorite> mFavoriteList) {
        Collections.sort(mFavoriteList, new Comparator<Favorite>() {
            public int compare(Favorite object1, Favorite object2) {
                // Returns 1 when the first time is smaller, giving descending order: times 5 and 9
                // sort as [9, 5].
                return (object1.getFavoriteTime() < object2.getFavoriteTime()) ? 1 : (object1.getFavoriteTime() == object2.getFavoriteTime() ? 0 : -1);
            }
        });
    }

    void deleteFavorites(final Favorite item) {
        Logger.d("deleteFavorites = " + item.getTitle());
        // equalTo matches the URL exactly, so every stored row with that URL is deleted, not just
        // one.
        final RealmResults<Favorite> results = realm.where(Favorite.class).equalTo("url", item.getUrl()).findAll();

        // Realm only allows deletes inside a write transaction; executeTransaction begins and
        // commits it around execute.
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                Logger.d("execute deleteFavorites = " + item.getTitle());
                results.deleteAllFromRealm();
            }
        });
    }

    void loadData() {
        // Rows come in ascending favoriteTime order and are appended in that order.
        RealmResults<Favorite> results = realm.where(Favorite.class).findAllSorted("favoriteTime");
        Logger.d("results = " + results.size());
        Logger.d("results = " + results);
        if (results.size() > 0) {
            for (Favorite article : results) {
                Log.e("articlsse", "" + article.getTitle());
                if (!containsItem(article)) {
                    // copyFromRealm gives an unmanaged copy, so the list entry stays readable
                    // after onDetach closes this Realm.
                    addToFavorites(realm.copyFromRealm(article));
                }
            }
        }

        updateFavoritesList();
    }

    @UiThread
    void updateFavoritesList() {
        // Shows the no_data view only when the list is empty, then redraws the rows.
        if (FavoritesListFragment.sFavorites != null) {
            updateNoDataView(FavoritesListFragment.sFavorites.size() > 0 ? View.GONE : View.VISIBLE);
            myItemRecyclerViewAdapter.notifyDataSetChanged();
        }
    }

    @UiThread
    void updateNoDataView(int isVisible) {
        if (getActivity() != null) {
            // no_data is looked up in the activity's layout, not in this fragment's view.
            View noData = getActivity().findViewById(R.id.no_data);
            if (noData != null) {
                noData.setVisibility(isVisible);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FavoriteArticleListRecyclerViewAdapter.OnListFragmentInteractionListener) {
            mListener = (FavoriteArticleListRecyclerViewAdapter.OnListFragmentInteractionListener) context;
        } else {
            // Hosts that do not implement the listener are rejected here, before any view is
            // built.
            throw new RuntimeException(context.toString() + " must implement OnCustomTabsInteractionListener");
        }
        // Paired with close in onDetach; deleteFavorites and loadData need it open.
        realm = Realm.getDefaultInstance();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        realm.close();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the rows and the empty view when the fragment comes back into view.
        updateFavoritesList();
    }
}
