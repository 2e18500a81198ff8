// Stand-in for YSDK (Tencent's sign-in, pay and anti-addiction SDK), which no registry serves.
package com.tencent.ysdk.module.user;

public class UserToken {
	public int type;
	public String value;
}
