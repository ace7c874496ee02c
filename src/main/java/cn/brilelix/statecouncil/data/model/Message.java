package cn.brilelix.statecouncil.data.model;

/**
 * One message of my messages.
 */
public class Message {
    private String title;
    private String uri;
    private String createDate;
    private String addDate;
    private String className;
    private String docNum;
    private String dealStatus;

    public String getTitle() {
        return title;
    }

    public String getUri() {
        return uri;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getAddDate() {
        return addDate;
    }

    public String getClassName() {
        return className;
    }

    public String getDocNum() {
        return docNum;
    }

    public String getDealStatus() {
        return dealStatus;
    }
}
