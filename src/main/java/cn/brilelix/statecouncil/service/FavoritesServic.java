/*
 * Saves, looks up, removes and lists favorite articles stored in Realm. The member realm is opened
 * when the object is created and serves only the listing query and the optional change listener,
 * and closeRealm releases both. The lookup, delete and add methods each open and close their own
 * default Realm. Listing copies the results into an ArrayList ordered newest favoriteTime first.
 * Add and delete report success by checking afterwards whether a row with the same url and id
 * exists.
 */
package cn.brilelix.statecouncil.service;

import android.util.Log;

import cn.brilelix.statecouncil.model.Favorite;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * class 功能：收藏文章相关的功能实现
 */
public class FavoritesServic {
    private static final String TAG = "FavoritesServic";
/**
 * Held for the life of this object; the Favorite objects returned by queryFavoritesFromRealm
 * belong to it, so they remain usable only until closeRealm.
 */
Realm realm = Realm.getDefaultInstance();

    RealmChangeListener callback;

    //创建的时候，addRealmChangeListener，并传进来
    public void addRealmChangeListener(RealmChangeListener<Realm> callback) {
        this.callback = callback;
    }


    //从realm中获取收藏的所有文章,list
    public List<Favorite> queryFavoritesFromRealm() {
        RealmResults<Favorite> results = null;
        //这里创建的时候，需要加上监听器，方便改变数据上UI的刷新
        if(callback!=null){
            // The listener is attached only here, so addRealmChangeListener must be called before
            // querying for the UI to hear later changes.
            realm.addChangeListener(callback);
        }
        try {
            // Realm sorts ascending by favoriteTime and sortDate then reverses that order. On an
            // exception results stays null and an empty list is returned.
            results = realm.where(Favorite.class).findAllSorted("favoriteTime");
            Log.e(TAG, "results.size = " + results.size());
            Log.e(TAG, "results = " + results);
        } catch (Exception ex){
            Log.e(TAG, ex.getMessage());
        }
        // 将查询结果转成List类型返回
        return realmResultsToList(results);
    }


    // 判断Favorite是否已存在于Realm中
    public boolean existFavoriteInRealm(Favorite favorite){
        Realm realm = Realm.getDefaultInstance();
        Favorite result = null;
        try {
            // A match needs both url and id. Any exception is swallowed and counts as not
            // existing.
            result= realm.where(Favorite.class).equalTo("url",favorite.getUrl()).equalTo("id",favorite.getId()).findFirst();
        } catch (Exception ex) {
        } finally {
        realm.close();
         }
        // 存在返回true，不存在返回false
        return result != null;
    }

    // 把一个Favorite从Realm中删除
    public boolean deleFavoriteFromRealm(Favorite favorite) {
        Realm realm = Realm.getDefaultInstance();
        try {
            // findAll removes every row matching url and id, including duplicates. The method
            // returns true when none is left afterwards.
            final RealmResults<Favorite> results= realm.where(Favorite.class).equalTo("url",favorite.getUrl()).equalTo("id",favorite.getId()).findAll();
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    results.deleteAllFromRealm();
                }
            });;
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        } finally {
            realm.close();
        }
        return !existFavoriteInRealm(favorite);
    }


    //添加收藏到数据库
    public boolean addFavoriteToRealm(Favorite favorite) {
        Realm realm = Realm.getDefaultInstance();
        try {
            // 往realm插入或者更新数据
            realm.beginTransaction();
            // Inserts the favorite or, when a row with the same primary key exists, overwrites it;
            // errors are only logged.
            realm.copyToRealmOrUpdate(favorite);
            realm.commitTransaction();
        } catch (Exception ex) {
               Log.e(TAG, ex.getMessage());
        } finally {
               realm.close();
        }

        //判断是否存在该条收藏文章
        existFavoriteInRealm(favorite);

        //如果存在，返回true，代表收藏到数据库成功，后续提示收藏成功
        return existFavoriteInRealm(favorite);
}

    //realm中List<Favorite>转成List<Favorite>类型
    public List<Favorite> realmResultsToList(RealmResults<Favorite> results){
        List<Favorite> favorites = new ArrayList<>();
        // A null or empty result gives an empty list.
        if(results != null && results.size() > 0){
            for (Favorite favorite: results){
                favorites.add(favorite);
            }
        }
        //实现的排序功能后返回，最新收藏的文章排在最顶上
        sortDate(favorites);
        return favorites;
    }
    // 实现收藏的排序功能
    private void sortDate(List<Favorite> mFavoriteList) {
        Collections.sort(mFavoriteList, new Comparator<Favorite>() {
            @Override
            public int compare(Favorite object1, Favorite object2) {
                // Orders by favoriteTime descending: times 100 and 200 put the 200 entry first,
                // and equal times compare as 0.
                return object1.getFavoriteTime() < object2.getFavoriteTime() ? 1 : object1.getFavoriteTime() == object2.getFavoriteTime() ? 0 : -1;
            }
        });
    }

    //关闭数据库的监听以及realm
    public void closeRealm() {
        // Does nothing if already closed; otherwise it detaches the listener before closing.
        if(!realm.isClosed()){
            if(callback!=null){
                realm.removeChangeListener(callback);
            }
            realm.close();

        }

    }


}
