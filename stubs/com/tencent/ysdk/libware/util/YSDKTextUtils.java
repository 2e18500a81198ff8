// Stand-in for YSDK (Tencent's sign-in, pay and anti-addiction SDK), which no registry serves.
package com.tencent.ysdk.libware.util;

public class YSDKTextUtils {
	public static boolean ckIsEmpty(String text) {
		return text == null || text.length() == 0;
	}
}
