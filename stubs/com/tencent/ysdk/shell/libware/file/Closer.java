// Stand-in for YSDK (Tencent's sign-in, pay and anti-addiction SDK), which no registry serves.
package com.tencent.ysdk.shell.libware.file;

import java.io.Closeable;
import java.io.IOException;

public class Closer {
	public static void closeStream(Closeable stream) {
		if (stream == null) {
			return;
		}
		try {
			stream.close();
		} catch (IOException e) {
			Logger.e("YSDK", "close failed: " + e);
		}
	}
}
