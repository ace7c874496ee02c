/*
 * Plain in-memory article that converts to the persistent ArticleRealmObject and Favorite types.
 * Title and name stand in for each other when read, so neither getter returns null. mergeArticle
 * packs two articles into this one by joining fields with '$', and decomposeArticle splits them
 * back into exactly two.
 */
package cn.brilelix.statecouncil.chuzhous.model;

import io.realm.annotations.PrimaryKey;

import java.util.ArrayList;
import java.util.List;

public class Article {

    private int id;
    private String type;
    private String name;
    private String title;
    private String date;
    private String img;
    @PrimaryKey
    private String url;
    private String other;
    private int columnId;

    public Article() {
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
        // Falls back to name when title is null and to "" when both are, trimming whichever is
        // used; e.g. title null and name " News " give "News".
        return title == null ? (name == null ? "" : name.trim()) : title.trim();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name == null ? (title == null ? "" : title.trim()) : name.trim();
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
     * The favorite gets the trimmed, fallback-filled title but no id, name or columnId, and its
     * favoriteTime stays 0.
     */
    public Favorite toFavorite() {
        Favorite favorite = new Favorite(getType(), getTitle(), getDate(), getImg(), getUrl());
        return favorite;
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
     * Overwrites this article's img, name, title, url and date with the two arguments' values
     * joined by '$', e.g. urls "a" and "b" give "a$b"; id, type and columnId keep this article's
     * values. A null img, url or date joins as the text "null".
     */
    public Article mergeArticle(Article firstArticle, Article secondArticle) {
        setImg(firstArticle.getImg() + '$' + secondArticle.getImg());
        setName(firstArticle.getName() + '$' + secondArticle.getName());
        setTitle(firstArticle.getTitle() + '$' + secondArticle.getTitle());
        setUrl(firstArticle.getUrl() + '$' + secondArticle.getUrl());
        setDate(firstArticle.getDate() + '$' + secondArticle.getDate());
        return this;
    }

    /**
     * Takes element 0, then element 1, of each field split on '$'. Each part must be non-empty and
     * free of '$': split drops trailing empty strings, so "a$" yields one element and index 1
     * throws. Only img, name, title, url and date are restored.
     */
    public List<Article> decomposeArticle() {
        List<Article> articles = new ArrayList<>();
        for(int i = 0; i<2; i++){
            Article article = new Article();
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
     * Passes raw fields, not the getters, so title and name keep nulls and spaces, and other is
     * not carried over.
     */
    public ArticleRealmObject toArticleRealmObject() {
        ArticleRealmObject articleRealmObject = new ArticleRealmObject(id,type,name,title,date,img,url,columnId);
        return articleRealmObject;
    }
}
