/*
 * Navigation for fixed blocks of maxLinks pages, using the group fields from the base class; each
 * getter returns 0 when its link does not apply.
 */
package com.norbevo.commons.view;

/**
 * <p>
 * 普通分页回显控制类 提供首组、上一组、下一组、未组等分页图文链接显示参数 可控制单页最大导航条数。
 * 
 */
public class SimplePageControl extends AbstractPageControl implements PageControl {

    public int getFirst() {
        if (this.getCurrentGroup() > 1) {
            return 1;
        }
        return 0;
    }

    public int getLast() {
        if (this.getCurrentGroup() < this.getMaxGroup()) {
            return this.getTotalPages();
        }
        return 0;
    }

    public int getNext() {
        int currentPage = this.getCurrent();
        if (currentPage < this.getTotalPages()) {
            return currentPage + 1;
        }
        return 0;
    }

    /**
     * First page of the next block: group 2 with 3 links gives 7.
     */
    public int getNextGroup() {
        int currentGroup = this.getCurrentGroup();
        if (currentGroup < this.getMaxGroup()) {
            return (currentGroup * this.getMaxLinks()) + 1;
        }
        return 0;
    }

    public int getPrevious() {
        int currentPage = super.getCurrent();
        if (currentPage > 1) {
            return currentPage - 1;
        }
        return 0;
    }

    /**
     * Equals (group-2)*maxLinks+1, the first page of the previous block: group 3 with 3 links
     * gives 4.
     */
    public int getPreviousGroup() {
        int maxLinks = this.getMaxLinks();
        int currentGroup = this.getCurrentGroup();
        if (currentGroup > 1) {
            return currentGroup * maxLinks - (maxLinks * 2) + 1;
        }
        return 0;
    }
}
