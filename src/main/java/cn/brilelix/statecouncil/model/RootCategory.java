/*
 * Persistent category entry keyed by url, with a checked flag exposed as selected. The
 * two-argument setSelected wraps the assignment in its own write transaction on the default Realm
 * instance. The one-argument form assigns directly, so on a stored object it needs a surrounding
 * transaction. FeedRequestData holds a list of these under navigation.
 */
package cn.brilelix.statecouncil.model;

import android.content.Context;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.ArrayList;

public class RootCategory extends RealmObject {

    private int id;
    private String img;
    private boolean checked;
    private String name;
    private String type;
    @PrimaryKey
    private String url;
    private String code;
    public RootCategory() {
    }

    /**
     * code is not a parameter and stays null until setCode is called.
     */
    public RootCategory(int id,String img, boolean checked, String name, String type, String url) {
        this.id = id;
        this.img = img;
        this.checked = checked;
        this.name = name;
        this.type = type;
        this.url = url;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    @Override
    public String toString() {
        // Multi-line output with tabs, covering id, name, type, checked and url but not img or
        // code.
        return "\n\t{ id = " + id +
                ",\t name = " + name +
                ", \t type = " + type +
                ", \t checked = " + checked +
                ",\n\t Url = " + url +
                " }";
    }

    public boolean isSelected() {
        return checked;
    }

    public void setSelected(boolean selected) {
        this.checked = selected;
    }

    public void setSelected(Context context,boolean selected) {
        // Each call opens and commits its own transaction around the single assignment, so it must
        // not be made while a transaction is already open on this thread.
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        this.checked = selected;
        realm.commitTransaction();
    }

    public static class FeedRequestData {
        public ArrayList<RootCategory> navigation;
    }
}
