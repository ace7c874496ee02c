// Stand-in for Realm's change listener (see Realm.java).
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T element);
}
