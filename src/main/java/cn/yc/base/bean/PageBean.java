package cn.yc.base.bean;

/**
 * The paging window of a list request: page size, page index and the first and last offset.
 */
public class PageBean {

    private int page;
    private int pageIndex;
    private int start;
    private int end;

    /**
     * All four values are stored as given; nothing checks that start does not exceed end.
     */
    public void setPage(int page, int pageIndex, int start, int end) {
        this.page = page;
        this.pageIndex = pageIndex;
        this.start = start;
        this.end = end;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }
}
