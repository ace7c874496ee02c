/*
 * A CopyOnWriteArrayList whose clear override just defers to the parent.
 */
package cn.brilelix.statecouncil.util;

import java.util.concurrent.CopyOnWriteArrayList;

public class MSaveList<E> extends CopyOnWriteArrayList<E> {
    @Override
    public void clear() {
        super.clear();
    }
}
