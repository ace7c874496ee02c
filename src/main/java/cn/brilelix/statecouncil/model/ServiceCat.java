package cn.brilelix.statecouncil.model;

/**
 * 服务栏目（服务器 JSON 的一项）；iconRes 是本地配的图标
 */
public class ServiceCat {

    private String title;
    private String url;
    private int parentId;
    private int id;
    private int iconRes;

    public ServiceCat() {
    }

    public ServiceCat(String title, String url, int parentId, int id) {
        this.title = title;
        this.url = url;
        this.parentId = parentId;
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public int getId() {
        return id;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public ServiceCatRealmObject toServiceCatRealmObject() {
        return new ServiceCatRealmObject(title, url, parentId, id);
    }
}
