package cn.brilelix.statecouncil.net;

/**
 * Paging state of a list: the index of the page to load (from 0), its size and the page count
 * the server last reported.
 */
public class PageManager {
    private int pageSize = 10;
    private int pageIndex;
    private int pageCount;

    public PageManager(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }
}
