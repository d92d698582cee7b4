/*
 * Holds one role-to-function pair, so a role with several functions needs several instances. Both
 * setters reject null with a NullPointerException, but a new instance keeps both fields null until
 * they are set.
 */
package com.norbevo.commons.security.acl;

import java.io.Serializable;

/**
 * 角色功能绑定<br>
 * 该类定义了角色功能绑定的信息，为角色拥有功能映射<br>
 * 一个角色可以有多个功能权限
 * 
 */
public class RoleFunction implements Serializable {

	private static final long serialVersionUID = 7970560526955168485L;
	private Long role;
	private Long function;

	public Long getFunction() {
		return function;
	}

	public Long getRole() {
		return role;
	}

	public void setFunction(Long function) {
		if(function == null){
			throw new NullPointerException("不能设置空的函数!");
		}
		this.function = function;
	}

	public void setRole(Long role) {
		if(role == null){
			throw new NullPointerException("不能设置空的角色!");
		}
		this.role = role;
	}
}
