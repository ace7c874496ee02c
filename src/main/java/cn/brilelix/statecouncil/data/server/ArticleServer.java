/*
 * Converts Article records to and from their Realm-stored ArticleRealmObject form and routes them
 * through the query, batch-insert and delete helpers inherited from BaseServer. Reads filter by a
 * caller-supplied field map and rebuild each match as a new Article, while writes convert the
 * whole list first and insert it in one call. The two private converters copy the same eight
 * fields in opposite directions, so a new field must be added to both.
 */
package cn.brilelix.statecouncil.data.server;

import cn.brilelix.statecouncil.data.model.Article;
import cn.brilelix.statecouncil.data.proxy.ArticleRealmObject;
import cn.brilelix.statecouncil.data.server.base.BaseServer;
import cn.brilelix.statecouncil.util.Loger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ArticleServer extends BaseServer {
    public ArticleServer() {
        Loger.d("create ArticleServer");
    }

    @Override
    public void closeRealm() {
        super.closeRealm();
        Loger.d("close ArticleServer");
    }

    public List<Article> queryArticlesFromRealm(Map<String, Object> query) {
        // The base query's result is cast to the Realm type; each match is then copied into a
        // fresh Article, and no match gives an empty list.
        List<ArticleRealmObject> articleRealms = (List<ArticleRealmObject>) super.queryRealmObjectFromRealm(ArticleRealmObject.class, query);
        List<Article> articles = new ArrayList<>();
        for (ArticleRealmObject realm : articleRealms) {
            articles.add(realmObjectToArticle(realm));
        }
        return articles;
    }

    public void addArticlesToRealms(List<Article> articles) {
        List<ArticleRealmObject> realmObjects = new ArrayList<>();
        for (Article item : articles) {
            realmObjects.add(articleToRealmObject(item));
        }
        // Conversion finishes for every item before this single batch insert.
        super.insertRealmObjects(realmObjects);
    }


    /**
     * The map goes to the base delete unchanged, scoped to ArticleRealmObject.
     */
    public void deleArticlesFromRealm(Map<String, Object> vale) {
        super.deleRealmObjectFromRealm(ArticleRealmObject.class,vale);
    }

    private ArticleRealmObject articleToRealmObject(Article article) {
        ArticleRealmObject realmObject = new ArticleRealmObject();
        realmObject.setColumnId(article.getColumnId());
        realmObject.setUrl(article.getUrl());
        realmObject.setDate(article.getDate());
        realmObject.setId(article.getId());
        realmObject.setImg(article.getImg());
        realmObject.setName(article.getName());
        realmObject.setTitle(article.getTitle());
        realmObject.setType(article.getType());
        return realmObject;
    }

    private Article realmObjectToArticle(ArticleRealmObject realm) {
        Article article =new Article();
        article.setColumnId(realm.getColumnId());
        article.setUrl(realm.getUrl());
        article.setDate(realm.getDate());
        article.setId(realm.getId());
        article.setImg(realm.getImg());
        article.setName(realm.getName());
        article.setTitle(realm.getTitle());
        article.setType(realm.getType());

        return article;
    }

}
