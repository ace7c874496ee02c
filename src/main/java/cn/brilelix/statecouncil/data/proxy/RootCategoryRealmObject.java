package cn.brilelix.statecouncil.data.proxy;

import io.realm.RealmObject;

/**
 * Stored form of RootCategory; checked keeps whether the user shows it as a tab.
 */
public class RootCategoryRealmObject extends RealmObject {
    private int id;
    private String name;
    private String url;
    private String type;
    private String code;
    private boolean checked;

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

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
