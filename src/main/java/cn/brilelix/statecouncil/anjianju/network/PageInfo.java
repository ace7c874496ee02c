/*
 * Tracks paging state for list requests: it is filled from a server JSON object, then advanced
 * with getNext until isLastPage reports the end.
 */
package cn.brilelix.statecouncil.anjianju.network;

import com.orhanobut.logger.Logger;

import org.json.JSONObject;

public class PageInfo {
    int pageCount = 0;
    int pageIndex = 0;
    int pageSize = 10;
    int startNumber = 0;
    int total = 0;

    public PageInfo() {
    }

    public PageInfo(int pageCount, int pageIndex, int pageSize, int startNumber, int total) {
        this.pageCount = pageCount;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.startNumber = startNumber;
        this.total = total;
    }

    /**
     * Reads every field except pageSize, which keeps its default of 10. optInt gives 0 for a
     * missing key, and null data keeps every default. Either way pageCount can end up 0, which
     * makes isLastPage true at once.
     */
    public PageInfo(JSONObject data) {
        if (data == null) {
            Logger.w(" data is null!");
            return;
        }

        pageCount = data.optInt("pageCount");
        pageIndex = data.optInt("pageIndex");
        startNumber = data.optInt("startNumber");
        total = data.optInt("total");
    }

    /**
     * Increments before returning and changes the stored index: from pageIndex 0 it returns 1.
     */
    public int getNext() {
        return ++pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    /**
     * Pages are zero-based, so with pageCount 3 this becomes true once pageIndex reaches 2.
     */
    public boolean isLastPage() {
        return pageIndex >= (pageCount - 1);
    }
}
