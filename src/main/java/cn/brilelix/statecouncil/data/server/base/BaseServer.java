package cn.brilelix.statecouncil.data.server.base;

import cn.brilelix.statecouncil.util.Loger;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Storage helper of the *Server classes: each opens the default Realm here and closes it with
 * closeRealm. Query maps hold field-to-value pairs that must all match.
 */
public class BaseServer {
    protected Realm realm;

    public BaseServer() {
        realm = Realm.getDefaultInstance();
    }

    public void closeRealm() {
        realm.close();
    }

    public List queryRealmObjectFromRealm(Class<? extends RealmObject> c) {
        return queryRealmObjectFromRealm(c, new HashMap<String, Object>());
    }

    public List queryRealmObjectFromRealm(Class<? extends RealmObject> c, Map<String, Object> query) {
        return where(c, query).findAll();
    }

    public RealmObject findSingleResult(Class<? extends RealmObject> c, Map<String, Object> query) {
        return where(c, query).findFirst();
    }

    public Long queryRealmObjectsCount(Class<? extends RealmObject> c) {
        return (long) queryRealmObjectFromRealm(c).size();
    }

    public Boolean existRealmObjectInRealm(Class<? extends RealmObject> c) {
        return existRealmObjectInRealm(c, new HashMap<String, Object>());
    }

    public Boolean existRealmObjectInRealm(Class<? extends RealmObject> c, Map<String, Object> query) {
        return findSingleResult(c, query) != null;
    }

    /**
     * Objects whose class has a @PrimaryKey replace the stored one with the same key.
     */
    public void insertRealmObjects(List<? extends RealmObject> objects) {
        realm.beginTransaction();
        for (RealmObject object : objects) {
            copy(object);
        }
        realm.commitTransaction();
    }

    public Boolean insertRealmObject(RealmObject object) {
        realm.beginTransaction();
        copy(object);
        realm.commitTransaction();
        return true;
    }

    /**
     * Keeps only this object of its class.
     */
    public void saveSingleRealmObject(Class<? extends RealmObject> c, RealmObject object) {
        realm.beginTransaction();
        realm.delete(c);
        realm.copyToRealm(object);
        realm.commitTransaction();
    }

    public void deleRealmObjectFromRealm(Class<? extends RealmObject> c) {
        realm.beginTransaction();
        realm.delete(c);
        realm.commitTransaction();
    }

    public void deleRealmObjectFromRealm(Class<? extends RealmObject> c, Map<String, Object> query) {
        realm.beginTransaction();
        where(c, query).findAll().deleteAllFromRealm();
        realm.commitTransaction();
    }

    /**
     * Calls the setter named by method, e.g. ("setChecked", true, boolean.class), on every match.
     */
    public void updateRealm(Class<? extends RealmObject> c, String method, Object value, Class<?> valueClass, Map<String, Object> query) {
        realm.beginTransaction();
        try {
            for (RealmObject object : where(c, query).findAll()) {
                c.getMethod(method, valueClass).invoke(object, value);
            }
            realm.commitTransaction();
        } catch (ReflectiveOperationException e) {
            realm.cancelTransaction();
            Loger.e("update realm error-->>" + e);
        }
    }

    private void copy(RealmObject object) {
        for (Field field : object.getClass().getDeclaredFields()) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                realm.copyToRealmOrUpdate(object);
                return;
            }
        }
        realm.copyToRealm(object);
    }

    /**
     * Whole numbers are matched as long, which Realm compares with int and long fields alike.
     */
    private <E extends RealmObject> RealmQuery<E> where(Class<E> c, Map<String, Object> query) {
        RealmQuery<E> realmQuery = realm.where(c);
        for (Map.Entry<String, Object> entry : query.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Number) {
                realmQuery.equalTo(entry.getKey(), ((Number) value).longValue());
            } else if (value instanceof Boolean) {
                realmQuery.equalTo(entry.getKey(), (Boolean) value);
            } else {
                realmQuery.equalTo(entry.getKey(), (String) value);
            }
        }
        return realmQuery;
    }
}
