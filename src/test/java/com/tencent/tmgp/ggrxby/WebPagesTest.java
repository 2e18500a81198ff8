/*
 * Drives the game's web pages under Robolectric. Each test opens a page activity with an intent,
 * then plays the page script's part by calling the WebView's JavaScript interfaces and its
 * WebViewClient's URL hook. It checks what reaches AppActivity's statics, GameEngine's recorded
 * statements, started activities and toasts. AppActivity keeps the page values in static fields,
 * so launch resets them before every test rather than inheriting another test's values.
 */
package com.tencent.tmgp.ggrxby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import engine.GameEngine;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
	private AppActivity game;

	@Before
	public void launch() {
		// Clearing the recorded statements lets each test read its first statement at index 0.
		GameEngine.statements.clear();
		// The game activity must exist before any page opens, because AppActivity.that is what
		// OpenUrlByBrowserViewH5Pay starts the pay page from.
		game = Robolectric.buildActivity(AppActivity.class).setup().get();
		AppActivity.obUserid = "10001";
		AppActivity.channel = "qq";
		AppActivity.obCoin = "300";
		AppActivity.nDuihuanCar = "4";
		AppActivity.nickname = "玩家名字很长的";
		AppActivity.h5PayUrl = "https://pay.test/h5";
	}

	/**
	 * setup runs create, start and resume with the given intent, so the page reads its extras and
	 * statics just as when it is started for real.
	 */
	private static <T extends Activity> T open(Class<T> page, Intent intent) {
		return Robolectric.buildActivity(page, intent).setup().get();
	}

	// Calls a page's JavaScript interface as the page's script would
	private static Object js(WebView web, String name, String method, Object... args) throws Exception {
		// The object registered under that name is searched for a method matching name and
		// argument count only, so argument types are never compared.
		Object bridge = shadowOf(web).getJavascriptInterface(name);
		for (Method m : bridge.getClass().getMethods()) {
			if (m.getName().equals(method) && m.getParameterCount() == args.length) {
				// The bridge's class need not be public, and a reflective call into it from this
				// class would then be refused without this.
				m.setAccessible(true);
				return m.invoke(bridge, args);
			}
		}
		// A renamed or missing bridge method fails the test here instead of quietly returning
		// null.
		throw new NoSuchMethodException(method);
	}

	@Test
	public void shopPageShowsNicknameAndOpensPayPage() throws Exception {
		Intent intent = new Intent(game, MyBrowserViewNew.class).putExtra("url", "https://shop.test/")
				.putExtra("mytag", 2).putExtra("mystyle", 2);
		MyBrowserViewNew shop = open(MyBrowserViewNew.class, intent);
		WebView web = shop.findViewById(R.id.webViewHF_B);
		assertEquals("https://shop.test/", shadowOf(web).getLastLoadedUrl());
		assertEquals(WebSettings.LOAD_NO_CACHE, web.getSettings().getCacheMode());
		// The 7-character nickname counts as width 14, over 12, so the toast expects its first
		// three and last three characters joined by "...".
		assertEquals("欢迎，玩家名...很长的", ShadowToast.getTextOfLatestToast());
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://shop.test/item"));
		// false lets the WebView load a link on the page's own host, while true for another host
		// means the client takes that link over.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://other.test/"));
		assertEquals("10001", js(web, "android", "getUserid"));
		assertEquals("4", js(web, "android", "getobDuihuanCar"));

		js(web, "android", "onBuy", "item9", "sell2", "order3");
		// The intent is found on the game activity, not the shop, since AppActivity.that starts
		// it.
		Intent payIntent = shadowOf(game).getNextStartedActivity();
		assertEquals(MyBrowserViewHFPay.class.getName(), payIntent.getComponent().getClassName());
		assertEquals("https://pay.test/h5?sellId=sell2&orderId=order3", payIntent.getStringExtra("url"));
		WebView payWeb = open(MyBrowserViewHFPay.class, payIntent).findViewById(R.id.webViewHFPay);
		assertEquals(WebSettings.LOAD_NO_CACHE, payWeb.getSettings().getCacheMode());
		assertEquals("item9", js(payWeb, "apay", "onGetProductId"));
		assertEquals("qq", js(payWeb, "apay", "onGetChannelId"));

		js(web, "android", "beginchat");
		assertEquals("JavaBeginChat();", GameEngine.statements.get(0));
		assertTrue(shop.isFinishing());
	}

	@Test
	public void nicknameWidthCountsWideCharactersDouble() {
		Intent intent = new Intent(game, MyBrowserViewNew.class).putExtra("url", "https://shop.test/");
		MyBrowserViewNew shop = open(MyBrowserViewNew.class, intent);
		// Each of the six wide characters counts 2, giving 12; the extra ASCII letter adds 1,
		// giving 13.
		assertEquals(12, shop.getMyNickNameLength("六个汉字昵称"));
		assertEquals(13, shop.getMyNickNameLength("六个汉字昵称a"));
		AppActivity.nickname = "六个汉字昵称";
		// At width 12 the nickname is returned whole, without the "..." cut.
		assertEquals("六个汉字昵称", shop.getMyNickName());
		shop.findViewById(R.id.widget81).performClick();
		assertTrue(shop.isFinishing());
	}

	@Test
	public void payPageHandsPaymentLinksToClientApp() {
		Intent intent = new Intent(game, MyBrowserViewHFPay.class).putExtra("url", "https://pay.test/h5");
		MyBrowserViewHFPay page = open(MyBrowserViewHFPay.class, intent);
		WebView web = page.findViewById(R.id.webViewHFPay);
		WebViewClient client = shadowOf(web).getWebViewClient();
		assertFalse(client.shouldOverrideUrlLoading(web, "https://pay.test/next"));
		assertFalse(page.isFinishing());

		// With checkActivities on, a started intent that resolves to no activity throws, so only
		// the resolve info added below lets the payment link start.
		shadowOf(game.getApplication()).checkActivities(true);
		String wxPay = "weixin://wap/pay?prepayid=1";
		ResolveInfo wechat = new ResolveInfo();
		wechat.activityInfo = new ActivityInfo();
		wechat.activityInfo.packageName = "com.tencent.mm";
		wechat.activityInfo.name = "com.tencent.mm.Pay";
		shadowOf(game.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(wxPay)),
				wechat);
		client.shouldOverrideUrlLoading(web, wxPay);
		assertEquals(wxPay, shadowOf(page).getNextStartedActivity().getDataString());
		// Handing the link to the other app also finishes the pay page.
		assertTrue(page.isFinishing());

		// No activity is registered for this scheme, so the start fails; the page still finishes
		// and shows the install-check toast.
		MyBrowserViewHFPay second = open(MyBrowserViewHFPay.class, intent);
		WebView secondWeb = second.findViewById(R.id.webViewHFPay);
		shadowOf(secondWeb).getWebViewClient().shouldOverrideUrlLoading(secondWeb, "alipays://platformapi/pay");
		assertTrue(second.isFinishing());
		assertEquals("请检查是否安装客户端", ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(secondWeb).getWebViewClient().shouldOverrideUrlLoading(secondWeb, "close:"));
	}

	@Test
	public void exchangePageLoadsPortraitAndBuys() throws Exception {
		Intent intent = new Intent(game, MyBrowserViewdh.class).putExtra("url", "https://dh.test/|PORTRAIT");
		MyBrowserViewdh page = open(MyBrowserViewdh.class, intent);
		WebView web = page.findViewById(R.id.webViewDH);
		assertEquals("https://dh.test/", shadowOf(web).getLastLoadedUrl());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.getRequestedOrientation());
		assertEquals("300", js(web, "android", "getobCoin"));
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://dh.test/list"));
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://other.test/"));

		// The one-argument onBuy goes to the engine as JavaObBuy('item3'); and closes the page.
		js(web, "android", "onBuy", "item3");
		assertEquals("JavaObBuy('item3');", GameEngine.statements.get(0));
		assertTrue(page.isFinishing());
	}

	@Test
	public void analyticsEventReadsJson() throws Exception {
		// onEvent answers "0" for a JSON object and lets JSONException out for text that isn't
		// JSON.
		assertEquals("0", tokendata.onEvent("level_up", "{\"level\":\"5\",\"map\":\"forest\"}"));
		assertThrows(JSONException.class, () -> tokendata.onEvent("level_up", "not json"));
	}
}
