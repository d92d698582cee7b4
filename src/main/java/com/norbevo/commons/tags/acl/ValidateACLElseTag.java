/*
 * Works with the if tag through the request attribute "validate". The else body renders only when
 * no earlier if tag stored "access", and the attribute is removed at the end so the next if/else
 * group starts fresh.
 */
package com.norbevo.commons.tags.acl;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

public class ValidateACLElseTag extends TagSupport {

	private static final long serialVersionUID = -1367978365516596584L;

	public int doStartTag() throws JspException {
		if (pageContext.getRequest().getAttribute("validate") != null
				&& "access".equals(pageContext.getRequest().getAttribute("validate"))) {
			return Tag.SKIP_BODY;
		}
		
		return Tag.EVAL_BODY_INCLUDE;
	}

	public int doEndTag() throws JspException {
		pageContext.getRequest().removeAttribute("validate");
		return Tag.EVAL_PAGE;
	}

}
