// Stand-in for the Unipay plug-in SDK (Tencent's billing), which no registry serves; binding works in-process.
package com.tencent.unipay.plugsdk;

import android.util.Base64;

public class APBase64 {
	public static byte[] decode(String text) {
		return Base64.decode(text, Base64.DEFAULT);
	}
}
