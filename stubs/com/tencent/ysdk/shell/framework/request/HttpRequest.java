// Stand-in for YSDK (Tencent's sign-in, pay and anti-addiction SDK), which no registry serves.
package com.tencent.ysdk.shell.framework.request;

import java.net.HttpURLConnection;
import java.util.HashMap;

public class HttpRequest {
	public HashMap<String, String> cookieInfo;
	public byte[] data;

	// A request overrides this to set up the connection its own way.
	public void setURLConnectionCustomParam(HttpURLConnection urlConn) {
	}
}
