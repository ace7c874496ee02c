package cn.brilelix.statecouncil.data.model;

/**
 * One information disclosure search result.
 */
public class Information {
    private String title;
    private String fileNum;
    private String publishDate;
    private String redirectLink;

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
}
