package cn.brilelix.statecouncil.data.model;

/**
 * A theme or catalogue node of information disclosure; parentId links it to its group.
 */
public class InfoClassify {
    private int id;
    private String name;
    private int parentId;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getParentId() {
        return parentId;
    }
}
