// Stand-in for the Unipay plug-in SDK (Tencent's billing), which no registry serves; binding works in-process.
package com.tencent.unipay.request;

public class UnipayGoodsRequest extends UnipayPayBaseRequest {
	public String goodsTokenUrl;
	public String prodcutId;
	public int tokenType;
}
