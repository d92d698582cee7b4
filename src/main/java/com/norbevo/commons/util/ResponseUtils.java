/*
 * Writes content straight to a servlet response: HTML text, a script that shows an alert and goes
 * back in history, and JPEG image data. back builds its script from an escaped message and sends
 * it through printHTML with UTF-8. printHTML and outputJPEGImage set the content type first, print
 * the stack trace of any exception they catch, and close the writer or stream in finally.
 */
package com.norbevo.commons.util;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.PrintWriter;

import javax.imageio.ImageIO;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

/**
 * 客户端响应信息的实用类, 可以通过 response 对象直接把内容输出给客户端
 */
public abstract class ResponseUtils {
	/**
	 * 把一段文字以 text/html 类型原样输出到客户端浏览器中，字符集为 UTF-8
	 * @param response
	 * @param text 需要输出的内容
	 */
	public static void printHTML(HttpServletResponse response, String text) {
		ResponseUtils.printHTML(response, "UTF-8", text);
	}
	
	/**
	 * 把一段文字以 text/html 类型原样输出到客户端浏览器中
	 * @param response
	 * @param encode 指定字符集
	 * @param text
	 */
	public static void printHTML(HttpServletResponse response, String encode, String text) {
		PrintWriter out = null;
		try {
			// The charset must be set before getWriter, because the writer's encoding is fixed
			// when it is obtained.
			response.setContentType("text/html;" + "charset=" + encode);
            out = response.getWriter();
            out.println(text);
            out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// out stays null when getWriter threw, so close is called only on a writer actually
			// obtained.
			if (out != null) out.close();
		}
	}
	
	/**
     * 输出如下的后退类型的 script 脚本:
     * <p>
     * <blockquote>
     * <pre>
     * &lt;script language='javascript'&gt;
     * alert(message);
     * history.back();
     * &lt;/script&gt;
     * </pre>
     * </blockquote>
     * 并保存到输出流.
     * @param response 
     * @param message 后台提示信息
     */
	public static void back(HttpServletResponse response, String message) {
		StringBuffer script = new StringBuffer();
		script.append("<script language='javascript'>");
		if (message != null) {
			// A null message leaves out the alert, so the script only goes back; for example, the
			// message it's becomes alert('it\'s');.
			script.append("alert('").append(escapeScript(message)).append("');");
		}
		script.append("history.back();");
		script.append("</script>");
		ResponseUtils.printHTML(response, script.toString());
	}
	
	/** 转义文字, 使其能安全地放入 script 中的单引号字符串 */
	private static String escapeScript(String text) {
		StringBuffer escaped = new StringBuffer();
		for (int i = 0; i < text.length(); i ++) {
			char c = text.charAt(i);
			switch (c) {
				case '\\': escaped.append("\\\\"); break;
				case '\'': escaped.append("\\'"); break;
				case '"': escaped.append("\\\""); break;
				case '\n': escaped.append("\\n"); break;
				case '\r': escaped.append("\\r"); break;
				// The characters < and > become \x3c and \x3e, which JavaScript reads back as the
				// same characters. The HTML parser therefore never sees a "</script>" inside the
				// message.
				case '<': escaped.append("\\x3c"); break;
				case '>': escaped.append("\\x3e"); break;
				default: escaped.append(c);
			}
		}
		return escaped.toString();
	}
	
	/**
     * 输出 JPEG 图片数据
     * @param response 
     * @param image
     */
	public static void outputJPEGImage(HttpServletResponse response, BufferedImage image) {
		response.setContentType("image/jpeg");
		// These headers ask browsers and caches not to keep the image; an Expires value of 0 is a
		// date already past.
		response.setHeader("Pragma", "No-cache");
		response.setHeader("Cache-Control", "no-cache");
		response.setDateHeader("Expires", 0);
		
        ServletOutputStream out = null;
        try {
        	out = response.getOutputStream();
            ImageIO.write(image, "JPEG", out);
            image.flush();
            out.flush();
        } catch (IOException e) {
        	e.printStackTrace();
        } catch (Exception e) {
        	e.printStackTrace();
        } finally {
        	try {
        		// A failure to close is ignored, because the image has already been written or the
        		// earlier error has been printed.
        		if (out != null) out.close();
        	} catch (IOException e) {}
        }
	}
}
