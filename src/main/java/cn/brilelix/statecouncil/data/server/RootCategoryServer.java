/*
 * Keeps the locally stored root categories in step with a list fetched from a server, using
 * BaseServer for reads, batch inserts, counts, deletes and updates. Two categories count as the
 * same only when both name and url are equal. isInList, the delete query and the merge in
 * updateRealmData all rely on that pair. updateRealmData is the main entry: it reads the stored
 * set, inserts what is new, and deletes what the server no longer lists.
 */
package cn.brilelix.statecouncil.data.server;

import cn.brilelix.statecouncil.data.model.RootCategory;
import cn.brilelix.statecouncil.data.proxy.RootCategoryRealmObject;
import cn.brilelix.statecouncil.data.server.base.BaseServer;
import cn.brilelix.statecouncil.util.Loger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RootCategoryServer extends BaseServer {
    public RootCategoryServer() {
        Loger.d("create RootCategoryServer");
    }

    @Override
    public void closeRealm() {
        super.closeRealm();
        Loger.d("close RootCategoryServer");
    }

    public List<RootCategory> queryRootCategorysFromRealm() {
        List<RootCategoryRealmObject> rootCategoryRealms = (List<RootCategoryRealmObject>) super.queryRealmObjectFromRealm(RootCategoryRealmObject.class);
        List<RootCategory> rootCategorys = new ArrayList<>();
        for (RootCategoryRealmObject realm : rootCategoryRealms) {
            rootCategorys.add(realmObjectToRootCategory(realm));
        }
        return rootCategorys;
    }

    public void addRootCategoryToRealms(List<RootCategory> rootCategorys) {
        List<RootCategoryRealmObject> realmObjects = new ArrayList<>();
        for (RootCategory item : rootCategorys) {
            realmObjects.add(rootCategoryToRealmObject(item));
        }
        super.insertRealmObjects(realmObjects);
    }


    /**
     * Deletes by name and url together, so only stored categories matching both go.
     */
    public void deleRootCategoryFromRealm(RootCategory rootCategory) {
        Map<String, Object> query = new HashMap<>();
        query.put("name", rootCategory.getName());
        query.put("url", rootCategory.getUrl());

        super.deleRealmObjectFromRealm(RootCategoryRealmObject.class, query);
    }

    public void deleRootCategorysFromRealm(List<RootCategory> rootCategorys) {
        for (RootCategory item : rootCategorys) {
            // Each item issues its own name-and-url delete, so the number of base calls equals the
            // list size.
            deleRootCategoryFromRealm(item);
        }

    }

    public Long queryRootCategorysCount() {
      return   super.queryRealmObjectsCount(RootCategoryRealmObject.class);
    }

    /**
     * Linear scan that stops at the first name-and-url match. The condition's name and url must be
     * non-null because equals is called on them, while a list item's fields may be null. An empty
     * list gives false.
     */
    public Boolean isInList(List<RootCategory> rootCategorys, RootCategory condition) {
       Boolean isIn =false;
        for (RootCategory item:rootCategorys){
            if (condition.getName().equals(item.getName())
                    && condition.getUrl().equals(item.getUrl())){
                isIn =true;
                break;
            }
        }
        return isIn;
    }

    /**
     * Forwards a method name, its argument and the argument's class to the base updateRealm along
     * with the query, scoped to RootCategoryRealmObject.
     */
    public void updateRootCategory(String method,Object parame,Class<?> parameClass,Map<String, Object> query){
        super.updateRealm( RootCategoryRealmObject.class,method,parame,parameClass,query);
    }


    /**
     * Copies name, id, checked, url and type; realmObjectToRootCategory copies the same five back.
     */
    private RootCategoryRealmObject rootCategoryToRealmObject(RootCategory rootCategory) {
        RootCategoryRealmObject rootCategoryRealm = new RootCategoryRealmObject();
        rootCategoryRealm.setName(rootCategory.getName());
        rootCategoryRealm.setId(rootCategory.getId());
        rootCategoryRealm.setChecked(rootCategory.isChecked());
        rootCategoryRealm.setUrl(rootCategory.getUrl());
        rootCategoryRealm.setType(rootCategory.getType());
        return rootCategoryRealm;
    }

    private RootCategory realmObjectToRootCategory(RootCategoryRealmObject realm) {
        RootCategory rootCategory = new RootCategory();
        rootCategory.setName(realm.getName());
        rootCategory.setId(realm.getId());
        rootCategory.setChecked(realm.isChecked());
        rootCategory.setUrl(realm.getUrl());
        rootCategory.setType(realm.getType());

        return rootCategory;
    }




    /**
     * Merges serverData into storage. For example, with {A, B} stored and {B, C} from the server,
     * C is inserted and A deleted, leaving {B, C}. Each list is scanned once per item of the
     * other, so matching grows with the product of their sizes.
     */
    public void updateRealmData(List<RootCategory> serverData){
        // The Long count is unboxed for this comparison; with nothing stored, every server item is
        // inserted without any diffing.
        if (queryRootCategorysCount()==0) {
            addRootCategoryToRealms(serverData);
        }else {
            // This snapshot is taken before the insert below, so newly added items are never
            // candidates for deletion.
            List<RootCategory> realmRoot = queryRootCategorysFromRealm();
            List<RootCategory> newRoot = new ArrayList<>();
            for (RootCategory item : serverData) {
                if (!isInList(realmRoot, item)) {
                    newRoot.add(item);
                }
            }
            addRootCategoryToRealms(newRoot);
            List<RootCategory> moreRoot = new ArrayList<>();
            for (RootCategory item:realmRoot){
                if (!isInList(serverData,item)){
                    moreRoot.add(item);
                }
            }
            // These deletes match name and url, so a kept item that shares its name with a stale
            // item stays.
            deleRootCategorysFromRealm(moreRoot);
            Loger.d("sever data with local diff and conbine");
            Loger.d(queryRootCategorysFromRealm());


        }
    }
}
