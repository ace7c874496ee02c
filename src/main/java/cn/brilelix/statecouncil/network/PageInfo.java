/*
 * Holds paging counters read from a JSON response and steps the page index forward.
 */
package cn.brilelix.statecouncil.network;

import com.orhanobut.logger.Logger;

import org.json.JSONObject;

public class PageInfo {
    int pageCount = 0;
    int pageIndex = 0;
    int pageSize = 10;
    int startNumber = 0;
    int total = 0;
    public PageInfo(int pageCount, int pageIndex, int pageSize, int startNumber, int total) {
        this.pageCount = pageCount;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.startNumber = startNumber;
        this.total = total;
    }

    public  PageInfo() {
    }

    /**
     * Missing keys become 0 through optInt. pageSize is not read, so it keeps 10. Null data leaves
     * every default.
     */
    public PageInfo(JSONObject data) {
        if (data == null) {
            Logger.w(" data is null!");
            return;
        }
        this.pageCount = data.optInt("pageCount");
        this.pageIndex = data.optInt("pageIndex");
        this.startNumber = data.optInt("startNumber");
        this.total = data.optInt("total");
    }

    /**
     * Increments the stored index before returning it, so each call moves one page on.
     */
    public int getNext() {
        this.pageIndex++;
        return this.pageIndex;
    }

    public int getPageSize() {
        return pageSize;

    }

    /**
     * Zero-based: with pageCount 3, index 2 is last; pageCount 0 always gives true.
     */
    public boolean isLastPage() {
        return pageIndex >= (pageCount - 1);
    }
}
