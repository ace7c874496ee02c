// Stand-in for Realm (native only, cannot run on the JVM): filters the stored objects by reading their fields.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RealmQuery<E extends RealmObject> {
    final Realm realm;
    final Class<E> clazz;
    private final List<Field> fields = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return condition(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return condition(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return condition(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return condition(fieldName, value);
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(this, null);
    }

    public RealmResults<E> findAllSorted(String fieldName) {
        return new RealmResults<>(this, Realm.field(clazz, fieldName));
    }

    public E findFirst() {
        List<E> rows = find(null);
        return rows.isEmpty() ? null : rows.get(0);
    }

    private RealmQuery<E> condition(String fieldName, Object value) {
        fields.add(Realm.field(clazz, fieldName));
        values.add(value);
        return this;
    }

    /** Matches in the order stored, sorted ascending (nulls first) when a sort field is given. */
    @SuppressWarnings("unchecked")
    List<E> find(final Field sort) {
        realm.checkOpen();
        List<E> rows = new ArrayList<>();
        next:
        for (RealmObject o : realm.store.rows(clazz)) {
            for (int i = 0; i < fields.size(); i++) {
                if (!same(Realm.get(fields.get(i), o), values.get(i))) continue next;
            }
            rows.add((E) o);
        }
        if (sort != null) {
            Collections.sort(rows, new Comparator<E>() {
                @Override
                public int compare(E a, E b) {
                    Comparable<Object> x = (Comparable<Object>) Realm.get(sort, a);
                    Object y = Realm.get(sort, b);
                    return x == null ? (y == null ? 0 : -1) : y == null ? 1 : x.compareTo(y);
                }
            });
        }
        return rows;
    }

    /** Whole numbers match whatever their boxed type, as Realm keeps int and long in one kind of column. */
    static boolean same(Object stored, Object wanted) {
        if (stored instanceof Number && wanted instanceof Number) {
            return ((Number) stored).longValue() == ((Number) wanted).longValue();
        }
        return stored == null ? wanted == null : stored.equals(wanted);
    }
}
