// Stand-in for YSDK (Tencent's sign-in, pay and anti-addiction SDK), which no registry serves.
package com.tencent.ysdk.module.pay;

public class PayRet {
	public int ret;
	public int payChannel;
	public int payState;
	public int provideState;
	public String extendInfo;
}
