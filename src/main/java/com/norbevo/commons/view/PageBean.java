/*
 * Turns a requested page and a total record count into the 1-based first and last row numbers of
 * that page. The request overloads read the "page" and "count" parameters and pass them, parsed,
 * to the numeric execute, which picks and clamps the page and then derives the row range read
 * through getFirstRow and getLastRow.
 */
package com.norbevo.commons.view;

import com.norbevo.commons.util.StringUtils;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

/**
 * <p>
 * 简单分页控制工具
 */
public class PageBean {

    /**
     * 最大记录数
     */
    private long totalRecords;

    /**
     * 当前页
     */
    private int currentPage;

    /**
     * 单页记录数
     */
    private int fetchSize;

    /**
     * 首条记录所在页行号
     */
    private int firstRow;

    /**
     * 尾条记录所在页行号
     */
    private int lastRow;

    /**
     * Creates a new instance of PageBean
     */
    public PageBean() {
        // 设置默认单页记录数
        fetchSize = 20;
    }

    /**
     * Sizes of 0 or less fall back to 20. Unlike the no-argument constructor, this one marks
     * totalRecords as -1 until a positive count is given.
     */
    public PageBean(int fetchSize) {
        if (fetchSize > 0) {
            this.fetchSize = fetchSize;
        } else {
            this.fetchSize = 20;
        }
        totalRecords = -1;
    }

    protected int getFetchSize() {
        return fetchSize;
    }

    public void setFetchSize(int size) {
        if (size > 0) {
            this.fetchSize = size;
        }
    }

    public long getTotalRecords() {
        return totalRecords;
    }

    protected void setTotalRecords(long totalRecords) {
        if (totalRecords >= 0) {
            this.totalRecords = totalRecords;
        }
    }

    public int getFirstRow() {
        return firstRow;
    }

    public int getLastRow() {
        return lastRow;
    }

    public void execute(HttpServletRequest request) {
        this.transform(request.getParameter("page"), request.getParameter("count"));
    }

    public void execute(ServletRequest request) {
        this.transform(request.getParameter("page"), request.getParameter("count"));
    }

    /**
     * A positive count no larger than one page forces page 1. A count of 0 keeps the requested
     * page, leaves totalRecords unchanged and skips the clamp to the last page.
     */
    public void execute(int currentPage, long totalRecords) {
        // With fetchSize 20: page 3 of 45 records stays 3 (3 pages), giving rows 41..60; page 5 is
        // clamped to 3. lastRow is fetchSize times the page and is not capped at totalRecords.
        if ((currentPage <= 0) || (totalRecords > 0 && totalRecords <= fetchSize)) {
            this.currentPage = 1;
        } else {
            this.currentPage = currentPage;
        }
        if (totalRecords > 0) {
            this.totalRecords = totalRecords;
            int totalPages = (int) ((totalRecords + fetchSize - 1) / fetchSize);
            if (this.currentPage > totalPages) {
                this.currentPage = totalPages;
            }
        }
        this.firstRow = (this.currentPage - 1) * this.fetchSize + 1;
        this.lastRow = this.fetchSize * this.currentPage;
    }

    private void transform(String page, String count) {
        // Missing parameters stay 0 and text is parsed with 0 as the fallback, so absent values
        // mean page 1 and an unchanged count.
        int currentPage = 0;
        int totalRecords = 0;
        if (StringUtils.isNotEmpty(page)) {
            currentPage = StringUtils.parseInt(page, 0);
        }
        if (StringUtils.isNotEmpty(count)) {
            totalRecords = StringUtils.parseInt(count, 0);
        }
        this.execute(currentPage, totalRecords);
    }

}
