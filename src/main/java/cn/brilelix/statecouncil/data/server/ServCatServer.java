/*
 * Converts ServCat records to and from ServCatRealmObject and passes them to BaseServer's filtered
 * query, insert and filtered delete. Both reading and deleting hand a caller-built field map
 * through unchanged. Inserting has two paths: a batch that returns nothing and a single insert
 * that returns the base's Boolean result. The converters copy url, date, id, title, parentId,
 * imgRes and the middle flag in both directions.
 */
package cn.brilelix.statecouncil.data.server;

import cn.brilelix.statecouncil.data.model.ServCat;
import cn.brilelix.statecouncil.data.proxy.ServCatRealmObject;
import cn.brilelix.statecouncil.data.server.base.BaseServer;
import cn.brilelix.statecouncil.util.Loger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ServCatServer extends BaseServer {
    public ServCatServer() {
        Loger.d("create ServCatServer");
    }

    @Override
    public void closeRealm() {
        super.closeRealm();
        Loger.d("close ServCatServer");
    }

    public List<ServCat> queryServCatsFromRealm(Map<String, Object> query) {
        // The filtered result is cast to the Realm type and each match rebuilt as a new ServCat;
        // with no match the list is empty.
        List<ServCatRealmObject> servCatRealms = (List<ServCatRealmObject>) super.queryRealmObjectFromRealm(ServCatRealmObject.class, query);
        List<ServCat> servCats = new ArrayList<>();
        for (ServCatRealmObject realm : servCatRealms) {
            servCats.add(realmObjectToServCat(realm));
        }
        return servCats;
    }

    public void addServCatsToRealms(List<ServCat> servCats) {
        List<ServCatRealmObject> realmObjects = new ArrayList<>();
        for (ServCat item : servCats) {
            realmObjects.add(servCatToRealmObject(item));
        }
        super.insertRealmObjects(realmObjects);
    }

    /**
     * Unlike the batch method, this returns the base insert's outcome to the caller.
     */
    public Boolean addServCatToRealm(ServCat servCat) {
        return super.insertRealmObject(servCatToRealmObject(servCat));
    }

    public void deleServCatsFromRealm(Map<String, Object> query) {
        super.deleRealmObjectFromRealm(ServCatRealmObject.class, query);
    }


    private ServCatRealmObject servCatToRealmObject(ServCat servCat) {
        ServCatRealmObject realmObject = new ServCatRealmObject();
        realmObject.setUrl(servCat.getUrl());
        realmObject.setDate(servCat.getDate());
        realmObject.setId(servCat.getId());
        realmObject.setTitle(servCat.getTitle());
        realmObject.setParentId(servCat.getParentId());
        realmObject.setImgRes(servCat.getImgRes());
        // The middle flag is read through isMiddle, so its getter is named differently from the
        // other copied fields.
        realmObject.setMiddle(servCat.isMiddle());
        return realmObject;
    }

    private ServCat realmObjectToServCat(ServCatRealmObject realm) {
        ServCat servCat = new ServCat();
        servCat.setUrl(realm.getUrl());
        servCat.setDate(realm.getDate());
        servCat.setId(realm.getId());
        servCat.setTitle(realm.getTitle());
        servCat.setParentId(realm.getParentId());
        servCat.setImgRes(realm.getImgRes());
        servCat.setMiddle(realm.isMiddle());
        return servCat;
    }


}
