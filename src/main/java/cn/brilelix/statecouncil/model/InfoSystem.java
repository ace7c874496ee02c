package cn.brilelix.statecouncil.model;

/**
 * 信息公开制度：没有发布日期的是一级目录（itemId、name），有的是文章
 */
public class InfoSystem {

    private long itemId;
    private String name;
    private String title;
    private String publishDate;
    private int id;
    private String url;

    public InfoSystem(long itemId, String name) {
        this.itemId = itemId;
        this.name = name;
    }

    public InfoSystem(String title, String publishDate, int id, String url) {
        this.title = title;
        this.publishDate = publishDate;
        this.id = id;
        this.url = url;
    }

    public long getItemId() {
        return itemId;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public String getUrl() {
        return url;
    }

    public Favorite toFavorite() {
        return new Favorite(id, "", name, title, publishDate, "", url);
    }
}
