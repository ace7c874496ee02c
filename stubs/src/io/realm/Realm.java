// Stand-in for Realm (native only, cannot run on the JVM): keeps the objects in memory, one store per configuration name.
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class Realm {
    private static RealmConfiguration defaultConfiguration;
    private static final Map<String, Store> stores = new HashMap<>();

    final Store store;
    private boolean closed;

    private Realm(Store store) {
        this.store = store;
    }

    public static synchronized void init(Context context) {
        if (defaultConfiguration == null) defaultConfiguration = new RealmConfiguration.Builder().build();
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static synchronized Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        Store store = stores.get(defaultConfiguration.name);
        if (store == null) stores.put(defaultConfiguration.name, store = new Store());
        return new Realm(store);
    }

    public void close() {
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }

    /** The listener is called with this instance after each commit to the same store. */
    public void addChangeListener(RealmChangeListener<Realm> listener) {
        synchronized (store) {
            store.listeners.put(listener, this);
        }
    }

    public void removeChangeListener(RealmChangeListener<Realm> listener) {
        synchronized (store) {
            store.listeners.remove(listener);
        }
    }

    public void beginTransaction() {
        checkOpen();
        if (store.lock.isHeldByCurrentThread()) throw new IllegalStateException("The Realm is already in a write transaction");
        store.lock.lock();
        synchronized (store) {
            store.undo = new HashMap<>();
            for (Map.Entry<Class<?>, List<RealmObject>> e : store.tables.entrySet()) {
                store.undo.put(e.getKey(), new ArrayList<>(e.getValue()));
            }
        }
    }

    public void commitTransaction() {
        checkOpen();
        store.checkWrite();
        Map<RealmChangeListener<Realm>, Realm> listeners;
        synchronized (store) {
            store.undo = null;
            store.version++;
            listeners = new HashMap<>(store.listeners);
        }
        store.lock.unlock();
        for (Map.Entry<RealmChangeListener<Realm>, Realm> e : listeners.entrySet()) {
            e.getKey().onChange(e.getValue());
        }
    }

    /** Puts back the objects the transaction added or deleted (not field values set on them). */
    public void cancelTransaction() {
        checkOpen();
        store.checkWrite();
        synchronized (store) {
            store.tables.clear();
            store.tables.putAll(store.undo);
            store.undo = null;
            store.version++;
        }
        store.lock.unlock();
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (RuntimeException e) {
            cancelTransaction();
            throw e;
        }
        commitTransaction();
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz);
    }

    public <E extends RealmObject> E copyToRealm(E object) {
        return copy(object, false);
    }

    public <E extends RealmObject> List<E> copyToRealm(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        for (E object : objects) copies.add(copy(object, false));
        return copies;
    }

    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        return copy(object, true);
    }

    public <E extends RealmObject> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        for (E object : objects) copies.add(copy(object, true));
        return copies;
    }

    /** An unmanaged copy of a stored object, which stays readable after this instance is closed. */
    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyFromRealm(E object) {
        checkOpen();
        try {
            Constructor<?> constructor = object.getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            E copy = (E) constructor.newInstance();
            for (Field f : fields(object.getClass())) f.set(copy, f.get(object));
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public void delete(Class<? extends RealmObject> clazz) {
        checkOpen();
        store.checkWrite();
        store.remove(clazz, store.rows(clazz));
    }

    public void deleteAll() {
        checkOpen();
        store.checkWrite();
        synchronized (store) {
            store.tables.clear();
            store.version++;
        }
    }

    public interface Transaction {
        void execute(Realm realm);
    }

    void checkOpen() {
        if (closed) throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
    }

    /** Stores a copy of the object (Realm copies too) and returns the stored one. */
    @SuppressWarnings("unchecked")
    private <E extends RealmObject> E copy(E object, boolean update) {
        checkOpen();
        store.checkWrite();
        if (object.realmStore == store) return object;
        Class<?> clazz = object.getClass();
        Field key = null;
        for (Field f : fields(clazz)) {
            if (f.isAnnotationPresent(PrimaryKey.class)) key = f;
        }
        if (update && key == null) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + clazz);
        }
        synchronized (store) {
            List<RealmObject> table = store.tables.get(clazz);
            if (table == null) store.tables.put(clazz, table = new ArrayList<>());
            RealmObject stored = null;
            for (RealmObject o : table) {
                if (key != null && RealmQuery.same(get(key, o), get(key, object))) stored = o;
            }
            if (stored != null && !update) {
                throw new IllegalArgumentException("Primary key value already exists: " + get(key, object));
            }
            if (stored == null) {
                try {
                    Constructor<?> constructor = clazz.getDeclaredConstructor();
                    constructor.setAccessible(true);
                    stored = (RealmObject) constructor.newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalArgumentException(clazz + " needs a constructor without arguments", e);
                }
                stored.realmStore = store;
                table.add(stored);
            }
            for (Field f : fields(clazz)) {
                try {
                    f.set(stored, f.get(object));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
            store.version++;
            return (E) stored;
        }
    }

    /** The instance fields a stored class declares (RealmObject's own are left out). */
    static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != RealmObject.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers())) continue;
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }

    static Field field(Class<?> clazz, String name) {
        for (Field f : fields(clazz)) {
            if (f.getName().equals(name)) return f;
        }
        throw new IllegalArgumentException("Invalid field name: '" + name + "' in " + clazz.getSimpleName());
    }

    static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The objects of one configuration; writes take its lock, as Realm allows one write transaction at a time. */
    static class Store {
        final Map<Class<?>, List<RealmObject>> tables = new HashMap<>();
        final ReentrantLock lock = new ReentrantLock();
        Map<Class<?>, List<RealmObject>> undo;
        final Map<RealmChangeListener<Realm>, Realm> listeners = new HashMap<>();
        volatile int version;

        void checkWrite() {
            if (!lock.isHeldByCurrentThread()) {
                throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
            }
        }

        synchronized List<RealmObject> rows(Class<?> clazz) {
            List<RealmObject> table = tables.get(clazz);
            return table == null ? new ArrayList<RealmObject>() : new ArrayList<>(table);
        }

        synchronized void remove(Class<?> clazz, Collection<? extends RealmObject> gone) {
            List<RealmObject> table = tables.get(clazz);
            if (table == null) return;
            for (Iterator<RealmObject> it = table.iterator(); it.hasNext(); ) {
                RealmObject o = it.next();
                for (RealmObject g : gone) {
                    if (g == o) {
                        it.remove();
                        break;
                    }
                }
            }
            version++;
        }
    }
}
