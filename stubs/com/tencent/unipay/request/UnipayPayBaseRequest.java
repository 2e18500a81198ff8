// Stand-in for the Unipay plug-in SDK (Tencent's billing), which no registry serves; binding works in-process.
package com.tencent.unipay.request;

public class UnipayPayBaseRequest {
	public String offerId;
	public String openId;
	public String openKey;
	public String sessionId;
	public String sessionType;
	public String zoneId;
	public String pf;
	public String pfKey;
	public String acctType;
	public String saveValue;
	public boolean isCanChange;
	public int resId;
	public byte[] resData;
	public String reserv;
	public int mallType;
	public String h5Url;
	public ExtendInfo extendInfo = new ExtendInfo();
	public MPInfo mpInfo = new MPInfo();

	public static class ExtendInfo {
		public String unit;
		public boolean isShowNum;
		public boolean isShowListOtherNum;
	}

	public static class MPInfo {
		public String payChannel;
		public String discountType;
		public String discountUrl;
		public String discoutId;
		public String drmInfo;
		public String extras;
	}
}
