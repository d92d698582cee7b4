/*
 * Saves a fetched web page to a local file. The shorter overloads fill in UTF-8 and 30-second
 * connect and read timeouts. The full version opens the URL, reads the response line by line in
 * the charset, and writes the non-blank lines to the file name plus ".html". A class-wide lock
 * lets only one save run at a time.
 */
package com.norbevo.commons.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class HtmlUtils {
	
	private static final String postfix = ".html";
	private final static Object lock = new Object();
	
	public static void pageToHtml(String url, String filename) {
		pageToHtml(url, filename, "UTF-8");
	}

	public static void pageToHtml(String url, String filename, String charset) {
		pageToHtml(url, filename, charset, 30000, 30000);
	}

	public static void pageToHtml(String url, String filename, String charset, int connectionTimeout, int readTimeout) {
		// Checked before the lock is taken, so bad arguments fail without waiting on another save.
		if (StringUtils.isEmpty(url) || StringUtils.isEmpty(filename)) {
			throw new IllegalArgumentException("URL或文件名不能为空!");
		}

		synchronized (lock) {
			HttpURLConnection httpUrlConn = null;
			BufferedWriter bw = null;
			BufferedReader br = null;
			InputStream stream = null;
			try {
				// An empty charset passed to the full overload falls back to UTF-8.
				if (StringUtils.isEmpty(charset)) {
					charset = "UTF-8";
				}
				httpUrlConn = (HttpURLConnection) new URL(url).openConnection();
				// 连接超时
				httpUrlConn.setConnectTimeout(connectionTimeout);
				// 读取超时
				httpUrlConn.setReadTimeout(readTimeout);

				stream = httpUrlConn.getInputStream();

				// The output name gets ".html" appended, so "index" becomes "index.html". The same
				// charset is used for both reading and writing.
				bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(new StringBuilder(filename)
						.append(postfix).toString()), charset));

				br = new BufferedReader(new InputStreamReader(stream, charset));
				String line = null;
				while ((line = br.readLine()) != null) {
					// Lines that are blank or only whitespace are dropped, and newLine writes the
					// platform line separator.
					if (line.trim().length() > 0) {
						bw.write(line);
						bw.newLine();
					}
				}
			} catch (Exception e) {
				// Any failure, including a malformed URL, a timeout or an HTTP error status from
				// getInputStream, becomes a RuntimeException that names the URL.
				throw new RuntimeException("页面保存失败! " + url, e);
			} finally {
				// Errors while closing are ignored. The nested finally still disconnects even if a
				// close throws.
				try {
					if (br != null) {
						br.close();
					}
					if (bw != null) {
						bw.close();
					}
				} catch (IOException e) {
				} finally {
					if (httpUrlConn != null) {
						httpUrlConn.disconnect();
					}
				}
			}
		}
	}
}
