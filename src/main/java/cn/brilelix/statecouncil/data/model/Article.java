/*
 * Holds one article's fields. Its getters trim title and name and fall back on each other. It
 * converts the article into a Favorite or an ArticleRealmObject. It can also pack two articles
 * into one by joining five fields with "$", and split such a packed article back into two. Article
 * itself does not extend RealmObject; it is stored through toArticleRealmObject, whose class also
 * keys on url.
 */
package cn.brilelix.statecouncil.data.model;

import cn.brilelix.statecouncil.data.proxy.ArticleRealmObject;
import cn.brilelix.statecouncil.model.Favorite;
import io.realm.annotations.PrimaryKey;

import java.util.ArrayList;
import java.util.List;

public class Article {

    private int id;
    private String title;
    private String name;
    @PrimaryKey
    private String url;
    private String date;
    private String img;
    private String type;
    private String other;
    private int columnId;

    public Article() {
    }

    public Article(String type) {
        this.type = type;
    }

    public Article(int id, String type, String name, String title, String date, String img, String url, int columnId) {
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
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        // Returns the trimmed title, else the trimmed name, else "". For example, a null title
        // with name " Notice " gives "Notice". getName mirrors this, so neither getter returns
        // null.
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

    /**
     * The Favorite gets the trimmed, name-backed title from getTitle; id, name, other and columnId
     * are not carried over.
     */
    public Favorite toFavorite() {
        Favorite f = new Favorite(getType(), getTitle(), getDate(), getImg(), getUrl());
        return f;
    }

    @Override
    public String toString() {
        return "Article{" +
                "id=" + id +
                ", type='" + type + '\'' +
                ", name='" + name + '\'' +
                ", title='" + title + '\'' +
                ", date='" + date + '\'' +
                ", img='" + img + '\'' +
                ", url='" + url + '\'' +
                '}';
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public int getColumnId() {
        return columnId;
    }

    public void setColumnId(int columnId) {
        this.columnId = columnId;
    }

    /**
     * Overwrites this article's img, name, title, url and date with article's value, then "$",
     * then other's value. This object's own earlier values are ignored, and id, type, other and
     * columnId stay as they were. Urls "a" and "b" give "a$b". A null img or date becomes the text
     * "null" through string concatenation. Returns this.
     */
    public Article mergeArticle(Article article, Article other) {
        setImg(article.getImg() + "$" + other.getImg());
        setName(article.getName() + "$" + other.getName());
        setTitle(article.getTitle() + "$" + other.getTitle());
        setUrl(article.getUrl() + "$" + other.getUrl());
        setDate(article.getDate() + "$" + other.getDate());
        return this;
    }

    /**
     * Rebuilds two articles from parts 0 and 1 of each field split on "$". Each of the five fields
     * needs a non-empty part after its first "$": "a$b" gives "a" and "b", while "a" or "a$"
     * yields one part, and index 1 throws. Only the five split fields are set on the results.
     */
    public List<Article> decomposeArticle() {
        List<Article> articles = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            Article article = new Article();
            // The "$" is escaped because split takes a regular expression, where a bare $ means
            // end of input.
            article.setImg(getImg().split("\\$")[i]);
            article.setName(getName().split("\\$")[i]);
            article.setTitle(getTitle().split("\\$")[i]);
            article.setUrl(getUrl().split("\\$")[i]);
            article.setDate(getDate().split("\\$")[i]);
            articles.add(article);
        }
        return articles;
    }

    /**
     * Passes the raw fields rather than the trimmed getters, so a null title stays null in the
     * stored object; other is not stored.
     */
    public ArticleRealmObject toArticleRealmObject() {
        ArticleRealmObject a = new ArticleRealmObject(id, type, name, title, date, img, url, columnId);
        return a;
    }
}
