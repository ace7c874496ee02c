/*
 * Caches Leader records as LeaderRealmObject entries via BaseServer. It offers an unfiltered read
 * converted back to Leader objects, a batch insert of a converted list, and a delete call that
 * passes only the class. Both private converters copy leaderInfoId, name, picUrl, positions and
 * typeId, so the Realm form and the model stay field-for-field equal.
 */
package cn.brilelix.statecouncil.data.server;

import cn.brilelix.statecouncil.data.model.Leader;
import cn.brilelix.statecouncil.data.proxy.LeaderRealmObject;
import cn.brilelix.statecouncil.data.server.base.BaseServer;
import cn.brilelix.statecouncil.util.Loger;

import java.util.ArrayList;
import java.util.List;

public class LeaderServer extends BaseServer {
    public LeaderServer() {
        Loger.d("create LeaderServer");
    }

    @Override
    public void closeRealm() {
        super.closeRealm();
        Loger.d("close LeaderServer");
    }

    public List<Leader> queryLeadersFromRealm() {
        // Each stored entry is rebuilt as a new Leader, so the returned list holds no Realm
        // objects.
        List<LeaderRealmObject> leaderRealms = (List<LeaderRealmObject>) super.queryRealmObjectFromRealm(LeaderRealmObject.class);
        List<Leader> leaders = new ArrayList<>();
        for (LeaderRealmObject realm : leaderRealms) {
            leaders.add(realmObjectToLeader(realm));
        }
        return leaders;
    }

    public void addLeadersToRealms(List<Leader> leaders) {
        List<LeaderRealmObject> realmObjects =new ArrayList<>();
        for (Leader item:leaders){
            realmObjects.add(leaderToRealmObject(item));
        }
        super.insertRealmObjects(realmObjects);
    }



    /**
     * Only the class is passed, with no query map, unlike the field-filtered deletes of the other
     * servers.
     */
    public void deleLeadersFromRealm() {
        super.deleRealmObjectFromRealm(LeaderRealmObject.class);
    }

    private LeaderRealmObject leaderToRealmObject(Leader leader) {
        LeaderRealmObject leaderRealm = new LeaderRealmObject();
        leaderRealm.setLeaderInfoId(leader.getLeaderInfoId());
        leaderRealm.setName(leader.getName());
        leaderRealm.setPicUrl(leader.getPicUrl());
        leaderRealm.setPositions(leader.getPositions());
        leaderRealm.setTypeId(leader.getTypeId());
        return leaderRealm;
    }

    private Leader realmObjectToLeader(LeaderRealmObject realm) {
        Leader leader = new Leader();
        leader.setLeaderInfoId(realm.getLeaderInfoId());
        leader.setName(realm.getName());
        leader.setPicUrl(realm.getPicUrl());
        leader.setPositions(realm.getPositions());
        leader.setTypeId(realm.getTypeId());

        return leader;
    }



}
