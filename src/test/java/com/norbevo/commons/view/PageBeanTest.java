/*
 * Checks how PageBean turns the page and count request parameters, or numbers given directly, into
 * the first and last row of a page, with 20 rows a page by default.
 */
package com.norbevo.commons.view;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class PageBeanTest {

    private static PageBean execute(String page, String count) {
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.setParameter("page", page);
        request.setParameter("count", count);
        PageBean bean = new PageBean();
        bean.execute(request);
        return bean;
    }

    private static void assertRows(int first, int last, PageBean bean) {
        assertEquals(first, bean.getFirstRow());
        assertEquals(last, bean.getLastRow());
    }

    @Test
    public void givesTheRowsOfTheRequestedPage() {
        // Page 2 at 20 rows runs from row 21 to row 40.
        PageBean bean = execute("2", "45");
        assertEquals(45, bean.getTotalRecords());
        assertRows(21, 40, bean);
        // With an empty count, page 3 is taken as asked.
        assertRows(41, 60, execute("3", ""));
    }

    @Test
    public void clampsThePage() {
        // 45 records make 3 pages, so page 9 comes down to page 3, rows 41 to 60; the last row is
        // not cut to 45.
        assertRows(41, 60, execute("9", "45"));
        assertRows(1, 20, execute("0", "45"));
        assertRows(1, 20, execute("x", "45"));
        // 20 records fill only one page, so page 2 becomes page 1.
        assertRows(1, 20, execute("2", "20"));
        PageBean bean = new PageBean(10);
        bean.execute(3, 25);
        assertRows(21, 30, bean);
    }
}
