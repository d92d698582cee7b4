/*
 * Contract for pagination renderers: given the request, extra URL parameters, base URL and paging
 * numbers, return the HTML to print.
 */
package com.norbevo.commons.tags.pagination;

import java.util.Map;

import javax.servlet.ServletRequest;

public interface Page {

	public String write(ServletRequest request, Map<String, String> URLParameters, String requestURL, 
			Integer pageSize, Integer maxLinks, Integer totalRecords);	
}
