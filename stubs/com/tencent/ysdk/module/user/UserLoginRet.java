// Stand-in for YSDK (Tencent's sign-in, pay and anti-addiction SDK), which no registry serves.
package com.tencent.ysdk.module.user;

import java.util.Vector;

public class UserLoginRet {
	public int flag;
	public int platform;
	public String open_id;
	public String pf;
	public String pf_key;
	public Vector<UserToken> token = new Vector<UserToken>();
}
