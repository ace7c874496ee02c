/*
 * Realm-stored counterpart of Article with the same fields except other, keyed on url; toArticle
 * copies every field back into a plain Article. The title and name getters apply the same trim and
 * mutual fallback as Article, so values read through either class match. A round trip Article →
 * ArticleRealmObject → Article keeps id, type, name, title, date, img, url and columnId, and drops
 * other.
 */
package cn.brilelix.statecouncil.data.proxy;

import cn.brilelix.statecouncil.data.model.Article;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class ArticleRealmObject extends RealmObject {

    private int id;
    private String title;
    private String name;
    /**
     * Realm primary key: stored objects need distinct urls, and url must be set before the object
     * is stored.
     */
    @PrimaryKey
    private String url;
    private String date;
    private String img;
    private String type;
    private int columnId;

    /**
     * Realm needs this no-argument constructor to create instances when reading.
     */
    public ArticleRealmObject() {
    }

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
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title == null ? name == null ? "" : name.trim() : title.trim();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name == null ? title == null ? "" : title.trim() : name.trim();
    }

    public void setName(String name) {
        this.name = name;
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

    public int getColumnId() {
        return columnId;
    }

    public void setColumnId(int columnId) {
        this.columnId = columnId;
    }

    public Article toArticle() {
        // Passes raw fields, so a null title or name reaches Article unchanged and its getters
        // apply the fallback there.
        Article a = new Article(this.id, this.type, this.name, this.title, this.date, this.img, this.url, this.columnId);
        return a;
    }
}
