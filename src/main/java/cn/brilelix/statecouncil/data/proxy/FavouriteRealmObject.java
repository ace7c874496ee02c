package cn.brilelix.statecouncil.data.proxy;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Stored form of Favourite, keyed by url.
 */
public class FavouriteRealmObject extends RealmObject {
    @PrimaryKey
    private String url;
    private String title;
    private String img;
    private String date;
    private Long saveTime;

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

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Long getSaveTime() {
        return saveTime;
    }

    public void setSaveTime(Long saveTime) {
        this.saveTime = saveTime;
    }
}
