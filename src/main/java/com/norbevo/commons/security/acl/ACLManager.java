/*
 * Reads an XML access-control file into ACLResource objects, one for each resource element
 * directly under the root. Each resource takes its alias, url and expression from the trimmed text
 * of its child elements. Unknown children only log a warning. A resource without url or expression
 * raises a SettingException that read catches itself, which ends the loop.
 */
package com.norbevo.commons.security.acl;

import com.norbevo.commons.SettingException;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class ACLManager {
	static Logger logger = Logger.getLogger(ACLManager.class);

	/**
	 * 从权限文件中读取配置
	 * @param config	权限文件
	 * @return	读取到的资源列表, 出错时返回已读取的部分, 文件无法读取时返回null
	 */
	@SuppressWarnings("rawtypes")
	public static List<ACLResource> read(File config){
		// A file that cannot be read or parsed gives null. Later failures are logged and swallowed,
		// so callers get the resources read before the error, possibly an empty list.
		List<ACLResource> results = new Vector<ACLResource>();
		try{
			SAXReader reader = new SAXReader(); 
			// 禁止加载外部实体和外部DTD
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	        // Only a DocumentException from this parse takes the catch branch that returns null.
	        Document document = reader.read(config); 
	        Element root = document.getRootElement();
	        Iterator it = root.elementIterator();
	        while(it.hasNext()){
	        	Element resource = (Element)it.next();
	        	// Top-level elements with any other name are skipped without a warning.
	        	if(!"resource".equals(resource.getName())){
	        		continue;
	        	}
	        	// A new ACLResource is built for each resource element, so values never carry over
	        	// from one resource to the next.
	        	ACLResource acl = new ACLResource();
	        	Iterator it2 = resource.elementIterator();
	        	while(it2.hasNext()){
	        		Element child = (Element)it2.next();
	        		if("alias".equals(child.getName())){
	        			acl.setAlias(child.getText().trim());
	        		}
	        		else if("url".equals(child.getName())){
	        			acl.setUrl(child.getText().trim());
	        		}
	        		else if("expression".equals(child.getName())){
	        			acl.setExpression(child.getText().trim());
	        		}
	        		else{
	        			// An unrecognised child such as a misspelled tag is not fatal; the
	        			// resource is still checked and kept if url and expression are present.
	        			logger.warn("无效节点: " + child.getName());
	        		}
	        	}
	        	if(acl == null){
	        		throw new SettingException("读取资源授权文件出错! Cause: <resource />没有包含任何有效的子元素");
	        	}
	        	else if(acl.getUrl() == null){
	        		throw new SettingException("读取资源授权文件出错! Cause: <resource />缺少必要子元素: <url />");
	        	}
	        	else if(acl.getExpression() == null){
	        		throw new SettingException("读取资源授权文件出错! Cause: <resource />缺少必要子元素: <expression />");
	        	}
	        	else{
	        		results.add(acl);
	        	}
	        }
		}catch(DocumentException e){
			logger.error("读取资源授权文件出错! Cause: ", e);
			return null;
		}catch(Exception e){
			// The SettingException thrown above and any other failure end up here, so read returns
			// the resources collected so far instead of throwing.
			logger.error("读取资源授权文件出错! Cause: ", e);
		}
		return results;
	}
}
