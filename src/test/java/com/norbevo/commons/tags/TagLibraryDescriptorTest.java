/*
 * Parses the tag library descriptor on the classpath with dom4j and checks it against the classes
 * it names. Each tag class must load and implement the JSP Tag interface, and each declared
 * attribute must accept runtime expressions and have a public setter taking its declared type,
 * String when no type is given. The tag names are expected in declaration order.
 */
package com.norbevo.commons.tags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.jsp.tagext.Tag;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.junit.Test;

public class TagLibraryDescriptorTest {

	/** 容器按描述文件加载标签类, 并以声明的类型调用每个属性的 setter */
	@Test
	public void declaresLoadableTagsWithTheirSetters() throws Exception {
		Document tld = new SAXReader().read(getClass().getResource("/META-INF/norbevo-commons.tld"));
		Element root = tld.getRootElement();
		assertEquals("http://www.norbevo.com/tags/commons", root.elementText("uri"));
		assertEquals("norbevo", root.elementText("short-name"));
		List<String> names = new ArrayList<String>();
		for (Element tag : root.elements("tag")) {
			names.add(tag.elementText("name"));
			Class<?> tagClass = Class.forName(tag.elementText("tag-class"));
			assertTrue(tagClass.getName(), Tag.class.isAssignableFrom(tagClass));
			for (Element attribute : tag.elements("attribute")) {
				String name = attribute.elementText("name");
				String type = attribute.elementText("type") == null ? "java.lang.String" : attribute.elementText("type");
				// Array types are turned into binary class names, so java.lang.Long[] becomes
				// [Ljava.lang.Long; and only object arrays are handled.
				Class<?> typeClass = type.endsWith("[]") ? Class.forName("[L" + type.replace("[]", ";")) : Class.forName(type);
				// getMethod throws NoSuchMethodException when the setter is absent, which fails
				// the test.
				tagClass.getMethod("set" + Character.toUpperCase(name.charAt(0)) + name.substring(1), typeClass);
				assertEquals("true", attribute.elementText("rtexprvalue"));
			}
		}
		assertEquals(Arrays.asList("pagination", "validateACLIf", "validateACLElse", "getURLByAlias"), names);
	}
}
