/*
 * Places the link window around the current page instead of in fixed blocks: from startPage onward
 * the window begins reservedPages before the current page, while group numbers, maxGroup and the
 * window length still come from the base class.
 */
package com.norbevo.commons.view;

/**
 * <p>
 * 活动分页类
 *
 */
public class ActivePageControl extends AbstractPageControl implements PageControl {

    /**
     * 启用活动分页功能的起始页号
     * 使用默认值<code>4</code>,即当页码>=4时启用此功能
     */
    private int startPage;

    /**
     * 导航的预留位置
     * 使用默认值<code>2</code>,即当前页码向前预留两个位置
     * 若当前位置为4,则显示2,3,4,5,...
     */
    private int reservedPages;

    public ActivePageControl(){
        this.startPage = 4;
        this.reservedPages = 2;
    }

    /**
     * Values are stored unchecked here; they are validated when execute computes the window.
     */
    public ActivePageControl(int startPage, int reservedPages) {
        this.startPage = startPage;
        this.reservedPages = reservedPages;
    }

    @Override
    public int getFirst() {
        // Returns 1 only once page 1 has left the sliding window; with reservedPages 2, page 4
        // gives 1 and page 3 gives 0.
        int currentPage = getCurrent();
        if (currentPage > reservedPages && currentPage - reservedPages > 1)
            return 1;
        return 0;
    }

    @Override
    public int getLast() {
        int currentPage = getCurrent();
        int totalPages = getTotalPages();
        if (currentPage < totalPages) {
            // step counts the window slots after the current page: maxLinks 5 and reservedPages 2
            // give 3, so with 10 pages page 7 links to 10 and page 8 gives 0.
            int step = getMaxLinks() - reservedPages;
            if (currentPage + step <= totalPages)
                return totalPages;
        }
        return 0;
    }

    @Override
    public int getNext() {
        int currentPage = getCurrent();
        if (currentPage < getTotalPages()) {
            return currentPage + 1;
        }
        return 0;
    }

    @Override
    public int getNextGroup() {
        if (getCurrentGroup() < this.getMaxGroup()) {
            return getCurrent() + getMaxLinks();
        }
        return 0;
    }

    @Override
    public int getPrevious() {
        int currentPage = getCurrent();
        if (currentPage > 1) {
            return currentPage - 1;
        }
        return 0;
    }

    @Override
    public int getPreviousGroup() {
        if (getCurrentGroup() > 1) {
            return getCurrent() - getMaxLinks();
        }
        return 0;
    }

    /**
     * A startPage outside 1..maxLinks or a reservedPages outside 1..maxLinks-1 resets both to 4
     * and 2, and the reset persists. With maxLinks 5, page 7 starts at 5 (window 5..9) and page 3
     * starts at 1.
     */
    @Override
    protected int doCalculateCurrentGroupStart() {
        // 校正预留位置参数
        // 一般情况下,请不要重写校正规则
        if (startPage < 1 || startPage > getMaxLinks() ||
                reservedPages < 1 || reservedPages >= getMaxLinks()) {
            startPage = 4;
            reservedPages = 2;
        }
        int currentGroupStart = 1;
        int currentPage = getCurrent();
        if (currentPage >= startPage) {
            currentGroupStart = currentPage - reservedPages;
            if (currentGroupStart < 1) {
                currentGroupStart = 1;
            }
        }
        return currentGroupStart;
    }
}
