// Stand-in for YSDK (Tencent's sign-in, pay and anti-addiction SDK), which no registry serves.
package com.tencent.ysdk.module.antiaddiction.model;

public class AntiAddictRet {
	public int ret;
	public int modal;
	public int type;
	public String ruleFamily;
	public String title;
	public String content;
	public String url;
}
