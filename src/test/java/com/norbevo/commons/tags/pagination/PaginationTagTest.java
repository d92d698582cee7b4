/*
 * Renders PaginationTag against Spring mock servlet objects and checks its output in three cases:
 * the built-in bar for page 8 of 200 records at 10 per page, the URL parameters and sizes handed
 * to a page class named by className, and the exception for a class that cannot be loaded. Each
 * test goes through render, which runs doStartTag then doEndTag and returns what reached the
 * response.
 */
package com.norbevo.commons.tags.pagination;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;
import java.util.TreeMap;

import javax.servlet.ServletRequest;
import javax.servlet.jsp.tagext.Tag;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletContext;

import com.norbevo.commons.tags.TagNotFoundClassException;

public class PaginationTagTest {

	/** 测试用的分页样式: 写出收到的参数 */
	public static class EchoPage implements Page {
		public String write(ServletRequest request, Map<String, String> URLParameters, String requestURL,
				Integer pageSize, Integer maxLinks, Integer totalRecords) {
			return requestURL + new TreeMap<String, String>(URLParameters) + pageSize + "/" + maxLinks + "/" + totalRecords;
		}
	}

	private static String render(String className, String parameters) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest();
		// The tag reads the current page from the request's page parameter; page 8 of 20 puts
		// links on both sides.
		request.setParameter("page", "8");
		MockHttpServletResponse response = new MockHttpServletResponse();
		response.setCharacterEncoding("UTF-8");
		MockPageContext pageContext = new MockPageContext(new MockServletContext(), request, response);
		PaginationTag tag = new PaginationTag();
		tag.setPageContext(pageContext);
		tag.setUrl("/list");
		tag.setPageSize(10);
		tag.setTotalRecords(200);
		tag.setParameters(parameters);
		tag.setClassName(className);
		assertEquals(Tag.SKIP_BODY, tag.doStartTag());
		assertEquals(Tag.EVAL_PAGE, tag.doEndTag());
		// Output written through the page context's writer only shows in the response after this
		// flush.
		pageContext.getOut().flush();
		return response.getContentAsString();
	}

	@Test
	public void writesTheBarForTheRequestedPage() throws Exception {
		String bar = render(null, "a=1&b=2");
		assertTrue(bar, bar.startsWith("<a href=\"/list?a=1&b=2&page=1\" title=\"首页\">|<</a>&nbsp;"
				+ "<a href=\"/list?a=1&b=2&page=3\" title=\"前5页\"><<</a>&nbsp;"
				+ "<a href=\"/list?a=1&b=2&page=6\">6</a>&nbsp;<a href=\"/list?a=1&b=2&page=7\">7</a>&nbsp;8&nbsp;"));
		assertTrue(bar, bar.contains("<a href=\"/list?a=1&b=2&page=20\" title=\"末页\">>|</a>"));
		assertTrue(bar, bar.contains("当前<span>8/20</span>页"));
	}

	@Test
	public void handsParametersToTheNamedPageClass() throws Exception {
		// Only key=value pairs are passed on: flag has no value and b=1=2 has two signs, so both
		// drop out; maxLinks was never set on the tag, yet 5 arrives.
		assertEquals("/list{a=1, c=3}10/5/200", render(EchoPage.class.getName(), "a=1&flag&b=1=2&c=3"));
	}

	@Test(expected = TagNotFoundClassException.class)
	public void anUnknownPageClassIsRefused() throws Exception {
		render("com.example.NoSuchPage", null);
	}
}
