// Stand-in for YSDK (Tencent's sign-in, pay and anti-addiction SDK), which no registry serves.
package com.tencent.ysdk.module.user;

public class WakeupRet {
	public int flag;
	public int platform;

	@Override
	public String toString() {
		return "WakeupRet{flag=" + flag + ", platform=" + platform + "}";
	}
}
