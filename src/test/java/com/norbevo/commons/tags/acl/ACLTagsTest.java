/*
 * Tests the ACL JSP tags with Spring mock page contexts against the shared controller, initialized
 * from acl.xml with role 1 holding only function 22. The if and else tags run one after the other
 * on a single page context, and after both have run the request attribute "validate" must be
 * absent. GetURLByAliasTag is checked by flushing the page writer and reading the mock response.
 */
package com.norbevo.commons.tags.acl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.util.Collections;

import javax.servlet.jsp.tagext.Tag;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;

import com.norbevo.commons.security.acl.AccessController;
import com.norbevo.commons.security.acl.DefaultAccessController;

public class ACLTagsTest {

	private final MockPageContext pageContext = new MockPageContext();

	@BeforeClass
	public static void initialize() throws Exception {
		AccessController controller = DefaultAccessController.getInstance();
		controller.initialize(new File(ACLTagsTest.class.getResource("/acl.xml").toURI()).getPath());
		// Function 22 satisfies the "22 | 8" expression of user.delete, so role 1 passes; role 2
		// has no entry and fails.
		controller.setRoleAuthority(Collections.singletonMap(1L, new Long[] {22L}));
	}

	/** if 与 else 标签依次执行, 返回两个标签的 doStartTag 结果 */
	private int[] ifElse(Long role) throws Exception {
		ValidateACLIfTag ifTag = new ValidateACLIfTag();
		ifTag.setPageContext(pageContext);
		ifTag.setAlias("user.delete");
		ifTag.setRole(new Long[] {role});
		ValidateACLElseTag elseTag = new ValidateACLElseTag();
		elseTag.setPageContext(pageContext);
		int ifStart = ifTag.doStartTag();
		assertEquals(Tag.EVAL_PAGE, ifTag.doEndTag());
		int elseStart = elseTag.doStartTag();
		assertEquals(Tag.EVAL_PAGE, elseTag.doEndTag());
		assertNull(pageContext.getRequest().getAttribute("validate"));
		return new int[] {ifStart, elseStart};
	}

	@Test
	public void showsTheIfBodyForAPassingRoleAndTheElseBodyOtherwise() throws Exception {
		// Both calls reuse the same page context with fresh tags, so the second pair would go
		// wrong if the first left state behind.
		assertArrayEquals(new int[] {Tag.EVAL_BODY_INCLUDE, Tag.SKIP_BODY}, ifElse(1L));
		assertArrayEquals(new int[] {Tag.SKIP_BODY, Tag.EVAL_BODY_INCLUDE}, ifElse(2L));
	}

	private static String url(String alias) throws Exception {
		// A fresh page context per call keeps each response's output separate.
		MockPageContext pageContext = new MockPageContext();
		GetURLByAliasTag tag = new GetURLByAliasTag();
		tag.setPageContext(pageContext);
		tag.setAlias(alias);
		assertEquals(Tag.SKIP_BODY, tag.doStartTag());
		// The page writer buffers its output, so it has to be flushed before the mock response
		// holds the text.
		pageContext.getOut().flush();
		return ((MockHttpServletResponse) pageContext.getResponse()).getContentAsString();
	}

	@Test
	public void writesTheURLOfAnAlias() throws Exception {
		assertEquals("/user/delete.do", url("user.delete"));
		// An unknown alias writes "#" in place of a URL.
		assertEquals("#", url("unknown"));
	}
}
