/*
 * Sends HTTP requests over a connection supplied by a subclass and returns the response body as
 * one string. A request first gets timeouts and common headers, then its own settings and cookies,
 * and is then sent as GET when it has no body or as POST otherwise. Each helper fetches the
 * connection again through getURLConnection, so the subclass must hand back the same connection
 * throughout one request. Failures are printed or logged and yield an empty string. The status
 * helpers give an empty message or -1 when there is no connection. The read timeout is static and
 * shared by every instance.
 */
package com.tencent.ysdk.shell.framework.request;

import android.text.TextUtils;

import com.tencent.ysdk.libware.util.YSDKTextUtils;
import com.tencent.ysdk.shell.framework.config.Config;
import com.tencent.ysdk.shell.framework.verification.UserTips;
import com.tencent.ysdk.shell.libware.file.Closer;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.CommonUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLHandshakeException;

public abstract class BaseConnection {
	protected static final int CONNECT_TIMEOUT = 5000;
	protected static final int DEFAULT_READ_TIMEOUT = 10000;
	public static final String LOG_TAG = "YSDK_REQUEST";
	/**
	 * Zero means not yet loaded. The first constructor fills it in, and later instances reuse that
	 * value.
	 */
	protected static int sRealReadTimeout = 0;

	protected static final String HTTP_REQ_PROPERTY_CHARSET = "Accept-Charset";
	protected static final String HTTP_REQ_VALUE_CHARSET = "UTF-8";

	protected static final String HTTP_REQ_PROPERTY_CONTENT_TYPE = "Content-Type";
	protected static final String HTTP_REQ_VALUE_CONTENT_TYPE = "application/x-www-form-urlencoded";

	protected static final String HTTP_REQ_PROPERTY_CONTENT_LENGTH = "Content-Length";
	protected static final String HTTP_REQ_PROPERTY_ENCODING = "Accept-Encoding";
	protected static final String HTTP_REQ_VALUE_ENCODING = "gzip";

	protected static final String HTTP_REQ_COOKIE = "Cookie";

	protected static final String HTTP_REQ_METHOD_GET = "GET";
	protected static final String HTTP_REQ_METHOD_POST = "POST";

	public BaseConnection() {
		if (sRealReadTimeout == 0) {
			String cfgTimeout = Config.readConfig("YSDK_TIME_OUT",
					"");
			int timeout = CommonUtils.parseInt(cfgTimeout, DEFAULT_READ_TIMEOUT);
			// A parsed value of 0 or below falls back to 10000 ms, so the field is nonzero after
			// the first construction and the config is not read again.
			if (timeout > 0) {
				sRealReadTimeout = timeout;
			} else {
				sRealReadTimeout = DEFAULT_READ_TIMEOUT;
			}
		}
	}

	protected abstract HttpURLConnection getURLConnection();

	/**
	 * doRequest calls this before the request's own setURLConnectionCustomParam, so the request
	 * can replace these headers.
	 */
	private void setURLConnectionCommonPara() {
		HttpURLConnection urlConn = getURLConnection();
		if (urlConn == null) {
			return;
		}
		urlConn.setConnectTimeout(CONNECT_TIMEOUT);
		urlConn.setReadTimeout(sRealReadTimeout);
		urlConn.setUseCaches(false);
		urlConn.setRequestProperty(HTTP_REQ_PROPERTY_CHARSET,
				HTTP_REQ_VALUE_CHARSET);
		urlConn.setRequestProperty(HTTP_REQ_PROPERTY_CONTENT_TYPE,
				HTTP_REQ_VALUE_CONTENT_TYPE);
	}

	private void setURLConnectionCookie(HashMap<String, String> cookieInfo) {
		HttpURLConnection urlConn = getURLConnection();
		if (urlConn == null) {
			return;
		}
		// Appends to any Cookie header already set, for example by the request's custom
		// parameters. An existing "a=1" plus the map {b=2} gives "a=1;b=2;".
		String existingCookies = urlConn.getRequestProperty(HTTP_REQ_COOKIE);
		StringBuilder cookies = new StringBuilder(
				existingCookies == null ? "" : existingCookies);
		if (!TextUtils.isEmpty(cookies.toString())) {
			cookies.append(";");
		} else {
			cookies = new StringBuilder();
		}
		Iterator<Map.Entry<String, String>> iter = cookieInfo.entrySet()
				.iterator();
		Entry<String, String> entry;
		while (iter.hasNext()) {
			entry = iter.next();
			// Entries with an empty key or value are skipped and logged. A map holding only bad
			// entries still rewrites the header, either to its prior text plus ";" or to an empty
			// string.
			if (!YSDKTextUtils.ckIsEmpty(entry.getKey())
					&& !YSDKTextUtils.ckIsEmpty(entry.getValue())) {
				cookies.append(entry.getKey());
				cookies.append("=");
				cookies.append(entry.getValue());
				cookies.append(";");
			} else {
				Logger.d("cookie inf is bad");
			}
		}
		urlConn.setRequestProperty(HTTP_REQ_COOKIE, cookies.toString());
	}

	public String doRequest(HttpRequest request) {
		HttpURLConnection urlConn = getURLConnection();
		// Returns "" instead of throwing, the same result as a failed request, so callers cannot
		// tell the two apart by the return value.
		if (urlConn == null) {
			Logger.e(LOG_TAG, "URLConnection is null");
			return "";
		}
		setURLConnectionCommonPara();
		// 子类配置自己的连接
		request.setURLConnectionCustomParam(urlConn);
		// 增加cookie信息
		if (request.cookieInfo != null && request.cookieInfo.size() > 0) {
			setURLConnectionCookie(request.cookieInfo);
		}
		// 决定HTTP请求的类型
		if (request.data == null) {
			// The choice rests only on null. An empty byte array is still sent as a POST with
			// Content-Length 0.
			return doGetRequest();
		} else {
			return doPostRequest(request.data);
		}
	}

	protected String doGetRequest() {
		String responseStr = "";
		BufferedReader bfReader = null;
		InputStream is = null;
		try {
			HttpURLConnection urlConn = getURLConnection();
			if (urlConn == null) {
				return responseStr;
			}
			urlConn.setRequestMethod(HTTP_REQ_METHOD_GET);
			is = urlConn.getInputStream();
			bfReader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			String line;
			StringBuffer sb = new StringBuffer("");
			// readLine drops line breaks, so a multi-line body comes back joined with no newlines.
			while ((line = bfReader.readLine()) != null) {
				sb.append(line);
			}
			responseStr = sb.toString();
		} catch (SSLHandshakeException e) {
			// 证书有问题，导致握手失败
			Logger.e(LOG_TAG, "javax.net.ssl.SSLPeerUnverifiedException");
			// Only a handshake failure shows a tip to the user. Any other exception is just
			// printed, and the method returns "".
			UserTips.showHttpsErrorTips();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			Closer.closeStream(bfReader);
			Closer.closeStream(is);
		}
		return responseStr;
	}

	protected String doPostRequest(byte[] data) {
		String responseStr = "";
		OutputStream out = null;
		InputStream is = null;
		BufferedReader bfReader = null;

		try {
			HttpURLConnection urlConn = getURLConnection();
			if (urlConn == null) {
				return responseStr;
			}
			urlConn.setRequestMethod(HTTP_REQ_METHOD_POST);
			urlConn.setRequestProperty(HTTP_REQ_PROPERTY_ENCODING,
					HTTP_REQ_VALUE_ENCODING);
			// The length comes from the raw bytes written below, not from any character count.
			urlConn.setRequestProperty(HTTP_REQ_PROPERTY_CONTENT_LENGTH,
					String.valueOf(data.length));
			out = urlConn.getOutputStream();
			out.write(data);

			// A status other than 200 returns "" without reading the body. The caller can still
			// read that status through getResponseCode.
			if (urlConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				is = urlConn.getInputStream();
				// Asking for gzip by hand turns off the connection's own unzipping
				if (HTTP_REQ_VALUE_ENCODING.equalsIgnoreCase(urlConn.getContentEncoding())) {
					is = new GZIPInputStream(is);
				}
				bfReader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
				String line;
				StringBuffer sb = new StringBuffer("");
				while ((line = bfReader.readLine()) != null) {
					sb.append(line);
				}
				responseStr = sb.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The output stream is closed only here, after the response has been read.
			Closer.closeStream(out);
			Closer.closeStream(bfReader);
			Closer.closeStream(is);
		}
		return responseStr;
	}

	public String getResponseMessage() {
		String message = "";
		if (getURLConnection() == null) {
			return message;
		}
		try {
			message = getURLConnection().getResponseMessage();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return message;
	}

	public int getResponseCode() {
		// Stays -1 when there is no connection or when reading the status throws an IOException.
		int code = -1;
		if (getURLConnection() == null) {
			return code;
		}
		try {
			code = getURLConnection().getResponseCode();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return code;
	}

}
