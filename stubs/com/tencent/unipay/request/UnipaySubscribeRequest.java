// Stand-in for the Unipay plug-in SDK (Tencent's billing), which no registry serves; binding works in-process.
package com.tencent.unipay.request;

public class UnipaySubscribeRequest extends UnipayPayBaseRequest {
	public boolean autoPay;
	public String remark;
	public String serviceCode;
	public String serviceName;
	public int serviceType;
	public String productId;
}
