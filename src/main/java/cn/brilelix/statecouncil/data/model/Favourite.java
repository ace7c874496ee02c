package cn.brilelix.statecouncil.data.model;

/**
 * A saved article; saveTime is when it was saved, in milliseconds.
 */
public class Favourite {
    private String title;
    private String date;
    private String img;
    private String url;
    private Long saveTime;

    public Favourite() {
    }

    public Favourite(String title, String date, String img, String url, long saveTime) {
        this.title = title;
        this.date = date;
        this.img = img;
        this.url = url;
        this.saveTime = saveTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Long getSaveTime() {
        return saveTime;
    }

    public void setSaveTime(Long saveTime) {
        this.saveTime = saveTime;
    }
}
