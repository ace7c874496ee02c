/*
 * Stores User objects directly as the Realm class, with no separate proxy or converters, through
 * BaseServer's single-object save, lookup, existence check, delete and update helpers.
 */
package cn.brilelix.statecouncil.data.server;

import cn.brilelix.statecouncil.data.model.User;
import cn.brilelix.statecouncil.data.server.base.BaseServer;
import cn.brilelix.statecouncil.util.Loger;

import java.util.HashMap;
import java.util.Map;

public class UserServer extends BaseServer {
    public UserServer() {
        Loger.d("create UserServer");
    }

    @Override
    public void closeRealm() {
        super.closeRealm();
        Loger.d("close UserServer");
    }



    public void addUserToRealm(User user){
        super.saveSingleRealmObject(User.class,user);
    }

    public void deleUserFromRealm(){
        super.deleRealmObjectFromRealm(User.class);
    }

    public User queryUserFromRealm(){
        // An empty query map is passed, so the lookup is not filtered by any field; the result is
        // cast to User.
        return  (User) super.findSingleResult(User.class, new HashMap<String, Object>());
    }

    public Boolean existUserInRealm(){
        return super.existRealmObjectInRealm(User.class);
    }

    public void updateUser(String method,Object parame,Class<?> parameClass,Map<String,Object> query){
        super.updateRealm(User.class,method,parame,parameClass,query);
    }

}
