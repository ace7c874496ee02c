package cn.brilelix.statecouncil.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * 缓存的领导；leaderInfoId 为 0 的一条存各分组名（逗号分隔）
 */
public class LeaderRealmObject extends RealmObject {

    @PrimaryKey
    int leaderInfoId;
    String name;
    String picUrl;
    String positions;
    int typeId;

    public void setLeaderInfoId(int leaderInfoId) {
        this.leaderInfoId = leaderInfoId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTypeId() {
        return typeId;
    }

    public Leader toLeader() {
        Leader leader = new Leader();
        leader.leaderInfoId = leaderInfoId;
        leader.name = name;
        leader.picUrl = picUrl;
        leader.positions = positions;
        leader.typeId = typeId;
        return leader;
    }
}
