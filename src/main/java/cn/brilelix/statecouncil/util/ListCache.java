/*
 * Wraps a replaceable list that callers fill, read and clear. getLists returns the live list
 * itself, so changes made through it or through this class are shared.
 */
package cn.brilelix.statecouncil.util;

import java.util.ArrayList;
import java.util.List;

public class ListCache<E> {
    private List<E> mLists = new ArrayList<E>();

    public List<E> getLists() {
        return mLists;
    }

    public void setLists(List<E> mLists) {
        this.mLists = mLists;
    }

    public void addList(E info) {
        mLists.add(info);
    }

    public void addLists(List<E> list) {
        mLists.addAll(list);
    }

    public int size() {
        return mLists.size();
    }

    public void clean() {
        mLists.clear();
    }

    /**
     * Afterwards mLists is null, so any later call other than setLists throws
     * NullPointerException.
     */
    public void destroy() {
        mLists.clear();
        mLists = null;
        System.gc();
    }
}
