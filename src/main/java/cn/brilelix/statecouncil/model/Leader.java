package cn.brilelix.statecouncil.model;

/**
 * 领导（服务器 leaderInfos 的一项）；typeId 是所在分组的序号
 */
public class Leader {

    int leaderInfoId;
    String name;
    String picUrl;
    String positions;
    int typeId;

    public int getLeaderInfoId() {
        return leaderInfoId;
    }

    public String getName() {
        return name;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getPositions() {
        return positions;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public LeaderRealmObject toLeaderRealmObject() {
        LeaderRealmObject o = new LeaderRealmObject();
        o.leaderInfoId = leaderInfoId;
        o.name = name;
        o.picUrl = picUrl;
        o.positions = positions;
        o.typeId = typeId;
        return o;
    }
}
