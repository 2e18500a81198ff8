// Stand-in for the Unipay plug-in SDK (Tencent's billing), which no registry serves; binding works in-process.
package com.tencent.unipay.plugsdk;

public class UnipayResponse {
	public int resultCode;
	public int realSaveNum;
	public int payChannel;
	public int payState;
	public int provideState;
	public String resultMsg;
	public String resultInerCode;
	public String extendInfo;
	public String payReserve1;
	public String payReserve2;
	public String payReserve3;
}
