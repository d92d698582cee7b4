/*
 * Tests the DefaultAccessController singleton against the acl.xml test resource. Authorisation
 * works in two steps: setRoleAuthority maps each role id to the function ids it holds, and each
 * resource's expression, such as "22 | 8", is evaluated against the functions of the roles a
 * caller presents. The controller is shared across tests, so each test sets its own role mapping
 * first.
 */
package com.norbevo.commons.security.acl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import com.norbevo.commons.SettingException;
import com.norbevo.commons.security.UnauthorizedException;

public class DefaultAccessControllerTest {

	private static final Long[] ROLE_1 = {1L}, ROLE_2 = {2L}, ROLE_3 = {3L};
	private static String file;
	/**
	 * Obtained once when the class loads; setup and every test use this same shared instance.
	 */
	private static AccessController controller = DefaultAccessController.getInstance();

	@BeforeClass
	public static void initialize() throws Exception {
		file = new File(DefaultAccessControllerTest.class.getResource("/acl.xml").toURI()).getPath();
		// A file that does not exist makes initialize return false rather than throw.
		assertFalse(controller.initialize(new File(file).getParent() + "/none.xml"));
		assertTrue(controller.initialize(file));
	}

	private static RoleFunction roleFunction(long role, long function) {
		RoleFunction roleFunction = new RoleFunction();
		roleFunction.setRole(role);
		roleFunction.setFunction(function);
		return roleFunction;
	}

	private static void setRoles(Object... roleAndFunctions) {
		Map<Long, Long[]> roles = new HashMap<Long, Long[]>();
		// Arguments alternate a role id and its function array, so setRoles(1L, a, 2L, b) maps 1
		// to a and 2 to b, and no arguments gives an empty map.
		for (int i = 0; i < roleAndFunctions.length; i += 2) {
			roles.put((Long) roleAndFunctions[i], (Long[]) roleAndFunctions[i + 1]);
		}
		controller.setRoleAuthority(roles);
	}

	@Test
	public void readsTheFileAndChecksURLsAndAliases() {
		setRoles(1L, new Long[] {4L, 8L}, 2L, new Long[] {22L});
		// Role 1 holds functions 4 and 8, so it passes /user/list.do, whose expression is "4";
		// role 2 holds only 22 and fails.
		assertTrue(controller.isAuthenticByURL("/user/list.do", ROLE_1));
		assertFalse(controller.isAuthenticByURL("/user/list.do", ROLE_2));
		// "22 | 8" passes when either function is held: role 1 through 8, role 2 through 22, and
		// role 3 through neither.
		assertTrue(controller.isAuthenticByAlias("user.delete", ROLE_1));
		assertTrue(controller.isAuthenticByAlias("user.delete", ROLE_2));
		assertFalse(controller.isAuthenticByAlias("user.delete", ROLE_3));
		// A caller with several roles passes if any one of them does; here role 3 fails but role 1
		// passes.
		assertTrue(controller.isAuthenticByURL("/user/list.do", new Long[] {3L, 1L}));
		// Unknown URLs and aliases are allowed for anyone, and /open.do is allowed for role 3
		// although it is listed.
		assertTrue(controller.isAuthenticByURL("/unknown.do", ROLE_3));
		assertTrue(controller.isAuthenticByURL("/open.do", ROLE_3));
		assertTrue(controller.isAuthenticByAlias("unknown", ROLE_3));

		assertTrue(controller.containsURL("/open.do"));
		assertTrue(controller.containsAlias("user.delete"));
		assertEquals("22 | 8", controller.getExpressionByAlias("user.delete"));
		assertEquals("4", controller.getExpressionByURL("/user/list.do"));
		// Lookups for an unknown URL or alias return null rather than throwing.
		assertNull(controller.getExpressionByURL("/unknown.do"));
		assertEquals("/user/delete.do", controller.getURLByAlias("user.delete"));
		assertNull(controller.getURLByAlias("unknown"));
		assertEquals(new HashSet<String>(Arrays.asList("/user/list.do", "/user/delete.do", "/report.do", "/open.do", "/broken.do",
				"/bad.do")), controller.getResourcesByURL());
		assertEquals(new HashSet<String>(Arrays.asList("user.list", "user.delete", "report", "broken", "bad")),
				controller.getResourcesByAlias());
		// Initializing an already initialized controller again returns false.
		assertFalse(controller.initialize(file));
	}

	@Test
	public void readingEndsAtAResourceWithoutURL() {
		// ACLManager.read parses the file on its own; reading stops at the first resource without
		// a URL, so "bad" is the sixth and last resource, and the entries after it never reach the
		// controller.
		List<ACLResource> resources = ACLManager.read(new File(file));
		assertEquals(6, resources.size());
		ACLResource last = resources.get(5);
		assertEquals("bad", last.getAlias());
		assertEquals("/bad.do", last.getUrl());
		assertEquals("four", last.getExpression());
		assertFalse(controller.containsAlias("no.url"));
		assertFalse(controller.containsURL("/after.do"));
	}

	@Test
	public void groupsRoleFunctionsFromAListAndReplacesThemOnTheNext() {
		setRoles();
		// The list form groups rows by role and absorbs the duplicate (1, 4); the function id 99
		// matches no expected failure here.
		controller.setRoleAuthority(new ArrayList<RoleFunction>(Arrays.asList(roleFunction(1, 4), roleFunction(1, 8),
				roleFunction(1, 4), roleFunction(2, 22), roleFunction(3, 5), roleFunction(3, 99), roleFunction(1, 99))));
		assertTrue(controller.isAuthenticByURL("/user/list.do", ROLE_1));
		assertTrue(controller.isAuthenticByURL("/user/delete.do", ROLE_1));
		assertTrue(controller.isAuthenticByURL("/report.do", ROLE_1));
		assertTrue(controller.isAuthenticByURL("/user/delete.do", ROLE_2));
		assertFalse(controller.isAuthenticByURL("/user/list.do", ROLE_2));
		assertTrue(controller.isAuthenticByURL("/report.do", ROLE_3));
		assertFalse(controller.isAuthenticByURL("/user/delete.do", ROLE_3));
		// A second call replaces the whole mapping: role 1 loses function 4 and role 2 is dropped,
		// so their earlier passes now fail.
		controller.setRoleAuthority(new ArrayList<RoleFunction>(Arrays.asList(roleFunction(1, 8), roleFunction(3, 5))));
		assertFalse(controller.isAuthenticByURL("/user/list.do", ROLE_1));
		assertTrue(controller.isAuthenticByURL("/user/delete.do", ROLE_1));
		assertFalse(controller.isAuthenticByURL("/user/delete.do", ROLE_2));
	}

	@Test
	public void aMalformedExpressionIsASettingError() {
		setRoles(1L, new Long[] {4L});
		// Both resources carry expressions the evaluator cannot handle, such as "four" on /bad.do,
		// and these surface as SettingException.
		for (String url : new String[] {"/broken.do", "/bad.do"}) {
			try {
				controller.isAuthenticByURL(url, ROLE_1);
				fail(url);
			} catch (SettingException expected) {
			}
		}
	}

	@Test
	public void noRolesAreRefusedAndNoMappingsAreUnauthorized() {
		setRoles(1L, new Long[] {4L});
		// A null or empty role array is refused outright.
		assertFalse(controller.isAuthenticByURL("/user/list.do", null));
		assertFalse(controller.isAuthenticByAlias("user.list", new Long[0]));
		// With an empty role mapping the check throws UnauthorizedException instead of returning
		// false.
		setRoles();
		try {
			controller.isAuthenticByURL("/user/list.do", ROLE_1);
			fail("no mappings");
		} catch (UnauthorizedException expected) {
		}
	}
}
