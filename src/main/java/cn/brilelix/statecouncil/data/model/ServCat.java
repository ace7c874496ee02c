package cn.brilelix.statecouncil.data.model;

/**
 * A service category; parentId -5111 marks the top level.
 */
public class ServCat {
    private int id;
    private String title;
    private String url;
    private String date;
    private long parentId;
    private int imgRes;
    private boolean isMiddle;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public int getImgRes() {
        return imgRes;
    }

    public void setImgRes(int imgRes) {
        this.imgRes = imgRes;
    }

    public boolean isMiddle() {
        return isMiddle;
    }

    public void setMiddle(boolean isMiddle) {
        this.isMiddle = isMiddle;
    }
}
