// Stand-in for YSDK (Tencent's sign-in, pay and anti-addiction SDK), which no registry serves.
// The platform reaches the game through the listeners kept here.
package com.tencent.ysdk.api;

import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.user.UserListener;

public class YSDKApi {
	public static UserListener userListener;
	public static PayListener payListener;
	public static AntiAddictListener antiAddictListener;
	public static int logouts;
	public static AntiAddictRet reportedRet;
	public static long reportedTime;

	public static void setUserListener(UserListener listener) {
		userListener = listener;
	}

	public static void setPayListener(PayListener listener) {
		payListener = listener;
	}

	public static void setAntiAddictListener(AntiAddictListener listener) {
		antiAddictListener = listener;
	}

	public static void logout() {
		logouts++;
	}

	public static void reportAntiAddictExecute(AntiAddictRet ret, long time) {
		reportedRet = ret;
		reportedTime = time;
	}
}
