package com.norbevo.commons.security.acl;

import com.norbevo.commons.SettingException;
import com.norbevo.commons.security.UnauthorizedException;
import com.norbevo.commons.util.ArrayUtils;
import com.norbevo.commons.util.StringUtils;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * 资源权限控制器<br>
 * 使用单例模式实现资源权限控制器，该控制器用于判断资源访问时是否授权<br>
 * 
 */
public class DefaultAccessController implements AccessController {

	/**
	 * These maps stay null until initialize runs; the lookup methods dereference them with no null
	 * check.
	 */
	private static Map<String, ACLResource> urlACL;
	private static Map<String, ACLResource> aliasACL;
	private static Map<Long, Long[]> roleFunctions;
	private static AccessController instance;
	private static Object flushRoleFunctions;

	private DefaultAccessController() {
		// Each construction replaces the static lock and role map, so it is only sound if the
		// constructor runs once.
		flushRoleFunctions = new Object();
		roleFunctions = new Hashtable<Long, Long[]>();
	}

	private static class SingletonFactory {
		public AccessController create() {
			return new DefaultAccessController();
		}
	}

	// 获得控制器单例
	public static synchronized AccessController getInstance() {
		if (instance == null) {
			instance = new SingletonFactory().create();
		}
		return instance;
	}

	/**
	 * 判断权限控制器中是否有指定别名的资源控制
	 * 
	 * @param alias
	 *            指定别名的路径
	 * @return 包含则返回true, 否则返回false
	 */
	public boolean containsAlias(String alias) {
		return aliasACL.containsKey(alias);
	}

	/**
	 * 判断权限控制器中是否有指定URL的资源控制
	 * 
	 * @param url
	 *            请求的URL路径
	 * @return 包含则返回true, 否则返回false
	 */
	public boolean containsURL(String url) {
		return urlACL.containsKey(url);
	}

	/**
	 * 获取指定别名下资源的授权表达式
	 * 
	 * @param alias
	 *            请求的别名
	 * @return 未授权资源返回NULL, 否则返回授权表达式
	 */
	public String getExpressionByAlias(String alias) {
		// A null result means either no such alias or a resource without an expression.
		return aliasACL.get(alias) == null ? null : aliasACL.get(alias).getExpression();
	}

	/**
	 * 获取指定URL下资源的授权表达式
	 * 
	 * @param url
	 * 		   请求的URL路径
	 * @return 未授权资源返回NULL, 否则返回授权表达式
	 */
	public String getExpressionByURL(String url) {
		return urlACL.get(url) == null ? null : urlACL.get(url).getExpression();
	}

	/**
	 * 获取所有由权限管理的别名资源
	 */
	public Set<String> getResourcesByAlias() {
		// Returns the live key set, so changes to the map show through to the caller.
		return aliasACL.keySet();
	}

	 /**
	  * 获取所有由权限管理的URL资源
	 */
	public Set<String> getResourcesByURL() {
		return urlACL.keySet();
	}

	 /**
	 *初始化权限控制器
	 */
	public boolean initialize(String file) {
		// Runs only once; later calls return false and do not reload the file.
		if (urlACL == null && aliasACL == null) {
			urlACL = new HashMap<String, ACLResource>();
			aliasACL = new HashMap<String, ACLResource>();
			List<ACLResource> list = ACLManager.read(new File(file));
			if (list != null) {
				for (ACLResource acl : list) {
					// Resources sharing a URL or alias replace earlier ones, so the last entry in
					// the file wins.
					urlACL.put(acl.getUrl(), acl);
					if (acl.getAlias() != null) {
						aliasACL.put(acl.getAlias(), acl);
					}
				}
				return true;
			}
			// The file could not be read: the maps are dropped so that a later call can load it.
			urlACL = null;
			aliasACL = null;
		}
		return false;
	}

	/**
	 * 判断别名资源是否授权
	 * @param alias		别名资源
	 * @param role		操作者的角色列表
	 * @return	无访问权限则返回false, 授权成功或者别名不存在时返回true
	 * @throws UnauthorizedException 资源需要授权，但权限列表为空时抛出该异常
	 * @see com.norbevo.commons.security.UnauthorizedException
	 */
	public boolean isAuthenticByAlias(String alias, Long[] role) {
		// An empty alias, or one with no configured expression, counts as authorized.
		if (StringUtils.isEmpty(alias)) {
			return true;
		}
		String expression = getExpressionByAlias(alias);
		if (StringUtils.isEmpty(expression)) {
			return true;
		}
		return isAuthentic(expression, role);
	}

	/**
	 * 判断URL资源是否授权
	 * @param url		请求的URL路径
	 * @param role		操作者的角色列表
	 * @return	无访问权限则返回false, 授权成功或没有配置权限时则返回true
	 * @throws UnauthorizedException 资源需要授权，但权限列表为空时抛出该异常
	 * @see com.norbevo.commons.security.UnauthorizedException
	 */
	public boolean isAuthenticByURL(String url, Long[] role) {
		if (StringUtils.isEmpty(url)) {
			return true;
		}
		String expression = getExpressionByURL(url);
		if (StringUtils.isEmpty(expression)) {
			return true;
		}
		return isAuthentic(expression, role);
	}

	/**
	 * 设置角色功能关联
	 * 
	 * @param roleFunction
	 *            角色功能列表
	 */
	public void setRoleAuthority(List<RoleFunction> roleFunction) {
		// The list replaces the current mappings. A role that appears again later adds its
		// functions to those of its earlier groups.
		synchronized (flushRoleFunctions) {
			// 按角色分组, 相邻的同角色记录合并为一组功能
			if (roleFunction != null && roleFunction.size() > 0) {
				Map<Long, Long[]> loaded = new Hashtable<Long, Long[]>();
				// 功能集合
				List<Long> functions = new Vector<Long>();
				for (int i = 0; i < roleFunction.size(); i++) {
					RoleFunction current = roleFunction.get(i);
					functions.add(current.getFunction());
					for (int j = i + 1; j < roleFunction.size(); j++) {
						RoleFunction next = roleFunction.get(j);
						// 如果角色发生变化, 则跳出循环
						if (next.getRole().longValue() != current.getRole().longValue()) {
							// Sets i to j - 1 so that the outer loop's i++ begins at the first
							// entry of the next role.
							i = j - 1;
							break;
						}
						if (!functions.contains(next.getFunction())) {
							functions.add(next.getFunction());
						}
						if (j == roleFunction.size() - 1) {
							// The list ends inside this group, so moving i to the end lets the
							// outer loop finish.
							i = j;
							break;
						}
					}
					// 添加到 角色-功能 映射
					if (loaded.containsKey(current.getRole())) {
						functions.addAll(Arrays.asList(loaded.get(current.getRole())));
					}
					loaded.put(current.getRole(), functions.toArray(new Long[functions
							.size()]));
					functions.clear();
				}
				roleFunctions = loaded;
			}
		}
	}

	/**
	 * 设置角色功能关联
	 * 
	 * @param roleFunctions
	 *            角色功能映射
	 */
	public void setRoleAuthority(Map<Long, Long[]> roleFunctions) {
		synchronized (flushRoleFunctions) {
			// Stores the caller's map as-is, so later changes the caller makes to it change
			// authorization.
			DefaultAccessController.roleFunctions = roleFunctions;
		}
	}

	// 判断表达式是否Pass
	private boolean isAuthentic(String expression, Long[] role) {
		// When there are no roles, access is denied without reading the expression.
		if (role == null || role.length == 0) {
			return false;
		}
		// Throws, instead of denying, when no role mappings are loaded at all.
		if (roleFunctions == null || roleFunctions.size() == 0) {
			throw new UnauthorizedException("该资源需要授权才可访问, 但当前系统中没有任何可用的角色,"
					+ " 无法对您的身份进行验证, 请联系系统管理员.");
		}
		boolean isPass = false;
		// For example, "22|4|8" passes if any role holds function 22, 4 or 8.
		if (expression.indexOf("|") != -1) {
			// 是否通过验证 true 通过 false 不通过
			// 所求功能 例如: 22 | 4 | 8 表示 求的是 功能 22 或 4 或 8
			long[] functions = null;
			try {
				functions = ArrayUtils.parseLong(expression.split("\\|"));
				if (functions == null) {
					throw new NullPointerException();
				}
			} catch (Exception e) {
				throw new SettingException("资源授权文件配置错误! Cause: 表达式格式不正确", e);
			}
			isPass = verifyExpressionWithLogicOr(functions, role);
		} else {
			// 所求功能 
			long functionId = StringUtils.parseLong(expression, -9999);
			// -9999 is the parse fallback, so an expression that is literally -9999 is reported as
			// malformed too.
			if (functionId == -9999) {
				throw new SettingException("资源授权文件配置错误! Cause: 表达式格式不正确");
			}
			isPass = verifyExpression(functionId, role);
		}
		return isPass;
	}

	// 判断表达式是否Pass,如果一个都验证不通过,返回false
	private boolean verifyExpression(long functionId, Long[] role) {
		for (Long roleId : role) {
			Long[] functions = roleFunctions.get(roleId);
			if (functions != null) {
				for (Long functionId2 : functions) {
					// Unboxes the Long before comparing, so the values are compared, not the
					// object references.
					if (functionId2 == functionId) {
						return true;
					}
				}
			}
		}
		return false;
	}

	// 判断含有逻辑或表达式
	private boolean verifyExpressionWithLogicOr(long[] functions, Long[] role) {
		// 验证传入功能和该权限下的子功能
		for (Long roleId : role) {
			Long[] roleFunction = roleFunctions.get(roleId);
			if (roleFunction != null) {
				for (Long functionId : roleFunction) {
					// 表达式
					for (long logicOrFunction : functions) {
						if (functionId == logicOrFunction) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * 根据别名获取指定URL
	 * @param alias	别名
	 * @return	有指定别名则返回URL，否则返回null
	 */
	public String getURLByAlias(String alias) {
		return aliasACL.get(alias) == null ? null : aliasACL.get(alias).getUrl();
	}
}
