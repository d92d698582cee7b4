/*
 * Builds the default pagination HTML. One shared instance feeds the page size, link count, total
 * and extra URL parameters into a fresh ActivePageControl and lets it read the current page from
 * the request. It then walks the control's group of page numbers to emit first, previous-group,
 * numbered, next-group and last links, followed by a summary line. Each call creates its own
 * control, so the shared instance carries no state between calls.
 */
package com.norbevo.commons.tags.pagination;

import com.norbevo.commons.view.ActivePageControl;
import com.norbevo.commons.view.PageControl;

import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletRequest;

public class DemoPage implements Page {
	
	/**
	 * Created once in the static initializer; the private constructor leaves getInstance as the
	 * only way to obtain it.
	 */
	private static DemoPage	instance;
	
	static {
		instance = new DemoPage();
	}
	
	private DemoPage() {
		
	}
	
	public static DemoPage getInstance() {
		return instance;
	}

	@SuppressWarnings("unchecked")
	public String write(ServletRequest request, Map<String, String> URLParameters, String requestURL, 
			Integer pageSize, Integer maxLinks, Integer totalRecords) {
		PageControl pc = new ActivePageControl();
		pc.setPageSize(pageSize);
		pc.setMaxLinks(maxLinks);
		pc.setTotalRecords(totalRecords);

		// A null map simply means there are no extra parameters to append to each link.
		if (URLParameters != null) {
			Iterator it = URLParameters.keySet().iterator();
			while (it.hasNext()) {
				String paramName = (String)it.next();
				pc.addURLParameter(paramName, URLParameters.get(paramName));
			}
		}
		// 获得当前页词和所有页数
		pc.execute(request, requestURL);

		StringBuffer buffer = new StringBuffer();
		// A navigation link appears only when the control returns a positive page number, so a
		// value of 0 or less hides it. Group titles include maxLinks; for example, 5 gives the
		// title "前5页".
		if (pc.getFirst() > 0) {
			buffer.append("<a href=\"");
			buffer.append(pc.getRequestURL(1));
			buffer.append("\" title=\"首页\">|<</a>&nbsp;");
		}
		if (pc.getPreviousGroup() > 0) {
			buffer.append("<a href=\"");
			buffer.append(pc.getRequestURL(pc.getPreviousGroup()));
			buffer.append("\" title=\"前");
			buffer.append(maxLinks);
			buffer.append("页\"><<</a>&nbsp;");
		}
		
		while (pc.hasNext()) { // 遍历当前组的页数
   			int i = pc.next();
			// The current page is printed as plain text, and every other page in the group becomes
			// a link.
			if (i == pc.getCurrent()) { // 如果是当前页,不生成链接
				buffer.append(i);
			} else {
				buffer.append("<a href=\"");
				buffer.append(pc.getRequestURL(i));
				buffer.append("\">");
				buffer.append(i);
				buffer.append("</a>");
			}
			buffer.append("&nbsp;");
		}
		
		if (pc.getNextGroup() > 0) {
			buffer.append("<a href=\"");
			buffer.append(pc.getRequestURL(pc.getNextGroup()));
			buffer.append("\" title=\"后");
			buffer.append(maxLinks);
			buffer.append("页\">>></a>&nbsp;");
		}
		if (pc.getLast() > 0) {
			buffer.append("<a href=\"");
			buffer.append(pc.getRequestURL(pc.getLast()));
			buffer.append("\" title=\"末页\">>|</a>&nbsp;");
		}
		
		// The summary uses the raw arguments and the control's results; for example, totalRecords
		// 42 with pageSize 10 on page 3 prints "总共42条数据 每页显示10条 当前3/" followed by the control's
		// total page count.
		buffer.append("<span> - </span>总共<span>");
		buffer.append(totalRecords);
		buffer.append("</span>条数据 每页显示<span>");
		buffer.append(pageSize);
		buffer.append("</span>条 当前<span>");
		buffer.append(pc.getCurrent());
		buffer.append("/");
		buffer.append(pc.getTotalPages());
		buffer.append("</span>页\r");

		return buffer.toString();
	}
}
