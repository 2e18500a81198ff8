/*
 * Checks YsdkCallback by calling the listeners that AppActivity's onCreate registered on YSDKApi,
 * the way YSDK would. YSDKApi here keeps the listeners, a logout count and the last reported
 * notice in static fields, and GameEngine records statements, so launch clears them first. Each
 * test then reads what the callback produced: AppActivity's login fields, engine statements, local
 * broadcasts, log lines, dialogs or popups.
 */
package com.tencent.tmgp.ggrxby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.UserToken;
import com.tencent.ysdk.module.user.WakeupRet;

import engine.GameEngine;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class YsdkCallbackTest {
	/**
	 * The statement the callback sends whenever a session ends and the game must return to its
	 * login choice.
	 */
	private static final String RETURN_TO_LOGIN = "JavaReturnToLoginChoose();";
	private AppActivity activity;

	@Before
	public void launch() {
		GameEngine.statements.clear();
		YSDKApi.logouts = 0;
		YSDKApi.reportedRet = null;
		Context app = RuntimeEnvironment.getApplication();
		// The manifest must make AppActivity the launcher; building from this intent starts the
		// game as a user would.
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(AppActivity.class.getName(), launcher.getComponent().getClassName());
		activity = Robolectric.buildActivity(AppActivity.class, launcher).setup().get();
	}

	/**
	 * Runs tasks posted to the main looper, where local broadcasts and the logout after a dialog
	 * click are delivered.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static UserToken token(int type, String value) {
		UserToken t = new UserToken();
		t.type = type;
		t.value = value;
		return t;
	}

	/**
	 * In these tests ret 0 marks a notice to act on; type 1 with modal 1 gives an AlertDialog and
	 * type 3 with modal 0 a web popup.
	 */
	private static AntiAddictRet notice(int ret, int type, int modal) {
		AntiAddictRet n = new AntiAddictRet();
		n.ret = ret;
		n.type = type;
		n.modal = modal;
		n.ruleFamily = "xg_work_tip";
		n.title = "提示";
		n.content = "今日游戏时间已到";
		n.url = "https://notice.test/limit";
		return n;
	}

	@Test
	public void startHandsOneCallbackToYsdk() {
		// A single YsdkCallback serves as user, pay and anti-addiction listener.
		assertSame(activity, AppActivity.that);
		assertTrue(YSDKApi.userListener instanceof YsdkCallback);
		assertSame(YSDKApi.userListener, YSDKApi.payListener);
		assertSame(YSDKApi.userListener, YSDKApi.antiAddictListener);
	}

	@Test
	public void loginSuccessKeepsSessionAndFailureLogsOut() {
		UserLoginRet ret = new UserLoginRet();
		ret.platform = 2;
		ret.open_id = "OPEN1";
		ret.pf = "pf1";
		ret.pf_key = "pfkey1";
		// The type 1 token fills QQAccessToken and the type 2 token fills both AccessToken and
		// pay_token.
		ret.token.add(token(1, "qqtoken"));
		ret.token.add(token(2, "paytoken"));
		YSDKApi.userListener.OnLoginNotify(ret);
		assertEquals(2, AppActivity.platform);
		assertEquals("OPEN1", AppActivity.openId);
		assertEquals("pf1", AppActivity.pf);
		assertEquals("pfkey1", AppActivity.pfKey);
		assertEquals("qqtoken", AppActivity.QQAccessToken);
		assertEquals("paytoken", AppActivity.AccessToken);
		assertEquals("paytoken", AppActivity.pay_token);
		assertEquals(Arrays.asList("JavaLogined('OPEN1');", "JavaLetUserLogin();"), GameEngine.statements);
		assertEquals(0, YSDKApi.logouts);

		// Flag 1001 turns the same result into a failure: one logout and the return-to-login
		// statement, at index 2 after the two login statements.
		ret.flag = 1001;
		YSDKApi.userListener.OnLoginNotify(ret);
		assertEquals(1, YSDKApi.logouts);
		assertEquals(RETURN_TO_LOGIN, GameEngine.statements.get(2));
	}

	@Test
	public void wakeupKeepsSessionOn3302AndLogsOutOn3301() {
		WakeupRet ret = new WakeupRet();
		ret.flag = 3302;
		ret.platform = 1;
		YSDKApi.userListener.OnWakeupNotify(ret);
		assertEquals(1, AppActivity.platform);
		assertEquals(0, YSDKApi.logouts);

		ret.flag = 3301;
		YSDKApi.userListener.OnWakeupNotify(ret);
		assertEquals(1, YSDKApi.logouts);
		assertEquals(Arrays.asList(RETURN_TO_LOGIN), GameEngine.statements);
	}

	@Test
	public void relationResultReachesLocalReceiver() {
		final String[] received = new String[1];
		// The relation result is sent under LOCAL_ACTION with its toString in the "Result" extra,
		// and only arrives after idle.
		LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				received[0] = intent.getStringExtra("Result");
			}
		}, new IntentFilter(YsdkCallback.LOCAL_ACTION));
		UserRelationRet ret = new UserRelationRet();
		ret.msg = "friends";
		YSDKApi.userListener.OnRelationNotify(ret);
		idle();
		assertEquals(ret.toString(), received[0]);
	}

	@Test
	public void payResultIsLoggedAndCrashNoteIsDated() {
		PayRet ret = new PayRet();
		ret.payChannel = 3;
		YSDKApi.payListener.OnPayNotify(ret);
		// The pay result is logged under the UnipayPlugAPI tag with its fields, such as payChannel
		// = 3.
		assertTrue(ShadowLog.getLogsForTag("UnipayPlugAPI").get(0).msg.contains("payChannel = 3"));
		// The crash note carries today's date as yyyy-MM-dd, so the expected prefix is built from
		// the clock.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertTrue(((YsdkCallback) YSDKApi.userListener).OnCrashExtMessageNotify()
				.startsWith("new Upload extra crashing message for bugly on " + today));
	}

	@Test
	public void modalDialogNoticeLogsOutWhenClosedAndIgnoresSecond() {
		AntiAddictRet ret = notice(0, 1, 1);
		YSDKApi.antiAddictListener.onTimeLimitNotify(ret);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("提示", shadowOf(dialog).getTitle());
		assertEquals("今日游戏时间已到", shadowOf(dialog).getMessage());
		assertSame(ret, YSDKApi.reportedRet);

		// While the first notice is being handled, mAntiAddictExecuteState blocks this one: it is
		// not reported and reportedRet stays the first notice.
		YSDKApi.antiAddictListener.onLoginLimitNotify(notice(0, 3, 0));
		assertSame(ret, YSDKApi.reportedRet);

		assertEquals("知道了", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		// The positive button logs out only once the looper runs, then clears the state flag so
		// later notices are handled.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(1, YSDKApi.logouts);
		assertEquals(Arrays.asList(RETURN_TO_LOGIN), GameEngine.statements);
		assertFalse(YsdkCallback.mAntiAddictExecuteState);
	}

	@Test
	public void webNoticeLoadsUrlAndClosesByButton() {
		AntiAddictRet ret = notice(0, 3, 0);
		YSDKApi.antiAddictListener.onLoginLimitNotify(ret);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		WebView web = popup.getContentView().findViewById(R.id.pop_window_webview);
		assertEquals(ret.url, shadowOf(web).getLastLoadedUrl());
		assertSame(ret, YSDKApi.reportedRet);

		// Closing the web popup dismisses it without logging out and still clears the state flag.
		popup.getContentView().findViewById(R.id.pop_window_close).performClick();
		assertFalse(popup.isShowing());
		assertEquals(0, YSDKApi.logouts);
		assertFalse(YsdkCallback.mAntiAddictExecuteState);
	}

	@Test
	public void failedNoticeIsIgnored() {
		// A notice with ret 1 shows nothing and reports nothing.
		YSDKApi.antiAddictListener.onTimeLimitNotify(notice(1, 1, 1));
		assertNull(ShadowAlertDialog.getLatestDialog());
		assertNull(YSDKApi.reportedRet);
	}
}
