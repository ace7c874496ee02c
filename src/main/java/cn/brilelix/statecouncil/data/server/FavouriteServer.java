/*
 * Stores, lists, checks and removes saved favourites as FavouriteRealmObject entries through
 * BaseServer, treating the url field as the key. Inserts go one at a time and return the base
 * insert's Boolean result. The delete and the existence check both build a one-entry query on
 * "url", so they target the same record. Listing takes no filter and copies each stored entry into
 * a new Favourite.
 */
package cn.brilelix.statecouncil.data.server;

import cn.brilelix.statecouncil.data.model.Favourite;
import cn.brilelix.statecouncil.data.proxy.FavouriteRealmObject;
import cn.brilelix.statecouncil.data.server.base.BaseServer;
import cn.brilelix.statecouncil.util.Loger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavouriteServer extends BaseServer {
    public FavouriteServer() {
        Loger.d("create FavouriteServer");
    }

    @Override
    public void closeRealm() {
        super.closeRealm();
        Loger.d("close FavouriteServer");
    }

    public List<Favourite> queryFavouritesFromRealm() {
        // No query map is passed here, unlike the filtered reads in the article and
        // service-category servers; the base's untyped result is cast to the Realm type.
        List<FavouriteRealmObject> favouriteRealms = (List<FavouriteRealmObject>) super.queryRealmObjectFromRealm(FavouriteRealmObject.class);
        List<Favourite> favourites = new ArrayList<>();
        for (FavouriteRealmObject realm : favouriteRealms) {
            favourites.add(realmObjectToFavourite(realm));
        }
        return favourites;
    }


    public Boolean addFavouriteToRealm(Favourite favourite) {
       return super.insertRealmObject(favouriteToRealmObject(favourite));
    }

    public void deleFavouriteFromRealm(String url) {
        Map<String, Object> query = new HashMap<>();
        query.put("url", url);
        super.deleRealmObjectFromRealm(FavouriteRealmObject.class, query);
    }

    /**
     * The argument is matched against the url column, the same key the delete uses.
     */
    public Boolean existFavouriteInRealm(String validate) {
        Map<String, Object> query = new HashMap<>();
        query.put("url", validate);
        return  super.existRealmObjectInRealm(FavouriteRealmObject.class,query);
    }

    /**
     * Copies five fields: url, saveTime, date, img and title; realmObjectToFavourite copies the
     * same five back.
     */
    private FavouriteRealmObject favouriteToRealmObject(Favourite favourite) {
        FavouriteRealmObject realmObject = new FavouriteRealmObject();
        realmObject.setUrl(favourite.getUrl());
        realmObject.setSaveTime(favourite.getSaveTime());
        realmObject.setDate(favourite.getDate());
        realmObject.setImg(favourite.getImg());
        realmObject.setTitle(favourite.getTitle());
        return realmObject;
    }

    private Favourite realmObjectToFavourite(FavouriteRealmObject realm) {
        Favourite favourite = new Favourite();
        favourite.setUrl(realm.getUrl());
        favourite.setSaveTime(realm.getSaveTime());
        favourite.setDate(realm.getDate());
        favourite.setImg(realm.getImg());
        favourite.setTitle(realm.getTitle());
        return favourite;
    }


}
