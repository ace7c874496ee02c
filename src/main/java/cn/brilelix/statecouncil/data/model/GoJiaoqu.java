package cn.brilelix.statecouncil.data.model;

import java.util.List;

/**
 * One entry of the district feed; data is null on a title row.
 */
public class GoJiaoqu {
    private int id;
    private String name;
    private String content;
    private String url;
    private String img;
    private String date;
    private List<Article> data;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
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

    public List<Article> getData() {
        return data;
    }
}
