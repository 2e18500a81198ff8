package com.tencent.tmgp.ggrxby;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.ysdk.api.YSDKApi;

import engine.GameEngine;

/**
 * The game's main activity: it starts YSDK's callbacks and is the bridge between the game engine
 * and the Java side (login state, the web pages and the values the game hands over for them).
 */
public class AppActivity extends Activity {
	public static AppActivity that;

	// Login state, set by YsdkCallback
	public static int platform;
	public static String openId;
	public static String pf;
	public static String pfKey;
	public static String QQAccessToken;
	public static String AccessToken;
	public static String pay_token;

	// Values the game hands over for its web pages
	public static String obUserid = "";
	public static String channel = "";
	public static String obCoin = "";
	public static String obCoupon = "";
	public static String nDuihuanCar = "";
	public static String nickname = "";
	public static String exp = "";
	public static String level = "";
	public static String h5PayUrl = "";

	// Item of the H5 pay page opened last
	private static String productId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Static so the static helpers can start pages from it; it always points at the activity
		// created last and must be set before OpenUrlByBrowserViewH5Pay runs.
		that = this;
		// One object serves as user, pay and anti-addiction listener, so all three share its
		// state.
		YsdkCallback callback = new YsdkCallback(this);
		YSDKApi.setUserListener(callback);
		YSDKApi.setPayListener(callback);
		YSDKApi.setAntiAddictListener(callback);
	}

	// Hands a script statement to the game engine
	public static void on_java_statechange(String statement) {
		GameEngine.run(statement);
	}

	public static void logined(String openId) {
		// The id goes unescaped between single quotes, so it must hold no quote or backslash, or
		// the statement breaks.
		on_java_statechange("JavaLogined('" + openId + "');");
	}

	public static void letUserLogin() {
		on_java_statechange("JavaLetUserLogin();");
	}

	public static void letUserLogout() {
		YsdkCallback.userLogout();
	}

	public static void beginchat() {
		on_java_statechange("JavaBeginChat();");
	}

	public static void obBuy(String itemID) {
		on_java_statechange("JavaObBuy('" + itemID + "');");
	}

	public static void OpenUrlByBrowserViewH5Pay(String itemID, String sellID, String orderId) {
		// Kept so the pay page can hand it back to its script through getonProductIdFoeWeb.
		productId = itemID;
		Intent intent = new Intent(that, MyBrowserViewHFPay.class);
		// Nothing is URL-encoded: h5PayUrl "P", sellID "s2", orderId "o3" give
		// "P?sellId=s2&orderId=o3".
		intent.putExtra("url", h5PayUrl + "?sellId=" + sellID + "&orderId=" + orderId);
		intent.putExtra("mystyle", 2);
		that.startActivity(intent);
	}

	public static String getobUseridForWeb() {
		return obUserid;
	}

	public static String getChannelForWeb() {
		return channel;
	}

	public static String getobCoinForWeb() {
		return obCoin;
	}

	public static String getobCouponForWeb() {
		return obCoupon;
	}

	public static String getNDuihuanCarForWeb() {
		return nDuihuanCar;
	}

	public static String getNicknameForWeb() {
		return nickname;
	}

	public static String getExp() {
		return exp;
	}

	public static String getLevel() {
		return level;
	}

	public static String getonProductIdFoeWeb() {
		return productId;
	}
}
