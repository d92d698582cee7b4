/*
 * Checks HtmlUtils.pageToHtml, which fetches a URL and saves it as the file name plus ".html".
 * Against a local JDK HttpServer it must drop empty and whitespace-only lines while keeping the
 * given charset. A refused connection must surface as a RuntimeException around an IOException,
 * and an empty URL or file name is refused.
 */
package com.norbevo.commons.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

public class HtmlUtilsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void savesThePageWithoutBlankLines() throws Exception {
		// The body mixes an empty line, a line of spaces and a CRLF ending, none of which may
		// remain; GBK bytes show that the charset argument is used both to read and to write.
		final byte[] page = "<html>\n\n   \n<body>静态页</body>\r\n</html>\n".getBytes("GBK");
		// Port 0 lets the system pick a free port, which is read back below to build the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/page", exchange -> {
			exchange.sendResponseHeaders(200, page.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(page);
			}
		});
		server.start();
		try {
			String filename = new File(tmp.getRoot(), "page").getPath();
			HtmlUtils.pageToHtml("http://127.0.0.1:" + server.getAddress().getPort() + "/page", filename, "GBK");
			assertEquals(Arrays.asList("<html>", "<body>静态页</body>", "</html>"),
					Files.readAllLines(new File(filename + ".html").toPath(), Charset.forName("GBK")));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void aPageThatCannotBeFetchedIsAnError() throws Exception {
		int closed;
		// Binding and then closing the socket yields a port left free, so the fetch fails to
		// connect.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			closed = socket.getLocalPort();
		}
		try {
			// The two-argument form is used here, without a charset.
			HtmlUtils.pageToHtml("http://127.0.0.1:" + closed + "/page", new File(tmp.getRoot(), "page").getPath());
			fail("no server");
		} catch (RuntimeException expected) {
			assertTrue(expected.getCause() instanceof IOException);
		}
	}

	@Test(expected = IllegalArgumentException.class)
	public void refusesAnEmptyURL() {
		HtmlUtils.pageToHtml("", "page");
	}

	@Test(expected = IllegalArgumentException.class)
	public void refusesAnEmptyFileName() {
		HtmlUtils.pageToHtml("http://127.0.0.1/", null);
	}
}
