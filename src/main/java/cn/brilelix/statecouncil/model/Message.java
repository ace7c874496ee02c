package cn.brilelix.statecouncil.model;

/**
 * 我的留言的一项
 */
public class Message {

    private String className;
    private String docNum;
    private String title;
    private String addDate;
    private String dealStatus;
    private String uri;

    public String getClassName() {
        return className;
    }

    public String getDocNum() {
        return docNum;
    }

    public String getTitle() {
        return title;
    }

    public String getAddDate() {
        return addDate;
    }

    public String getDealStatus() {
        return dealStatus;
    }

    public String getUri() {
        return uri;
    }

    public Favorite toFavorite() {
        return new Favorite("", title, addDate, "", uri);
    }
}
