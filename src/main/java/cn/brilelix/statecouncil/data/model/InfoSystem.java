package cn.brilelix.statecouncil.data.model;

/**
 * A rule (制度) of information disclosure: a document of getPublicInstitution, or a fixed column row.
 */
public class InfoSystem {
    private int id;
    private String publishDate;
    private String title;

    public InfoSystem(int id, String publishDate, String title) {
        this.id = id;
        this.publishDate = publishDate;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public String getTitle() {
        return title;
    }
}
