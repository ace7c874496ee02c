// Stand-in for Realm (native only, cannot run on the JVM): base class of the stored classes.
package io.realm;

public abstract class RealmObject {
    /** The store that holds this object; null while it is unmanaged. */
    transient Realm.Store realmStore;

    public final void deleteFromRealm() {
        if (realmStore == null) throw new IllegalStateException("Object not managed by Realm");
        realmStore.checkWrite();
        realmStore.remove(getClass(), java.util.Collections.<RealmObject>singletonList(this));
    }
}
