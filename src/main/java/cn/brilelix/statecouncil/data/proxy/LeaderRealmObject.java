package cn.brilelix.statecouncil.data.proxy;

import io.realm.RealmObject;

/**
 * Stored form of Leader; the first stored one carries the group names.
 */
public class LeaderRealmObject extends RealmObject {
    private int leaderInfoId;
    private String name;
    private String picUrl;
    private String positions;
    private int typeId;

    public int getLeaderInfoId() {
        return leaderInfoId;
    }

    public void setLeaderInfoId(int leaderInfoId) {
        this.leaderInfoId = leaderInfoId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getPositions() {
        return positions;
    }

    public void setPositions(String positions) {
        this.positions = positions;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }
}
