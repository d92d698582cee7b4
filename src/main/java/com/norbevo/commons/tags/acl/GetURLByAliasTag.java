/*
 * Looks up the URL that the access controller maps to the tag's alias and writes it straight into
 * the page output; the tag never renders a body.
 */
package com.norbevo.commons.tags.acl;

import com.norbevo.commons.security.acl.DefaultAccessController;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class GetURLByAliasTag extends TagSupport {

	private static final long serialVersionUID = -8935085587712807306L;
	private String alias;

	public int doStartTag() throws JspException {
		try {
			String url = DefaultAccessController.getInstance().getURLByAlias(alias);
			
			// A null or empty lookup result becomes "#", so a link built around the tag still
			// renders but points nowhere.
			if (url == null || "".equals(url)) {
				url = "#";
			}
			
			pageContext.getOut().write(url);
		} catch (IOException e) {
			// Only a failure while writing to the page lands here; it is rethrown as a
			// JspException.
			throw new JspException(e);
		}
		
		return SKIP_BODY;
	}
	
	public String getAlias() {
		return alias;
	}
	public void setAlias(String alias) {
		this.alias = alias;
	}

}
