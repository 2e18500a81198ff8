// Stand-in for YSDK (Tencent's sign-in, pay and anti-addiction SDK), which no registry serves.
package com.tencent.ysdk.module.user;

public class UserRelationRet {
	public int flag;
	public String msg;

	@Override
	public String toString() {
		return "UserRelationRet{flag=" + flag + ", msg=" + msg + "}";
	}
}
