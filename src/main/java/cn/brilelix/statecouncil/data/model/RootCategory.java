package cn.brilelix.statecouncil.data.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A news column of the home tabs; checked means it is shown as a tab. The two lists hold the
 * shown tabs in order and the columns left out.
 */
public class RootCategory {
    public static List<RootCategory> selectedCategoryList = new ArrayList<>();
    public static List<RootCategory> unselectedCategoryList = new ArrayList<>();

    private int id;
    private String name;
    private String url;
    private String type;
    private boolean checked;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
