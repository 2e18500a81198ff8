// Stand-in for YSDK (Tencent's sign-in, pay and anti-addiction SDK), which no registry serves.
package com.tencent.ysdk.shell.framework.verification;

import com.tencent.ysdk.shell.libware.file.Logger;

public class UserTips {
	public static void showHttpsErrorTips() {
		Logger.e("YSDK", "https certificate error");
	}
}
