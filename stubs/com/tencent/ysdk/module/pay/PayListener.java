// Stand-in for YSDK (Tencent's sign-in, pay and anti-addiction SDK), which no registry serves.
package com.tencent.ysdk.module.pay;

public interface PayListener {
	void OnPayNotify(PayRet ret);
}
