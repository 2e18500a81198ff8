package com.tencent.unipay.plugsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.RemoteException;
import android.webkit.WebView;

import com.tencent.tmgp.ggrxby.AppActivity;
import com.tencent.unipay.plug.UnipayPlugService;
import com.tencent.unipay.request.UnipayGameRequest;
import com.tencent.unipay.request.UnipayGoodsRequest;
import com.tencent.unipay.request.UnipayMonthRequest;
import com.tencent.unipay.request.UnipayNetRequest;
import com.tencent.unipay.request.UnipayUserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UnipayPlugAPITest {
	private AppActivity game;
	private UnipayPlugAPI api;
	private final PayCallback payCallback = new PayCallback();
	private final NetCallback netCallback = new NetCallback();
	private UnipayGoodsRequest goodsRequest;

	static class PayCallback extends IUnipayServiceCallBackPro.Stub {
		UnipayResponse response;

		public void UnipayNeedLogin() {
		}

		public void UnipayCallBack(UnipayResponse resp) {
			response = resp;
		}
	}

	static class NetCallback extends IUnipayNetServiceCallBack.Stub {
		String finished;

		public void UnipayNetServiceFinish(String retCode, String retMsg) {
			finished = retMsg;
		}

		public void UnipayNetServiceStop(String retCode) {
		}

		public void UnipayNetServiceError(String retCode, int errType, String retMsg) {
		}
	}

	@Before
	public void launch() {
		UnipayPlugService.paid = false;
		UnipayPlugService.userInfo = null;
		game = Robolectric.buildActivity(AppActivity.class).setup().get();
		api = new UnipayPlugAPI(game);
	}

	@After
	public void resetEnv() {
		UnipayPlugAPI.envParams = "release";
	}

	// The host's part: the Unipay app installed, its service bound for the plug-in's intent
	private void installUnipay() {
		PackageInfo unipay = new PackageInfo();
		unipay.packageName = "com.tencent.unipay";
		shadowOf(game.getPackageManager()).installPackage(unipay);
		shadowOf(game.getApplication()).setUnbindServiceCallsOnServiceDisconnected(false);
		Intent intent = new Intent("com.tencen.unipay.plug.UnipayPulgService").setPackage("com.tencent.unipay");
		shadowOf(game.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName("com.tencent.unipay", UnipayPlugService.class.getName()), new UnipayPlugService() {
					@Override
					public void UnipayLaunchGoodsPay(UnipayGoodsRequest request, IUnipayServiceCallBackPro callBack)
							throws RemoteException {
						goodsRequest = request;
						super.UnipayLaunchGoodsPay(request, callBack);
					}
				});
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static UnipayGameRequest gameRequest() {
		UnipayGameRequest request = new UnipayGameRequest();
		request.offerId = "1450000001";
		request.saveValue = "60";
		return request;
	}

	@Test
	public void gamePayIsAnsweredUnpaidUnlessPaid() {
		installUnipay();
		api.setEnv("test");
		api.LaunchPay(gameRequest(), payCallback);
		idle();
		assertEquals(2, payCallback.response.resultCode);
		assertEquals(0, payCallback.response.realSaveNum);
		assertEquals("test", UnipayPlugService.env);

		UnipayPlugService.paid = true;
		PayCallback paidCallback = new PayCallback();
		api.LaunchPay(gameRequest(), paidCallback);
		idle();
		assertEquals(0, paidCallback.response.resultCode);
		assertEquals(60, paidCallback.response.realSaveNum);
	}

	@Test
	public void missingAppBindsNothing() {
		api.LaunchPay(gameRequest(), payCallback);
		api.init(new UnipayUserInfo(), "release");
		WebView web = new WebView(game);
		assertNull(api.unipayH5Init(game, web));
		assertEquals(-1, api.UnipayH5PayHook(game, web, "", "wsj_js_bridge_{}", null));
		idle();
		assertTrue(shadowOf(game.getApplication()).getBoundServiceConnections().isEmpty());
		assertNull(payCallback.response);
		assertNull(UnipayPlugService.userInfo);
	}

	@Test
	public void nullRequestOrCallbackIsToasted() {
		installUnipay();
		api.LaunchPay(null, payCallback);
		assertEquals("请求参数不能为空", ShadowToast.getTextOfLatestToast());
		api.LaunchPay(gameRequest(), null);
		assertEquals("回调不能为空", ShadowToast.getTextOfLatestToast());
		idle();
		assertTrue(shadowOf(game.getApplication()).getBoundServiceConnections().isEmpty());
	}

	@Test
	public void netRequestAndInfoQueryReachNetCallback() {
		installUnipay();
		UnipayNetRequest request = new UnipayNetRequest();
		request.reqType = "mp";
		api.LaunchNetRequest(request, netCallback);
		idle();
		assertTrue(netCallback.finished.contains("\"reqType\":\"mp\""));

		NetCallback infoCallback = new NetCallback();
		api.getInfo("subscribe", new UnipayMonthRequest(), infoCallback);
		assertEquals(1, shadowOf(game.getApplication()).getBoundServiceConnections().size());
		idle();
		assertTrue(infoCallback.finished.contains("\"reqType\":\"subscribe\""));
		assertTrue(shadowOf(game.getApplication()).getBoundServiceConnections().isEmpty());
	}

	@Test
	public void initPassesUserInfoAndEnv() {
		installUnipay();
		UnipayUserInfo userInfo = new UnipayUserInfo();
		api.init(userInfo, "test");
		idle();
		assertSame(userInfo, UnipayPlugService.userInfo);
		assertEquals("test", UnipayPlugService.initEnv);

		UnipayNetRequest request = new UnipayNetRequest();
		request.reqType = "mp";
		api.LaunchNetRequest(request, netCallback);
		idle();
		assertTrue(netCallback.finished.contains("\"reqType\":\"mp\""));
		assertTrue(shadowOf(game.getApplication()).getBoundServiceConnections().isEmpty());

		api.init(userInfo, "test");
		idle();
		WebView web = new WebView(game);
		api.unipayH5Init(game, web);
		idle();
		assertEquals("javascript:" + new UnipayPlugService().UnipayH5PayInit(), shadowOf(web).getLastLoadedUrl());
		assertTrue(shadowOf(game.getApplication()).getBoundServiceConnections().isEmpty());
	}

	@Test
	public void h5BridgeLoadsScriptAndAnswersMessages() throws InterruptedException {
		installUnipay();
		WebView web = new WebView(game);
		assertSame(web, api.unipayH5Init(game, web));
		idle();
		assertEquals("javascript:" + new UnipayPlugService().UnipayH5PayInit(), shadowOf(web).getLastLoadedUrl());

		UnipayPlugService.paid = true;
		String goods = "wsj_js_bridge_{\"func\":\"payGoods\",\"params\":\"{\\\"saveValue\\\":\\\"6\\\","
				+ "\\\"resId\\\":\\\"icon\\\",\\\"resData\\\":\\\"aGVsbG8=\\\",\\\"prodcutId\\\":\\\"p1\\\"}\",\"__callback_id\":\"cb'1\"}";
		assertEquals(-2, api.UnipayH5PayHook(game, web, "", goods, null));
		idle();
		String answer = shadowOf(web).getLastLoadedUrl();
		assertTrue(answer, answer.startsWith("javascript:(window.MidasJSBridge && window.MidasJSBridge"
				+ "._handleMsgFromMidas({'__msg_type':'callback','__callback_id':'cb\\u00271','params':"));
		assertTrue(answer, answer.contains("\"realSaveNum\":6"));
		assertEquals("hello", new String(goodsRequest.resData));

		api.UnipayH5PayHook(game, web, "", "wsj_js_bridge_{\"func\":\"getVersion\",\"params\":\"{}\",\"__callback_id\":\"v\"}", null);
		idle();
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("'__callback_id':'v','params':{'resultCode':'0','version'"));
		api.UnipayH5PayHook(game, web, "", "wsj_js_bridge_{\"func\":\"refund\",\"params\":\"{}\",\"__callback_id\":\"u\"}", null);
		idle();
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("\"resultCode\":\"-1001\""));

		Thread binder = new Thread(() -> {
			try {
				api.h5ServiceCallBack.UnipayNeedLogin();
			} catch (RemoteException e) {
				throw new AssertionError(e);
			}
		});
		binder.start();
		binder.join();
		assertFalse(shadowOf(web).getLastLoadedUrl().contains("1018"));
		idle();
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("\"resultCode\":\"1018\""));
	}

	@Test
	public void versionIsManifestVersionName() {
		assertEquals("1.0", api.getUnipayPlugVersion());
	}
}
