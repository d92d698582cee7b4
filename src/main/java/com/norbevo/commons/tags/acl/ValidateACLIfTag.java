/*
 * Renders its body when the access controller accepts the alias for the given roles. It then marks
 * the request with "validate" = "access", so that later if tags and the else tag in the same group
 * skip their bodies. This tag never clears the marker; the else tag's doEndTag removes it.
 */
package com.norbevo.commons.tags.acl;

import com.norbevo.commons.security.acl.DefaultAccessController;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;

public class ValidateACLIfTag extends BodyTagSupport {

	private static final long serialVersionUID = 323505546912496294L;
	private Long[] role;
	private String alias;
	
	public int doStartTag() throws JspException {
		if (DefaultAccessController.getInstance().isAuthenticByAlias(alias, role)) {
			// Another if tag has already granted access in this group, so this one skips even
			// though its own check passed.
			if (pageContext.getRequest().getAttribute("validate") != null
					&& "access".equals(pageContext.getRequest().getAttribute("validate"))) {
				return Tag.SKIP_BODY;
			} else {
				pageContext.getRequest().setAttribute("validate", "access");
				return Tag.EVAL_BODY_INCLUDE;
			}
		} else {
			return Tag.SKIP_BODY;
		}
	}

	public int doEndTag() throws JspException {
		return Tag.EVAL_PAGE;
	}

	public String getAlias() {
		return alias;
	}
	public void setAlias(String alias) {
		this.alias = alias;
	}
	public Long[] getRole() {
		return role;
	}
	public void setRole(Long[] role) {
		this.role = role;
	}

}
