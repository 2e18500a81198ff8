// Stand-in for the Unipay plug-in SDK (Tencent's billing), which no registry serves; binding works in-process.
package com.tencent.unipay.plugsdk;

import android.content.Context;
import android.content.pm.PackageManager;

public class UnipayPlugTools {
	private final Context context;

	public UnipayPlugTools(Context context) {
		this.context = context;
	}

	// The stand-in has no test addresses to switch to.
	public void setUrlForTest() {
	}

	public boolean checkUnipayAPP() {
		return isInstalledTencentUnipay(context);
	}

	public static boolean isInstalledTencentUnipay(Context context) {
		try {
			context.getPackageManager().getPackageInfo("com.tencent.unipay", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
