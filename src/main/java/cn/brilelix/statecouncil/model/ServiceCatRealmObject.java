package cn.brilelix.statecouncil.chuzhous.model;

import io.realm.RealmObject;
import io.realm.ServiceCatRealmObjectRealmProxyInterface;
import io.realm.annotations.PrimaryKey;

/**
 * Stored service category keyed by url; parentId links it to another category's id.
 */
public class ServiceCatRealmObject extends RealmObject implements ServiceCatRealmObjectRealmProxyInterface {

    private String title;
    @PrimaryKey
    private String url;
    private int parentId;
    private int id;
    public ServiceCatRealmObject() {

    }

    public ServiceCatRealmObject(String title, String url, int parentId, int id) {
        this.title = title;
        this.url = url;
        this.parentId = parentId;
        this.id = id;
    }

    public String getTitle() {
        return realmGet$title();
    }

    public void setTitle(String title) {
        realmSet$title(title);
    }

    public String getUrl() {
        return realmGet$url();
    }

    public void setUrl(String url) {
        realmSet$url(url);
    }

    public int getId() {
        return realmGet$id();
    }

    public void setId(int id) {
        realmSet$id(id);
    }

    public int getParentId() {
        return realmGet$parentId();
    }

    public void setParentId(int parentId) {
        realmSet$parentId(parentId);
    }

    /**
     * Copies the raw stored values into a plain ServiceCat in the order title, url, parentId, id.
     */
    public ServiceCat toServiceCat(){
        ServiceCat serviceCat = new ServiceCat(realmGet$title(),realmGet$url(),realmGet$parentId(),realmGet$id());
        return serviceCat;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public int realmGet$parentId() {
        return parentId;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public String realmGet$url() {
        return url;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$parentId(int parentId) {
        this.parentId = parentId;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    @Override
    public void realmSet$url(String url) {
        this.url = url;
    }
}
