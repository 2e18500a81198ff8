// Stand-in for YSDK (Tencent's sign-in, pay and anti-addiction SDK), which no registry serves.
package com.tencent.ysdk.shell.libware.file;

import android.util.Log;

public class Logger {
	public static void d(String msg) {
		Log.d("YSDK", msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
