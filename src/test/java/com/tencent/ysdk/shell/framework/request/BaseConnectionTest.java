/*
 * Runs BaseConnection.doRequest against a local HttpServer on a free port, with TestConnection
 * handing it a prepared HttpURLConnection. The server records the last exchange and request body,
 * then answers two text lines, gzipped for /gzip and with status 500 for /fail. Tests check the
 * method and headers doRequest sends, how it reads or drops the body, the response code and
 * message it keeps, and how the read timeout comes from the YSDK_TIME_OUT property.
 */
package com.tencent.ysdk.shell.framework.request;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.zip.GZIPOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseConnectionTest {
	private HttpServer server;
	private String base;
	private HttpExchange seen;
	private String seenBody;

	static class TestConnection extends BaseConnection {
		/**
		 * May be null, which doRequest must survive.
		 */
		private final HttpURLConnection conn;

		TestConnection(HttpURLConnection conn) {
			this.conn = conn;
		}

		static void resetReadTimeout() {
			// The read timeout is kept in this static, and clearing it lets the next request read
			// YSDK_TIME_OUT again.
			sRealReadTimeout = 0;
		}

		@Override
		protected HttpURLConnection getURLConnection() {
			return conn;
		}
	}

	@Before
	public void startServer() throws IOException {
		// Port 0 lets the system pick a free port; base is then built from the port actually
		// bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			seen = exchange;
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			// The whole request body is read before answering, so POST data can be compared
			// afterwards.
			exchange.getRequestBody().transferTo(body);
			seenBody = body.toString("UTF-8");
			byte[] answer = "first line\nsecond line".getBytes(StandardCharsets.UTF_8);
			if (exchange.getRequestURI().getPath().equals("/gzip")) {
				ByteArrayOutputStream zipped = new ByteArrayOutputStream();
				try (GZIPOutputStream zip = new GZIPOutputStream(zipped)) {
					zip.write(answer);
				}
				answer = zipped.toByteArray();
				exchange.getResponseHeaders().set("Content-Encoding", "gzip");
			}
			// The length is taken after compression, so for /gzip it counts the zipped bytes.
			exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/fail") ? 500 : 200, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		// With the property cleared, the default timeout of 10000 applies.
		System.clearProperty("YSDK_TIME_OUT");
		TestConnection.resetReadTimeout();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private HttpURLConnection open(String path) throws IOException {
		return (HttpURLConnection) new URL(base + path).openConnection();
	}

	@Test
	public void getJoinsBodyAndSendsHeadersAndCookies() throws IOException {
		HttpURLConnection conn = open("/get");
		HttpRequest request = new HttpRequest() {
			@Override
			public void setURLConnectionCustomParam(HttpURLConnection urlConn) {
				urlConn.setRequestProperty("Cookie", "a=1");
			}
		};
		request.cookieInfo = new HashMap<String, String>();
		request.cookieInfo.put("b", "2");
		request.cookieInfo.put("c", "");
		TestConnection connection = new TestConnection(conn);
		// The two lines come back joined with no line break between them.
		assertEquals("first linesecond line", connection.doRequest(request));
		assertEquals("GET", seen.getRequestMethod());
		// The custom "a=1" is followed by "b=2;" from cookieInfo, while the entry c with an empty
		// value is left out.
		assertEquals("a=1;b=2;", seen.getRequestHeaders().getFirst("Cookie"));
		assertEquals("UTF-8", seen.getRequestHeaders().getFirst("Accept-Charset"));
		assertEquals("application/x-www-form-urlencoded", seen.getRequestHeaders().getFirst("Content-Type"));
		assertEquals(10000, conn.getReadTimeout());
		assertEquals(200, connection.getResponseCode());
		assertEquals("OK", connection.getResponseMessage());
	}

	@Test
	public void postSendsDataAndReadsOnlyOk() throws IOException {
		HttpRequest request = new HttpRequest() {
			@Override
			public void setURLConnectionCustomParam(HttpURLConnection urlConn) {
				// Turning output on is what makes the request a POST here.
				urlConn.setDoOutput(true);
			}
		};
		request.data = "k=v&n=1".getBytes(StandardCharsets.UTF_8);
		assertEquals("first linesecond line", new TestConnection(open("/post")).doRequest(request));
		assertEquals("POST", seen.getRequestMethod());
		// "k=v&n=1" is 7 bytes, sent as the Content-Length.
		assertEquals("7", seen.getRequestHeaders().getFirst("Content-Length"));
		assertEquals("k=v&n=1", seenBody);
		assertEquals("gzip", seen.getRequestHeaders().getFirst("Accept-Encoding"));
		// Gzip is asked for, and a gzipped reply is unzipped to the same text.
		assertEquals("first linesecond line", new TestConnection(open("/gzip")).doRequest(request));

		TestConnection failing = new TestConnection(open("/fail"));
		// A 500 reply gives an empty body, yet its code and message are still kept.
		assertEquals("", failing.doRequest(request));
		assertEquals(500, failing.getResponseCode());
		assertEquals("Internal Server Error", failing.getResponseMessage());
	}

	@Test
	public void missingOrBrokenConnectionGivesEmptyAnswer() throws IOException {
		TestConnection none = new TestConnection(null);
		// A null connection gives an empty answer, code -1 and an empty message.
		assertEquals("", none.doRequest(new HttpRequest()));
		assertEquals(-1, none.getResponseCode());
		assertEquals("", none.getResponseMessage());

		HttpURLConnection conn = open("/get");
		// With the server stopped, connecting fails and doRequest returns "" with code -1 rather
		// than throwing.
		server.stop(0);
		TestConnection broken = new TestConnection(conn);
		assertEquals("", broken.doRequest(new HttpRequest()));
		assertEquals(-1, broken.getResponseCode());
	}

	@Test
	public void readTimeoutComesFromConfigWithFallback() throws IOException {
		// Each pair is a property value and the expected timeout: 2500 is used as is, while 0, a
		// negative number or text fall back to 10000.
		String[][] cases = { { "2500", "2500" }, { "0", "10000" }, { "-5", "10000" }, { "soon", "10000" } };
		for (String[] c : cases) {
			System.setProperty("YSDK_TIME_OUT", c[0]);
			TestConnection.resetReadTimeout();
			HttpURLConnection conn = open("/get");
			new TestConnection(conn).doRequest(new HttpRequest());
			assertEquals(c[0], Integer.parseInt(c[1]), conn.getReadTimeout());
		}
	}
}
