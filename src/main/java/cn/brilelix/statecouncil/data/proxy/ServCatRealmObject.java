package cn.brilelix.statecouncil.data.proxy;

import io.realm.RealmObject;

/**
 * Stored form of ServCat, read back by parentId.
 */
public class ServCatRealmObject extends RealmObject {
    private String url;
    private String title;
    private long parentId;
    private boolean isMiddle;
    private int imgRes;
    private String date;
    private int id;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public boolean isMiddle() {
        return isMiddle;
    }

    public void setMiddle(boolean isMiddle) {
        this.isMiddle = isMiddle;
    }

    public int getImgRes() {
        return imgRes;
    }

    public void setImgRes(int imgRes) {
        this.imgRes = imgRes;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
