// Stand-in for YSDK (Tencent's sign-in, pay and anti-addiction SDK), which no registry serves.
// A config key is read as the Java system property of that name.
package com.tencent.ysdk.shell.framework.config;

public class Config {
	public static String readConfig(String key, String defaultValue) {
		return System.getProperty(key, defaultValue);
	}
}
