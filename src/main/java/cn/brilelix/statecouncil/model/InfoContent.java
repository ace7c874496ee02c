package cn.brilelix.statecouncil.model;

/**
 * 信息公开检索结果的一项
 */
public class InfoContent {

    private String title;
    private String fileNum;
    private String publishDate;
    private String redirectLink;
    private String link;

    public String getTitle() {
        return title;
    }

    public String getFileNum() {
        return fileNum;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public String getRedirectLink() {
        return redirectLink;
    }

    public String getLink() {
        return link;
    }

    public Favorite toFavorite() {
        return new Favorite("", title, publishDate, "", redirectLink);
    }
}
