/*
 * Persistent service category keyed by url, holding title, parentId and id, and converted to a
 * ServiceCat by toServiceCat.
 */
package cn.brilelix.statecouncil.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class ServiceCatRealmObject extends RealmObject {

    private String title;
    /**
     * Primary key: stored entries have distinct urls, while id and parentId may repeat.
     */
    @PrimaryKey
    private String url;
    private int parentId;
    private int id;
    public ServiceCatRealmObject() {

    }

    /**
     * Parameter order title, url, parentId, id is the same order that toServiceCat passes to
     * ServiceCat.
     */
    public ServiceCatRealmObject(String title, String url, int parentId, int id) {
        this.title = title;
        this.url = url;
        this.parentId = parentId;
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public ServiceCat toServiceCat(){
        // Copies the raw field values, so nulls pass through unchanged.
        ServiceCat serviceCat = new ServiceCat(title,url,parentId,id);
        return serviceCat;
    }

}
