/*
 * Mutable bean for one access-controlled resource, holding its alias, its URL and the
 * authorisation expression that governs it; all three stay null until set.
 */
package com.norbevo.commons.security.acl;

/**
 * 受权限控制的资源<br>
 * 由别名、URL和授权表达式组成
 *
 */
public class ACLResource {

	private String alias;
	private String url;
	private String expression;

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getExpression() {
		return expression;
	}

	public void setExpression(String expression) {
		this.expression = expression;
	}
}
