package com.norbevo.commons.security.acl;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 访问权限控制器<br>
 * 该接口定义了访问权限的操作
 *
 */
public interface AccessController {

	/**
	 * 初始化权限控制器
	 * @param file	资源权限配置文件
	 * @return 成功则返回true, 如果已初始话，则返回false
	 */
	public boolean initialize(String file);

	/**
	 * 设置角色功能关联
	 * @param roleFunction 角色功能列表
	 */
	public void setRoleAuthority(List<RoleFunction> roleFunction);

	/**
	 * 设置角色功能关联
	 * @param roleFunctions 角色功能映射
	 */
	public void setRoleAuthority(Map<Long, Long[]> roleFunctions);

	/**
	 * 判断URL资源是否授权
	 * @param url		请求的URL路径
	 * @param role		操作者的角色列表
	 * @return	无访问权限则返回false, 授权成功或没有配置权限时则返回true
	 */
	public boolean isAuthenticByURL(String url, Long[] role);

	/**
	 * 判断别名资源是否授权
	 * @param alias		别名资源
	 * @param role		操作者的角色列表
	 * @return	无访问权限则返回false, 授权成功或者别名不存在时返回true
	 */
	public boolean isAuthenticByAlias(String alias, Long[] role);

	/**
	 * 判断权限控制器中是否有指定URL的资源控制
	 * @param url	请求的URL路径
	 * @return	包含则返回true, 否则返回false
	 */
	public boolean containsURL(String url);

	/**
	 * 判断权限控制器中是否有指定别名的资源控制
	 * @param alias	指定别名的路径
	 * @return	包含则返回true, 否则返回false
	 */
	public boolean containsAlias(String alias);

	/**
	 * 获取指定URL下资源的授权表达式
	 * @param url	请求的URL路径
	 * @return	未授权资源返回NULL, 否则返回授权表达式
	 */
	public String getExpressionByURL(String url);

	/**
	 * 获取指定别名下资源的授权表达式
	 * @param alias	请求的别名
	 * @return	未授权资源返回NULL, 否则返回授权表达式
	 */
	public String getExpressionByAlias(String alias);

	/**
	 * 获取所有由权限管理的URL资源
	 * @return URL资源集合
	 */
	public Set<String> getResourcesByURL();

	/**
	 * 获取所有由权限管理的别名资源
	 * @return 别名资源集合
	 */
	public Set<String> getResourcesByAlias();

	/**
	 * 根据别名获取指定URL
	 * @param alias	别名
	 * @return	有指定别名则返回URL，否则返回null
	 */
	public String getURLByAlias(String alias);
}
