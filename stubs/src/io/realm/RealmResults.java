// Stand-in for Realm (native only, cannot run on the JVM): query results that follow later writes, as Realm's do.
package io.realm;

import java.lang.reflect.Field;
import java.util.AbstractList;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final RealmQuery<E> query;
    private final Field sort;
    private List<E> rows;
    private int version;

    RealmResults(RealmQuery<E> query, Field sort) {
        this.query = query;
        this.sort = sort;
        rows();
    }

    @Override
    public E get(int location) {
        return rows().get(location);
    }

    @Override
    public int size() {
        return rows().size();
    }

    public boolean deleteAllFromRealm() {
        query.realm.checkOpen();
        query.realm.store.checkWrite();
        List<E> gone = rows();
        query.realm.store.remove(query.clazz, gone);
        return !gone.isEmpty();
    }

    private List<E> rows() {
        int now = query.realm.store.version;
        if (rows == null || version != now) {
            rows = query.find(sort);
            version = now;
        }
        return rows;
    }
}
