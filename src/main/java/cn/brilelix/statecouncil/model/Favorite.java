/*
 * Realm-stored favourite keyed on url, built among other places by the toFavorite methods of
 * Article and InfoAnnualReport. Neither constructor sets favoriteTime, so it stays 0 until
 * setFavoriteTime is called. getTitle trims the title and turns null into "", while the other
 * getters return fields as stored.
 */
package cn.brilelix.statecouncil.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Favorite extends RealmObject {
    private int id;
    /**
     * Primary key: distinct stored favourites need distinct urls.
     */
    @PrimaryKey
    private String url;
    private String type;
    private String title;
    private String date;
    private String img;
    private long favoriteTime;

    public Favorite() {
    }

    public Favorite(String type, String title, String date, String img, String url) {
        this.type = type;
        this.title = title;
        this.date = date;
        this.img = img;
        this.url = url;
    }

    /**
     * name is accepted but never stored, because the class has no name field; only the title
     * argument sets the title.
     */
    public Favorite(int id, String type, String name, String title, String date, String img, String url) {
        this.id = id;
        this.type = type;
        this.title = title;
        this.date = date;
        this.img = img;
        this.url = url;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Title " Report " gives "Report"; a null title gives "".
     */
    public String getTitle() {
        return title == null ? "" : title.trim();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getFavoriteTime() {
        return favoriteTime;
    }

    public void setFavoriteTime(long favoriteTime) {
        this.favoriteTime = favoriteTime;
    }

    /**
     * Prints the raw title field, so it can show null or untrimmed text where getTitle would not.
     */
    @Override
    public String toString() {
        return "Favorite{" +
                "id=" + id +
                ", type='" + type + '\'' +
                ", title='" + title + '\'' +
                ", date='" + date + '\'' +
                ", img='" + img + '\'' +
                ", url='" + url + '\'' +
                ", favoriteTime='" + favoriteTime + '\'' +
                '}';
    }
}
