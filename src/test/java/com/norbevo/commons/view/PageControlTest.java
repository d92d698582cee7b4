/*
 * Checks the two PageControl kinds at 10 records a page. SimplePageControl shows the fixed group
 * of maxLinks pages holding the current one, and ActivePageControl shows a window that moves with
 * it. Each test sets counts and a type=1 URL parameter, then runs execute with the request's page
 * parameter and a base URL. It then reads the link targets and walks the shown pages through the
 * PageClient iterator, where several targets read 0 in the cases below.
 */
package com.norbevo.commons.view;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

import com.norbevo.commons.ParametersRequiredException;

public class PageControlTest {

    private static <T extends PageControl> T execute(T control, int totalRecords, int maxLinks, String page) {
        control.setTotalRecords(totalRecords);
        control.setPageSize(10);
        control.setMaxLinks(maxLinks);
        control.addURLParameter("type", "1");
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.setParameter("page", page);
        control.execute(request, "/list");
        return control;
    }

    /**
     * Collects the pages the iterator yields, then resets it so the same control can be walked
     * again, as the repeated call below checks.
     */
    private static List<Integer> shown(PageClient client) {
        List<Integer> pages = new ArrayList<Integer>();
        while (client.hasNext()) {
            pages.add(client.next());
        }
        client.reset();
        return pages;
    }

    /** first, previous group, previous, current, next, next group, last */
    private static void assertLinks(PageClient client, int... links) {
        // Comparing the two arrays as strings shows both in full when they differ.
        assertEquals(Arrays.toString(links), Arrays.toString(new int[] {client.getFirst(), client.getPreviousGroup(),
                client.getPrevious(), client.getCurrent(), client.getNext(), client.getNextGroup(), client.getLast()}));
    }

    @Test
    public void simpleControlShowsTheGroupOfTheCurrentPage() {
        SimplePageControl control = execute(new SimplePageControl(), 200, 5, "8");
        assertEquals(20, control.getTotalPages());
        // 200 records give 20 pages; page 8 sits in the group 6 to 10, so the group links go to 1
        // and 11, the first pages of the groups on either side.
        assertLinks(control, 1, 1, 7, 8, 9, 11, 20);
        assertEquals(Arrays.asList(6, 7, 8, 9, 10), shown(control));
        assertEquals(Arrays.asList(6, 7, 8, 9, 10), shown(control));
        assertEquals("/list?type=1&page=9", control.getRequestURL(9));
    }

    @Test
    public void simpleControlAtTheFirstAndLastGroups() {
        // On page 2 the group 1 to 5 already holds page 1, and first and previous group read 0.
        assertLinks(execute(new SimplePageControl(), 200, 5, "2"), 0, 0, 1, 2, 3, 6, 20);
        SimplePageControl last = execute(new SimplePageControl(), 43, 3, "5");
        // 43 records make 5 pages, so the group 4 to 6 is cut to 4 and 5; on the last page next,
        // next group and last read 0.
        assertLinks(last, 1, 1, 4, 5, 0, 0, 0);
        assertEquals(Arrays.asList(4, 5), shown(last));
    }

    @Test
    public void activeControlSlidesWithTheCurrentPage() {
        ActivePageControl control = execute(new ActivePageControl(), 200, 5, "8");
        // The window runs two pages either side of 8, and the group links jump a whole maxLinks: 8
        // - 5 = 3 and 8 + 5 = 13.
        assertLinks(control, 1, 3, 7, 8, 9, 13, 20);
        assertEquals(Arrays.asList(6, 7, 8, 9, 10), shown(control));
    }

    @Test
    public void activeWindowStartsAtTheStartPage() {
        ActivePageControl control = execute(new ActivePageControl(), 200, 5, "3");
        // Page 3 centres the window on 1 to 5; with page 1 in view, first and previous group read
        // 0.
        assertLinks(control, 0, 0, 2, 3, 4, 8, 20);
        assertEquals(Arrays.asList(1, 2, 3, 4, 5), shown(control));
        assertEquals(Arrays.asList(2, 3, 4, 5, 6), shown(execute(new ActivePageControl(), 200, 5, "4")));
        control = execute(new ActivePageControl(), 200, 5, "19");
        // The window for page 19 is cut at page 20 rather than moved back, and since it holds the
        // last page, last reads 0.
        assertEquals(Arrays.asList(17, 18, 19, 20), shown(control));
        assertEquals(0, control.getLast());
    }

    @Test
    public void unparsableAndOutOfRangePagesShowTheFirst() {
        assertEquals(1, execute(new SimplePageControl(), 200, 5, "x").getCurrent());
        // Page 21 is past the 20 pages, and it falls back to 1 rather than to the last page.
        assertEquals(1, execute(new SimplePageControl(), 200, 5, "21").getCurrent());
        assertEquals(1, execute(new ActivePageControl(), 200, 5, "-3").getCurrent());
    }

    @Test(expected = ParametersRequiredException.class)
    public void theRecordCountIsRequired() {
        // No record count was set.
        new SimplePageControl().execute(new MockHttpServletRequest(), "/list");
    }

    @Test(expected = ParametersRequiredException.class)
    public void theURLIsRequired() {
        SimplePageControl control = new SimplePageControl();
        control.setTotalRecords(10);
        // An empty base URL is refused even with a count set.
        control.execute(new MockHttpServletRequest(), "");
    }
}
