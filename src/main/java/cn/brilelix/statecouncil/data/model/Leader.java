package cn.brilelix.statecouncil.data.model;

/**
 * One leader of the leader window; typeId is the index of its group.
 */
public class Leader {
    private int leaderInfoId;
    private String name;
    private String positions;
    private String picUrl;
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

    public String getPositions() {
        return positions;
    }

    public void setPositions(String positions) {
        this.positions = positions;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }
}
