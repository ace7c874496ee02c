package cn.brilelix.statecouncil.data.model;

/**
 * One news search result.
 */
public class SearchNews {
    private String title;
    private String url;
    private String img;
    private String date;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getImg() {
        return img;
    }

    public String getDate() {
        return date;
    }
}
