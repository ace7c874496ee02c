package cn.brilelix.statecouncil.data.model;

/**
 * A directly affiliated department entry; a null id means the entry is an organ.
 */
public class InfoDirectlyDepartment {
    private Long id;
    private String name;
    private Long organId;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Long getOrganId() {
        return organId;
    }
}
