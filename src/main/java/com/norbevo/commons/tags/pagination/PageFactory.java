/*
 * Chooses the pagination renderer. A null or empty class name yields the shared DemoPage; any
 * other name is loaded by reflection and instantiated through its no-argument constructor, giving
 * a new object on every call.
 */
package com.norbevo.commons.tags.pagination;

import com.norbevo.commons.tags.TagException;

import org.apache.log4j.Logger;

public class PageFactory {
	
	private static Logger logger = Logger.getLogger(PageFactory.class);
	
	public static Page getPage(String className) throws ClassNotFoundException {
		if (className == null || "".equals(className)) {
			return DemoPage.getInstance();
		}
		
		Class clazz = null;
		Page page = null;
		try {
			// ClassNotFoundException passes up to the caller, while instantiation and access
			// failures are logged and wrapped in TagException. A class that is not a Page fails
			// the cast with ClassCastException.
			clazz = Class.forName(className);
			page = (Page) clazz.newInstance();
		} catch (InstantiationException e) {
			logger.error("创建Page实例失败! Cause: ", e);
			
			throw new TagException(e);
		} catch (IllegalAccessException e) {
			logger.error("创建Page实例失败! Cause: ", e);
			
			throw new TagException(e);
		}
		
		return page;
	}
	

}
