/*
 * Renders a pagination bar in place of the tag. The attribute setters collect the query string,
 * base URL, paging numbers and renderer class name. doStartTag then parses the query string into a
 * map, asks PageFactory for a renderer and prints the HTML that comes back. maxLinks defaults to 5
 * when unset, and the body is always skipped.
 */
package com.norbevo.commons.tags.pagination;

import com.norbevo.commons.tags.TagNotFoundClassException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.log4j.Logger;

public class PaginationTag extends TagSupport {

	private static final long serialVersionUID = 6232602543526968625L;
	private static Logger logger = Logger.getLogger(PaginationTag.class);
	private String parameters;
	private String url;
	private Integer pageSize;
	private Integer maxLinks;
	private Integer totalRecords;
	private String className;

	public int doStartTag() throws JspException {
		JspWriter out = pageContext.getOut();
		try {
			Map<String, String> URLParameterMap = null;
			// A null or empty string leaves the map null. Otherwise "a=1&b=2&c" gives {a=1, b=2}.
			// Pieces without exactly two parts are dropped, such as "c", "x=1=2", or "a=" (split
			// discards the trailing empty part). If a key repeats, the later value wins.
			if (this.parameters != null && !"".equals(this.parameters)) {
				URLParameterMap = new HashMap<String, String>();
				for (String URLParameter: parameters.split("&")) {
					String[] param = URLParameter.split("=");

					if (param != null && param.length == 2) {
						URLParameterMap.put(param[0], param[1]);
					}
				}
			}

			out.print(PageFactory.getPage(className).write(pageContext.getRequest(), URLParameterMap, this.url,
					this.pageSize, (maxLinks == null ? 5 : maxLinks), this.totalRecords));
		} catch (ClassNotFoundException e) {
			logger.error(new StringBuilder("创建分页标签失败! Cause: 没有找到标签类: ")
					.append(className).toString());
			throw new TagNotFoundClassException(new StringBuilder("创建分页标签失败! Cause: 没有找到标签类: ")
					.append(className).toString());
		} catch (IOException e) {
			logger.error("创建分页标签失败! Cause: ", e);
			throw new JspException(e);
		}

		return SKIP_BODY;
	}

	public int doEndTag() throws JspException {

		// Processing always continues with the rest of the page.
		return Tag.EVAL_PAGE;
	}
	
	public Integer getTotalRecords() {
		return totalRecords;
	}
	public void setTotalRecords(Integer totalRecords) {
		this.totalRecords = totalRecords;
	}
	public Integer getMaxLinks() {
		return maxLinks;
	}
	public void setMaxLinks(Integer maxLinks) {
		this.maxLinks = maxLinks;
	}
	public Integer getPageSize() {
		return pageSize;
	}
	public void setPageSize(Integer pageSize) {
		this.pageSize = pageSize;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getParameters() {
		return parameters;
	}
	public void setParameters(String parameters) {
		this.parameters = parameters;
	}
	public String getClassName() {
		return className;
	}
	public void setClassName(String className) {
		this.className = className;
	}
}
