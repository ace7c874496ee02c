package cn.brilelix.statecouncil.data.model;

/**
 * A message board of the interaction screen; a local board opens its url, when it has one.
 */
public class MsgCategory {
    private String name;
    private int indicatorId;
    private boolean isLocal;
    private String url;

    public MsgCategory(String name, int indicatorId, boolean isLocal) {
        this.name = name;
        this.indicatorId = indicatorId;
        this.isLocal = isLocal;
    }

    public MsgCategory(String name, int indicatorId, boolean isLocal, String url) {
        this(name, indicatorId, isLocal);
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public int getIndicatorId() {
        return indicatorId;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public String getUrl() {
        return url;
    }
}
