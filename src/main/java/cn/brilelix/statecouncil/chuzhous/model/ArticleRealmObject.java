/*
 * Persistent copy of an article keyed by url, mirroring Article's fields except other, and
 * converting back with toArticle. Every public getter and setter goes through the
 * realmGet$/realmSet$ accessor pairs rather than the fields, and on a plain instance those simply
 * read and write the fields. Title and name are read with the same trim-and-fallback rule as
 * Article.
 */
package cn.brilelix.statecouncil.chuzhous.model;

import io.realm.ArticleRealmObjectRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class ArticleRealmObject extends RealmObject implements ArticleRealmObjectRealmProxyInterface {

    private int id;
    private String type;
    private String name;
    private String title;
    private String date;
    private String img;
    /**
     * Primary key: stored rows have distinct url values, while id may repeat.
     */
    @PrimaryKey
    private String url;
    private int columnId;

    public ArticleRealmObject() {
    }

    /**
     * Called by Article.toArticleRealmObject with that article's raw fields, so title and name are
     * stored untrimmed.
     */
    public ArticleRealmObject(int id, String type, String name, String title, String date, String img, String url, int columnId) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.title = title;
        this.date = date;
        this.img = img;
        this.url = url;
        this.columnId = columnId;
    }

    public int getId() {
        return realmGet$id();
    }

    public void setId(int id) {
        realmSet$id(id);
    }

    public String getTitle() {
        // Title falls back to name, then to "", trimming whichever is used; getName below mirrors
        // this the other way round.
        return realmGet$title() == null ? (realmGet$name() == null ? "" : realmGet$name().trim()) : realmGet$title().trim();
    }

    public void setTitle(String title) {
        realmSet$title(title);
    }

    public String getName() {
        return realmGet$name() == null ? (realmGet$title() == null ? "" : realmGet$title().trim()) : realmGet$name().trim();
    }

    public void setName(String name) {
        realmSet$name(name);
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

    public int getColumnId() {
        return realmGet$columnId();
    }

    public void setColumnId(int columnId) {
        realmSet$columnId(columnId);
    }

    public Article toArticle() {
        // Passes the raw accessor values, not the trimmed getters, so nulls and surrounding spaces
        // survive into the Article, whose own getters then apply the fallback; other stays null.
        Article article = new Article(realmGet$id(),realmGet$type(),realmGet$name(),realmGet$title(),realmGet$date(),realmGet$img(),realmGet$url(),realmGet$columnId());
        return article;
    }

    /**
     * Accessors from the proxy interface; the public getters and setters call these instead of
     * touching fields, so any override of them for a stored instance is what those getters and
     * setters see.
     */
    @Override
    public int realmGet$columnId() {
        return columnId;
    }

    @Override
    public String realmGet$date() {
        return date;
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
    public void realmSet$columnId(int columnId) {
        this.columnId = columnId;
    }

    @Override
    public void realmSet$date(String date) {
        this.date = date;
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
