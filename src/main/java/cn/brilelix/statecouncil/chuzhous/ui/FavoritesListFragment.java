/*
 * Shows the saved favorites from the static list sFavorites, which every instance and the static
 * helpers share, and keeps that list and the Realm store in step. onAttach opens the default Realm
 * and requires the host to implement the adapter's interaction listener. setUp sorts the list
 * newest first, binds the adapter, installs a horizontal swipe-to-dismiss touch listener and then
 * calls loadData. loadData copies stored Favorite rows into the list, skipping URLs already
 * present. Swiping removes the item from the list and from Realm, tapping forwards it to the
 * listener, and onDetach closes the Realm, so Realm work must happen between attach and detach.
 */
package cn.brilelix.statecouncil.chuzhous.ui;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import cn.brilelix.statecouncil.chuzhous.App;
import cn.brilelix.statecouncil.chuzhous.R;
import cn.brilelix.statecouncil.chuzhous.model.Favorite;

import com.orhanobut.logger.Logger;

import io.github.codefalling.recyclerviewswipedismiss.SwipeDismissRecyclerViewTouchListener;
import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment (R.layout.fragment_favorites_list)
public class FavoritesListFragment extends Fragment {

    @ViewById
    RecyclerView list;
    FavoriteArticleListRecyclerViewAdapter myItemRecyclerViewAdapter;
    // Items are identified by URL, compared without regard to case; the adapter is built on this
    // same list, so list indexes are adapter positions.
    public static  List<Favorite> sFavorites=new ArrayList<>();
    private Realm realm;

    private FavoriteArticleListRecyclerViewAdapter.OnListFragmentInteractionListener mListener;

    public static boolean containsItem(Favorite toAddItem){
        Logger.d("containsItem = "+toAddItem);
        boolean contains=false;
        if (toAddItem!=null){
            for (Favorite item:sFavorites) {
                if (item.getUrl().equalsIgnoreCase(toAddItem.getUrl())) {
                    contains=true;
                    break;
                }
            }

        }
        return contains;
    }

    // Returns false for null input or for a URL already in the list, otherwise the result of the
    // ArrayList add, which is true.
    public static boolean addToFavorites(Favorite toAddItem){
        boolean result=false;
        if (toAddItem!=null){
            for (Favorite item:sFavorites) {
                if (item.getUrl().equalsIgnoreCase(toAddItem.getUrl())) {
                    return result;
                }
            }
            result=sFavorites.add(toAddItem);
        }
        return result;
    }

    // Removes only the first item whose URL matches, and returns false when nothing matched; the
    // break stops the for-each before it could step again over the list it just changed, which
    // would throw ConcurrentModificationException.
    public static boolean removeFromFavorites(Favorite toRemoveItem){
        boolean result=false;
        if (toRemoveItem!=null){
            for (Favorite item:sFavorites) {
                if (item.getUrl().equalsIgnoreCase(toRemoveItem.getUrl())) {
                    result=sFavorites.remove(item);
                    break;
                }
            }
        }
        return result;
    }


    @AfterViews
    public void setUp() {
        Logger.d("articles = "+sFavorites);
        sortDate(sFavorites);
        myItemRecyclerViewAdapter = new FavoriteArticleListRecyclerViewAdapter(this, 8, sFavorites, mListener);
        list.setAdapter(myItemRecyclerViewAdapter);

        // Every row can be dismissed, and setIsVertical(false) makes the swipe horizontal.
        SwipeDismissRecyclerViewTouchListener listener =
                new SwipeDismissRecyclerViewTouchListener.Builder(
                        list,
                        new SwipeDismissRecyclerViewTouchListener.DismissCallbacks() {
                            @Override
                            public boolean canDismiss(int position) {
                                return true;
                            }

                            @Override
                            public void onDismiss(View view) {
                                // The dismissed view's adapter position indexes sFavorites
                                // directly because the adapter shares the list.
                                int id = list.getChildAdapterPosition(view);
                                Favorite article = sFavorites.get(id);
                                // Realm rows are deleted only when the in-memory removal
                                // succeeded; the list view is refreshed in either case.
                                if(removeFromFavorites(article)) {
                                    deleteFavorites(article);
                                    App.toastor.showSingleLongToast(getString(R.string.store_delete_success));
                                }else {
                                    App.toastor.showSingleLongToast(getString(R.string.store_delete_fail));
                                    Logger.d("remove favoriteArticle failed");
                                }
                                updateFavoritesList();
                            }
                        })
                        .setIsVertical(false)
                        .setItemClickCallback(new SwipeDismissRecyclerViewTouchListener
                                .OnItemClickCallBack() {
                            @Override
                            public void onClick(int position){
                                // Rejects positions outside the list, such as -1 or a tap below
                                // the last row, before indexing into it.
                                if(position >= 0 && sFavorites.size() > position){
                                    mListener.onListFragmentInteraction(sFavorites.get(position), 8);
                                }else {
                                    Logger.w("Click on empty view");
                                }
                            }
                        })
                        .create();

        list.setOnTouchListener(listener);

        loadData();
    }

    // Sorts in place by favoriteTime, newest first; times 5, 9, 7 become 9, 7, 5, and equal times
    // compare as 0.
    private void sortDate(List<Favorite> mFavoriteList) {
        Collections.sort(mFavoriteList, new Comparator<Favorite>() {
            @Override
            public int compare(Favorite object1, Favorite object2) {// 定义比较器
                return object1.getFavoriteTime() > object2.getFavoriteTime() ? -1 :object1.getFavoriteTime() == object2.getFavoriteTime() ?0:1;
            }
        });
    }

    // Deletes every stored row whose url field equals this item's URL, inside one write
    // transaction.
    void deleteFavorites(final Favorite item){
        Logger.d("deleteFavorites = "+item.getTitle());
        final RealmResults<Favorite> results = realm.where(Favorite.class).equalTo("url", item.getUrl()).findAll();
        //delete all matches
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                Logger.d("execute deleteFavorites = "+item.getTitle());
                results.deleteAllFromRealm();
            }
        });
    }

    // Reads all stored favorites, ascending by favoriteTime. copyFromRealm makes unmanaged copies,
    // so the static list stays usable after realm.close in onDetach.
    void loadData(){

        RealmResults<Favorite> results = realm.where(Favorite.class).findAllSorted("favoriteTime");
        Logger.d("results = "+results.size());
        Logger.d("results = "+results);
        if(results.size() > 0) {
            for (Favorite article : results) {
                Log.e("articlsse",""+article.getTitle());
                if (!containsItem(article)) {
                    addToFavorites(realm.copyFromRealm(article));
                }
            }
        }
        updateFavoritesList();
    }


    // Shows the no-data view when the list is empty and hides it otherwise, then redraws the
    // adapter.
    @UiThread
    void updateFavoritesList(){
        if (sFavorites != null) {
            updateNoDataView(sFavorites.size() > 0 ? View.GONE : View.VISIBLE);
            myItemRecyclerViewAdapter.notifyDataSetChanged();
        }
    }

    @UiThread
    void updateNoDataView(int visibility){
       // Looks up no_data in the host activity's views, not the fragment's, and does nothing once
       // the fragment is detached or if that view is absent.
       if (getActivity() != null){
           View view = getActivity().findViewById(R.id.no_data);
           if (view != null) {
               view.setVisibility(visibility);
           }
       }
    }

    // Fails fast when the host lacks the listener. It also opens the Realm that setUp, loadData
    // and deleteFavorites rely on.
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FavoriteArticleListRecyclerViewAdapter.OnListFragmentInteractionListener) {
            mListener = (FavoriteArticleListRecyclerViewAdapter.OnListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnCustomTabsInteractionListener");
        }
        realm = Realm.getDefaultInstance();
    }

    // Clears the listener and closes the Realm opened in onAttach.
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        realm.close();
    }

    // Refreshes so that changes to the shared list made elsewhere show when the fragment returns.
    @Override
    public void onResume() {
        super.onResume();
        updateFavoritesList();
    }
}
