package cn.brilelix.statecouncil.chuzhous.model;

import android.content.Context;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RootCategoryRealmProxyInterface;
import io.realm.annotations.PrimaryKey;

import java.util.ArrayList;

/**
 * Navigation category keyed by url; checked holds the selection state.
 */
public class RootCategory extends RealmObject implements RootCategoryRealmProxyInterface {

    private int id;
    private String img;
    private boolean checked;
    private String name;
    private String type;
    @PrimaryKey
    private String url;
    public RootCategory() {
    }

    public RootCategory(int id,String img, boolean checked, String name, String type, String url) {
        this.id = id;
        this.img = img;
        this.checked = checked;
        this.name = name;
        this.type = type;
        this.url = url;
    }

    public int getId() {
        return realmGet$id();
    }

    public void setId(int id) {
        realmSet$id(id);
    }

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public String getUrl() {
        return realmGet$url();
    }

    public void setUrl(String url) {
        realmSet$url(url);
    }

    public String getType() {
        return realmGet$type();
    }

    public void setType(String type) {
        realmSet$type(type);
    }

    public String getImg() {
        return realmGet$img();
    }

    public void setImg(String img) {
        realmSet$img(img);
    }

    @Override
    public String toString() {
        return "\n\t{ id = " + realmGet$id() +
                ",\t name = " + realmGet$name() +
                ", \t type = " + realmGet$type() +
                ", \t checked = " + realmGet$checked() +
                ",\n\t Url = " + realmGet$url() +
                " }";
    }

    /**
     * Reads the checked field; "selected" and "checked" are the same value.
     */
    public boolean isSelected() {
        return realmGet$checked();
    }

    /**
     * Writes without a transaction, so it only suits an object not yet managed by a Realm, or code
     * already inside a transaction.
     */
    public void setSelected(boolean selected) {
        realmSet$checked(selected);
    }

    /**
     * Wraps the write in a transaction on the default Realm. The context argument is unused, and
     * the Realm instance is never closed here.
     */
    public void setSelected(Context context,boolean selected) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realmSet$checked(selected);
        realm.commitTransaction();
    }

    @Override
    public boolean realmGet$checked() {
        return checked;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$img() {
        return img;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public String realmGet$type() {
        return type;
    }

    @Override
    public String realmGet$url() {
        return url;
    }

    @Override
    public void realmSet$checked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$img(String img) {
        this.img = img;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$type(String type) {
        this.type = type;
    }

    @Override
    public void realmSet$url(String url) {
        this.url = url;
    }

    /**
     * Holder for a parsed list of categories under the key "navigation".
     */
    public static class FeedRequestData {
        public ArrayList<RootCategory> navigation;
    }
}
