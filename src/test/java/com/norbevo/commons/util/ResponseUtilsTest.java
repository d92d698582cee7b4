/*
 * Checks ResponseUtils against a Spring mock response. printHTML is tested with its UTF-8 default
 * and with a given charset. back writes an alert script that sends the browser back one page.
 * outputJPEGImage sends an image as an uncached JPEG.
 */
package com.norbevo.commons.util;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;

public class ResponseUtilsTest {

	@Test
	public void printsHTMLInTheGivenCharset() throws Exception {
		MockHttpServletResponse response = new MockHttpServletResponse();
		ResponseUtils.printHTML(response, "<p>你好</p>");
		assertEquals("text/html;charset=UTF-8", response.getContentType());
		// trim removes any line ending written after the text.
		assertEquals("<p>你好</p>", response.getContentAsString().trim());

		response = new MockHttpServletResponse();
		ResponseUtils.printHTML(response, "GBK", "你好");
		assertEquals("GBK", response.getCharacterEncoding());
		// The bytes are decoded with GBK to show the text was encoded with the charset given.
		assertEquals("你好", new String(response.getContentAsByteArray(), "GBK").trim());
	}

	@Test
	public void writesABackScriptWithTheMessageEscaped() throws Exception {
		MockHttpServletResponse response = new MockHttpServletResponse();
		ResponseUtils.back(response, "it's </script>\n");
		// The quote, the < and > of the closing tag and the newline are escaped, so the message
		// cannot end the string or the script early.
		assertEquals("<script language='javascript'>alert('it\\'s \\x3c/script\\x3e\\n');history.back();</script>",
				response.getContentAsString().trim());
	}

	@Test
	public void outputsAnUncachedJPEG() throws Exception {
		MockHttpServletResponse response = new MockHttpServletResponse();
		ResponseUtils.outputJPEGImage(response, new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB));
		assertEquals("image/jpeg", response.getContentType());
		assertEquals("No-cache", response.getHeader("Pragma"));
		assertEquals("no-cache", response.getHeader("Cache-Control"));
		// An Expires date of 0 marks the image as already out of date.
		assertEquals(0L, response.getDateHeader("Expires"));
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(response.getContentAsByteArray()));
		assertEquals(40, image.getWidth());
		assertEquals(30, image.getHeight());
	}
}
