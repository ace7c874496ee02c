/*
 * Persistent record keyed by url, built from an Article by Article.toFavorite with type, title,
 * date, img and url. favoriteTime is filled only through its setter: both constructors leave it 0,
 * and the five-argument one also leaves id 0. Getters, setters and toString all go through the
 * realmGet$/realmSet$ accessors, so toString shows the same stored values the getters read, apart
 * from title trimming.
 */
package cn.brilelix.statecouncil.chuzhous.model;

import io.realm.FavoriteRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Favorite extends RealmObject implements FavoriteRealmProxyInterface {

    private int id;
    private String type;
    private String title;
    private String date;
    private String img;
    /**
     * Primary key: stored favorites have distinct urls.
     */
    @PrimaryKey
    private String url;
    private long favoriteTime;

    public Favorite() {
    }

    /**
     * Used by Article.toFavorite, which passes an already trimmed title.
     */
    public Favorite(String type, String title, String date, String img, String url) {
        this.type = type;
        this.title = title;
        this.date = date;
        this.img = img;
        this.url = url;
    }

    public Favorite(int id, String type, String name, String title, String date, String img, String url) {
        this.id = id;
        this.type = type;
        this.title = title;
        this.date = date;
        this.img = img;
        this.url = url;
    }

    public int getId() {
        return realmGet$id();
    }

    public void setId(int id) {
        realmSet$id(id);
    }

    public String getTitle() {
        // There is no name field to fall back on, so a null title reads as "" and any other title
        // is trimmed.
        return realmGet$title() == null ? "" : realmGet$title().trim();
    }

    public void setTitle(String title) {
        realmSet$title(title);
    }

    public String getDate() {
        return realmGet$date();
    }

    public void setDate(String date) {
        realmSet$date(date);
    }

    public String getUrl() {
        return realmGet$url();
    }

    public void setUrl(String url) {
        realmSet$url(url);
    }

    public String getImg() {
        return realmGet$img();
    }

    public void setImg(String img) {
        realmSet$img(img);
    }

    public String getType() {
        return realmGet$type();
    }

    public void setType(String type) {
        realmSet$type(type);
    }

    /**
     * Zero unless setFavoriteTime has been called, since no constructor sets it.
     */
    public long getFavoriteTime() {
        return realmGet$favoriteTime();
    }

    public void setFavoriteTime(long favoriteTime) {
        realmSet$favoriteTime(favoriteTime);
    }


    @Override
    public String toString() {
        // Built from the raw accessors, so title appears untrimmed and a null field prints as
        // null; favoriteTime is quoted like the string fields.
        return "Favorite{" +
                "id=" + realmGet$id() +
                ", type='" + realmGet$type() + '\'' +
                ", title='" + realmGet$title() + '\'' +
                ", date='" + realmGet$date() + '\'' +
                ", img='" + realmGet$img() + '\'' +
                ", url='" + realmGet$url() + '\'' +
                ", favoriteTime='" + realmGet$favoriteTime() + '\'' +
                '}';
    }

    /**
     * Accessor pair from the proxy interface that the public getter and setter for each field
     * delegate to.
     */
    @Override
    public String realmGet$date() {
        return date;
    }

    @Override
    public long realmGet$favoriteTime() {
        return favoriteTime;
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
    public String realmGet$title() {
        return title;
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
    public void realmSet$date(String date) {
        this.date = date;
    }

    @Override
    public void realmSet$favoriteTime(long favoriteTime) {
        this.favoriteTime = favoriteTime;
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
    public void realmSet$title(String title) {
        this.title = title;
    }

    @Override
    public void realmSet$type(String type) {
        this.type = type;
    }

    @Override
    public void realmSet$url(String url) {
        this.url = url;
    }
}
