/*
 * Connects a host app, either native code or a page script in a WebView, to a separately installed
 * payment service reached through Android service binding. Each public entry point resets the mode
 * flags, stores its request, callback or init arguments in fields, then calls the service at once
 * if it is bound, or binds and lets onServiceConnected pick the pending action from those flags.
 * Service callbacks unbind and forward results to the static game callbacks. For the WebView path,
 * a page message is parsed into the flat parameter fields, turned into a typed request, and the
 * result is sent back to the page as a javascript: URL on the main thread. The request, flags,
 * h5Message and webView are shared per instance, so operations must not overlap.
 */
package com.tencent.unipay.plugsdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.Toast;

import com.tencent.unipay.plug.IUnipayService;
import com.tencent.unipay.request.UnipayGameRequest;
import com.tencent.unipay.request.UnipayGoodsRequest;
import com.tencent.unipay.request.UnipayMonthRequest;
import com.tencent.unipay.request.UnipayNetRequest;
import com.tencent.unipay.request.UnipayPayBaseRequest;
import com.tencent.unipay.request.UnipaySubscribeRequest;
import com.tencent.unipay.request.UnipayUserInfo;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Not all state is per instance: gameCallBack, gameNetCallBack, unipayPreLaunchPay and envParams
 * are static, so the last instance to set them wins for every instance.
 */
public class UnipayPlugAPI {

	private Context context = null;
	/**
	 * Set true only inside onServiceConnected, after the setup calls succeed; cleared by unbind
	 * and disconnect. Entry points read it to choose between calling the service now and binding
	 * first.
	 */
	private boolean serviceBinded = false;
	/**
	 * Tracks the package-added receiver. Binding only proceeds once it is registered, and
	 * unbinding only happens while it is set, so receiver and binding live and die together.
	 */
	private boolean hasRegistered = false;

	// 退出登陆错误信息提示
	private String RET_LOGINOUT = "1018";
	// 用户取消时，错误信息提示
	private String RET_USER_CANCEL = "2";
	// 网络错误时，错误信息提示
	private String RET_NETWORK_SYSTEM = "-1002";

	// 纯数据调用支付，如果应用指定的版本底层不支持，返回提示错误码
	private String RET_VESION_NOT_SUPPORT = "-1001";

	public final static String ACCOUNT_TYPE_COMMON = "common";

	public final static String ACCOUNT_TYPE_SECURITY = "secrety";

	public final static String PAY_CHANNEL_BANK = "bank";

	public final static String PAY_CHANNEL_WECHAT = "wechat";

	// 环境模式，默认为release
	public static String envParams = "release";

	/**
	 * The pending request that startPay sends; written by LaunchPay, LaunchNetRequest and getInfo,
	 * and cleared on disconnect.
	 */
	private UnipayPayBaseRequest request = null;
	/**
	 * Given to the service for UI launches of every request type except the net request.
	 */
	private IUnipayServiceCallBackPro.Stub payCallBack = null;
	/**
	 * Given to the service for net requests and for no-UI info queries.
	 */
	private IUnipayNetServiceCallBack.Stub payNetCallBack = null;
	/**
	 * Static, and replaced by every constructor call, so the hook handed to the service uses the
	 * context of the most recently constructed instance.
	 */
	private static IUnipayPreLaunchPay unipayPreLaunchPay;

	/**
	 * True while a pay, net or info call waits to run; onServiceConnected checks it before
	 * isH5Init and isNewInit.
	 */
	private boolean isNewMethod = false;

	/**
	 * isNewInit marks a pending init() call; hasInit records that the service's init already ran.
	 * Once set, LaunchWithUI stops re-sending env and the log flag, and nothing here clears it
	 * again.
	 */
	private boolean isNewInit = false;
	private boolean hasInit = false;

	/**
	 * Binder proxy assigned in onServiceConnected. Code that uses it runs only from that callback
	 * or after checking serviceBinded.
	 */
	private IUnipayService unipayService;

	/*
	 * 功能：构造函数 输入：context 输出： 返回：
	 */
	public UnipayPlugAPI(Context context) {
		this.context = context;
		// Binding and resource lookups go through the application context so they are not tied to
		// one Activity. The receiver, toasts and activity starts still use the constructor's
		// context.
		ApplicationContext = context.getApplicationContext();

		// 设置启动Activity的钩子
		unipayPreLaunchPay = new IUnipayPreLaunchPay.Stub() {
			@Override
			public void StartActivity(String taskID, String activityName) throws RemoteException {
				Intent intent = new Intent();
				intent.setClassName(taskID, activityName);
				context.startActivity(intent);
			}
		};

		// Each result first unbinds, which ends the connection for this operation, and only then
		// forwards the result. If gameCallBack is null the result is dropped.
		payCallBack = new IUnipayServiceCallBackPro.Stub() {
			@Override
			public void UnipayNeedLogin() throws RemoteException {
				unbindUnipayService();
				if (null != gameCallBack)
					gameCallBack.UnipayNeedLogin();
			}

			@Override
			public void UnipayCallBack(UnipayResponse resp) throws RemoteException {
				unbindUnipayService();
				if (null != gameCallBack)
					gameCallBack.UnipayCallBack(resp);
			}

		};

		// Follows the same rule as payCallBack: unbind on every outcome, then forward to
		// gameNetCallBack if one is set.
		payNetCallBack = new IUnipayNetServiceCallBack.Stub() {
			@Override
			public void UnipayNetServiceFinish(String retCode, String retMsg) throws RemoteException {
				unbindUnipayService();
				if (null != gameNetCallBack)
					gameNetCallBack.UnipayNetServiceFinish(retCode, retMsg);
			}

			@Override
			public void UnipayNetServiceStop(String retCode) throws RemoteException {
				unbindUnipayService();
				if (null != gameNetCallBack)
					gameNetCallBack.UnipayNetServiceStop(retCode);
			}

			@Override
			public void UnipayNetServiceError(String retCode, int errType, String retMsg) throws RemoteException {
				unbindUnipayService();
				if (null != gameNetCallBack)
					gameNetCallBack.UnipayNetServiceError(retCode, errType, retMsg);
			}

		};
	}

	/*
	 * 功能：绑定unipay服务 输入： 输出： 返回：
	 */
	private void bindUnipayService() {

		// 绑定service
		Log.i(LOG_TAG, "bindUnipayService");

		// The receiver is registered before binding so that a later install of the payment package
		// triggers bindUnipayService again. Maximum priority asks to be delivered ahead of other
		// receivers.
		if (!hasRegistered) {
			try {
				IntentFilter intentFilter = new IntentFilter();
				intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
				intentFilter.addDataScheme("package");
				intentFilter.setPriority(Integer.MAX_VALUE);
				context.registerReceiver(broadcast, intentFilter);
				hasRegistered = true;
			} catch (Exception e) {
				Log.i(LOG_TAG, "registerReceiver error");
				hasRegistered = false;
			}
		}
		// If registration failed, no bind is attempted and the pending action stored by the caller
		// never runs.
		if (hasRegistered) {
			try {
				Intent i = new Intent("com.tencen.unipay.plug.UnipayPulgService");
				// The intent names the target package explicitly, as Android requires for
				// bindService on newer releases.
				i.setPackage("com.tencent.unipay");
				// BIND_AUTO_CREATE starts the service if needed. The result arrives later,
				// asynchronously, in unipayServiceConnection.
				ApplicationContext.bindService(i, unipayServiceConnection, Context.BIND_AUTO_CREATE);
			} catch (Exception e) {
				Log.i(LOG_TAG, "bindUnipayService error");
			}
		}

	}

	private void unbindUnipayService() {
		// Guarded by hasRegistered, so a second call in the same operation does nothing. Any
		// exception from unregistering or unbinding is swallowed. serviceBinded is cleared before
		// unbinding, so the next entry point binds again.
		Log.i(LOG_TAG, "unbindUnipayService");
		try {
			if (hasRegistered) {
				context.unregisterReceiver(broadcast);
				hasRegistered = false;
				serviceBinded = false;
				ApplicationContext.unbindService(unipayServiceConnection);
			}
		} catch (Exception e) {

		}
	}

	private ServiceConnection unipayServiceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder service) {
			unipayService = IUnipayService.Stub.asInterface(service);
			// The setup order is Initialize, env, log flag, mark bound, hand over the launch hook,
			// then run the pending action. If a call throws, the later steps are skipped, and
			// serviceBinded stays false if the throw comes before it is set.
			try {
				unipayService.Initialize();
				unipayService.setEnv(envParams);
				unipayService.setLogEnable(logEnable);
				serviceBinded = true;
				Log.i(LOG_TAG, "onServiceConnected ");
				unipayService.UnipayPreLaunchPay(unipayPreLaunchPay);
				Log.d("judger", "newMethod=" + isNewMethod + " isH5Init=" + isH5Init + "  isNewInit="
						+ isNewInit);

				// Only one pending action runs. Because each entry point calls initMethodJudger
				// first, calling init() and then LaunchPay before the connection arrives leaves
				// only isNewMethod set, so only the payment starts.
				if (isNewMethod) {
					startPay();
				} else if (isH5Init) {
					webviewLoadUrl();
				} else if (isNewInit) {
					// Uses the userInfo and env that init() stored before binding.
					unipayService.init(userInfo, env);
					hasInit = true;
				}
			} catch (RemoteException ex) {
			}
		}

		public void onServiceDisconnected(ComponentName name) {
			// Disconnect drops the pending request and flags. gameCallBack is static, so this
			// clears it for every instance. hasRegistered is left as it was, so the receiver stays
			// registered.
			isNewMethod = false;
			request = null;
			gameCallBack = null;
			serviceBinded = false;
			isH5Init = false;
			Log.i(LOG_TAG, "onServiceDisConnected ");
		}
	};

	/**
	 * 广播的作用: unipay安装后重新绑定服务
	 */
	private BroadcastReceiver broadcast = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// An added package's data string has the form package:<name>, so endsWith matches the
			// payment package and triggers a rebind.
			if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
				String packageName = intent.getDataString();
				if (packageName.endsWith("com.tencent.unipay"))
					bindUnipayService();
			}
		}
	};

	/**
	 * Set by LaunchPay to either the caller's callback or h5ServiceCallBack; payCallBack reads it
	 * when the service answers.
	 */
	protected static IUnipayServiceCallBackPro gameCallBack;
	/**
	 * Passed as the game callback for page-initiated payments. It turns service results into JSON
	 * text and hands it to callBack, which injects it into the page. payCallBack has already
	 * unbound by the time this runs.
	 */
	IUnipayServiceCallBackPro.Stub h5ServiceCallBack = new IUnipayServiceCallBackPro.Stub() {

		public void UnipayNeedLogin() throws RemoteException {
			// Call back with 1018 for re-login
			JSONObject obj = new JSONObject();
			try {
				obj.put("resultCode", RET_LOGINOUT);
				obj.put("resultMsg", "login out");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			callBack(obj.toString());

		}

		public void UnipayCallBack(UnipayResponse response) throws RemoteException {
			String params = "";
			try {
				// Copies every response field into a flat JSON object under the same key name, so
				// the page receives the whole response.
				JSONObject obj = new JSONObject();
				obj.put("resultCode", response.resultCode);
				obj.put("resultMsg", response.resultMsg);
				obj.put("resultInerCode", response.resultInerCode);
				obj.put("realSaveNum", response.realSaveNum);
				obj.put("payChannel", response.payChannel);
				obj.put("payState", response.payState);
				obj.put("provideState", response.provideState);
				obj.put("extendInfo", response.extendInfo);
				obj.put("payReserve1", response.payReserve1);
				obj.put("payReserve2", response.payReserve2);
				obj.put("payReserve3", response.payReserve3);
				params = obj.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			callBack(params);

		}
	};

	/**
	 * Set by LaunchNetRequest and getInfo; payNetCallBack reads it when a net or info call
	 * finishes.
	 */
	protected static IUnipayNetServiceCallBack gameNetCallBack;

	/*
	 * 功能：设置offer id 输入：offerId：分配的offer id 输出： 返回：
	 */
	public void setOfferId(String offerId) {
		this.offerId = offerId;
	}

	/*
	 * 功能：设置环境模式 输入：envParams：环境模式 输出： 返回：
	 */
	public void setEnv(String envParams) {
		// Static, so it affects all instances. It is read on every connect, in LaunchWithUI before
		// init has run, and in getInfoWithoutUI.
		UnipayPlugAPI.envParams = envParams;
	}

	/*
	 * 功能：设置是否打印日志 输入：boolean logEnable： 输出： 返回：
	 */
	private boolean logEnable = true;

	public void setLogEnable(boolean logEnable) {
		// Applied to the service on connect and again before each launch.
		this.logEnable = logEnable;
	}

	/*
	 * 功能：获取当前应用的版本号 输入： 输出： 返回：String, 出错时返回空字符串
	 */
	public String getUnipayPlugVersion() {
		String versionName = "";
		try {
			// Looks up the host app's own package, not the payment app, so this reports the
			// caller's version name; it returns "" on any failure.
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionName = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

	// 以下是通用接口
	/*
	 * 功能: 启动拉起支付 输入: UnipayPayBaseRequest request: 拉起支付的一些参数
	 * IUnipayServiceCallBackPro callBack: 回调接口 输出: 返回:
	 */
	public void LaunchPay(UnipayPayBaseRequest request, IUnipayServiceCallBackPro callBack) {
		// Flags are reset and the static callback is replaced before any check, so a call that
		// fails a check still overwrites gameCallBack. The checks run in order: app present,
		// request non-null, callback non-null.
		initMethodJudger();
		isH5Init = false;
		isUIInterface = true;
		gameCallBack = callBack;
		if (!checkUnipayAPP())
			return;
		if (!checkLaunchRequest(request))
			return;
		if (callBack == null) {// 如果回调函数为空,则提示并退出
			Toast.makeText(ApplicationContext, "回调不能为空", Toast.LENGTH_LONG).show();
			return;
		}
		isNewMethod = true;
		this.request = request;
		// If already bound the payment starts now; otherwise the bind completes first and
		// onServiceConnected calls startPay because isNewMethod is set.
		if (serviceBinded) {
			startPay();
		} else {
			bindUnipayService();

		}
	}

	/*
	 * 功能：发起网络请求 输入：UnipayNetRequest request：请求的参数 输出： 返回：
	 */
	public void LaunchNetRequest(UnipayNetRequest request, IUnipayNetServiceCallBack callback) {
		// Same flow as LaunchPay but with the net callback. isUIInterface is true, so startPay
		// takes the UI path, where a UnipayNetRequest goes to UnipayLaunchNetRequest.
		initMethodJudger();
		isH5Init = false;
		isUIInterface = true;
		gameNetCallBack = callback;
		if (!checkUnipayAPP())
			return;
		if (!checkLaunchRequest(request))
			return;
		if (callback == null) {// 如果回调函数为空,则提示并退出
			Toast.makeText(ApplicationContext, "回调不能为空", Toast.LENGTH_LONG).show();
			return;
		}
		isNewMethod = true;
		this.request = request;
		if (serviceBinded) {
			startPay();
		} else {
			bindUnipayService();
		}
	}

	/**
	 * 不带界面的信息查询
	 */
	public void getInfo(String reqType,UnipayPayBaseRequest request, IUnipayNetServiceCallBack callBack){
		// No-UI query. startPay picks getInfoWithoutUI only when reqType is non-empty. A null
		// callback is only logged, not shown as a toast.
		initMethodJudger();
		isH5Init = false;
		isUIInterface = false;
		this.reqType = reqType;
		gameNetCallBack = callBack;
		if (!checkUnipayAPP())
			return;
		if (!checkLaunchRequest(request))
			return;
		if (callBack == null) {
			Log.i("TencentPay", "callBack 为空");
			return;
		}
		isNewMethod = true;
		this.request = request;
		if (serviceBinded) {
			startPay();
		} else {
			bindUnipayService();
		}
	}

	/*
	 * 功能:用于H5绑定插件 输入: 输出: 返回:
	 */
	/**
	 * @param activity
	 * @param webView
	 * @return 返回:绑定后的WebView对象, 检查不通过时返回null
	 */
	public WebView unipayH5Init(Activity activity, WebView webView) {
		// Returns the same WebView when the app check passes, or null otherwise. The WebView is
		// kept so that later results can be injected into it.
		initMethodJudger();

		if (checkUnipayAPP()) {
			this.webView = webView;
			try {
				// isH5Init makes onServiceConnected inject the bridge script if the service is not
				// yet bound.
				isH5Init = true;
				if (serviceBinded) {
					webviewLoadUrl();
				} else {
					bindUnipayService();
				}
				return webView;
			} catch (Exception e) {
				Log.e("UnipaySDK ", "h5 init error");
				return null;
			}
		}
		return null;
	}

	/*
	 * 功能:WebView载入unipay提供的用于于API交互的Javascript内容
	 */
	private void webviewLoadUrl() {
		try {
			// Asks the service for the bridge script and runs it in the page. The connection is
			// then released at once; page payments bind again through LaunchPay.
			String script = unipayService.UnipayH5PayInit();
			webView.loadUrl("javascript:" + script);
			Log.i("webView", "load js in init " + script);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		unbindUnipayService();
	}

	/*
	 * 功能: H5拦截器,用于拦截H5的交易,并提交交易到unipay进行处理 输入: Activity activity:所属的TActivity
	 * WebView webView:所属webView String url:URL字符串 String message : 拦截的客户交易的信息 JsResult
	 * result : 输出: 返回: -1 : 检查不通过, -2 : 表示处理完成
	 */
	public int UnipayH5PayHook(Activity activity, WebView webView, String url, String message, JsResult result) {

		// Returns -2 whenever the app check passes, even if the message lacks the prefix or its
		// JSON fails to parse; returns -1 only when the check fails.
		if (checkUnipayAPP()) { // 检查不通过时,返回-1
			if (message != null && message.startsWith(MIDAS_JS_TAG)) {
				try {
					// The message after the prefix must be JSON holding "func" and "params".
					// params is read as a string and parsed again. h5Message keeps the latest
					// message because callBack reads its __callback_id.
					this.h5Message = message.substring(MIDAS_JS_TAG.length(), message.length());
					JSONObject mainObj = new JSONObject(h5Message);
					String func = mainObj.getString("func");
					String paramsStr = mainObj.getString("params");
					JSONObject jsonObject = new JSONObject(paramsStr);
					// params resets every field before filling it, so values from an earlier
					// message never carry over.
					params(jsonObject);
					toPay(func, jsonObject);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return -2; // -2 : 表示处理完成
		}
		return -1;
	}

	// 收到消息后,解析对应在调对应的接口
	private void toPay(String func, JSONObject jsonObj) {
		// Routes on func; any other name is answered at once with RET_VESION_NOT_SUPPORT instead
		// of being ignored.
		if (FUNC_VERSION.equals(func)) {
			getVersion();
		} else if (FUNC_GAME.equals(func)) {
			payGame(jsonObj);
		} else if (FUNC_GOODS.equals(func)) {
			payGoods(jsonObj);
		} else if (FUNC_SUBSCRIBE.equals(func)) {
			paySubscribe(jsonObj);
		} else if (FUNC_MONTH.equals(func)) {
			payMonth(jsonObj);
		} else if (FUNC_NET.equals(func)) {
			payNet(jsonObj);
		} else {
			// 当不支持该接口时,此处做一个返回
			JSONObject obj = new JSONObject();
			try {
				obj.put("resultCode", RET_VESION_NOT_SUPPORT);
				obj.put("resultMsg", "version not support");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			callBack(obj.toString());
		}
	}

	// 检查Unipay的最新版本是否已安装
	private boolean checkUnipayAPP() {
		UnipayPlugTools unipayTools = new UnipayPlugTools(context);

		unipayTools.setUrlForTest();

		// Runs the check with a fresh helper each time; a false result stops every entry point
		// that calls it.
		return unipayTools.checkUnipayAPP();

	}

	// 检查交易的请求参数不能为空
	private boolean checkLaunchRequest(UnipayPayBaseRequest request) {
		// Shows a short toast and returns false; callers then return without binding.
		if (request == null) {
			Toast.makeText(context, "请求参数不能为空", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	// 是否用标准界面
	private boolean isUIInterface = true;
	private String reqType = "";

	// =====会话相关=====
	// offer id, 支付平台每个应用的唯一标识
	private String offerId = "";
	// openid,支付平台的用户标识
	private String openId = "";
	// openkey，应用拉取的用户会话密钥
	private String openKey = "";
	// session id,游戏拉起专用
	private String sessionId = "";
	// session type,游戏拉起专用
	private String sessionType = "";
	// zone id
	private String zoneId = "";
	// pf
	private String pf = "";
	// pf key,对应pf
	private String pfKey = "";
	// 充值数额
	private String saveValue = "";
	/**
	 * Defaults to true when the page omits the key.
	 */
	private boolean isCanChange = true;
	// 资源id，R.drawable.*形式
	private int resId = 0;
	/**
	 * Icon image bytes, either PNG data decoded from resId or bytes decoded from base64 resData.
	 */
	private byte[] resData = null;
	// 账号类型
	private String acctType = "";
	// 支付预留参数
	private String reserv = "";
	// 商城类型
	private int mallType = 0;
	// 当前h5游戏所在url
	private String h5Url = "";

	// 游戏币名称
	private String unit = "";
	// 是否显示游戏币个数
	private boolean isShowNum = true;
	// 是否列出在购买其他游戏币界面中
	private boolean isShowListOtherNum = true;
	// 支付渠道
	private String payChannel = "";
	// 优惠方式
	private String discountType = "";
	// 获取优惠方式
	private String discountUrl = "";
	// 优惠码
	private String drmInfo = "";
	// 优惠专用参数
	private String discoutId = "";
	// 支付通道专用参数
	private String extras = "";

	/**
	 * Set by unipayH5Init and read on connect. Every other entry point clears it so the script is
	 * not injected again.
	 */
	private boolean isH5Init = false;

	/**
	 * Parses the page's params into the flat fields. Any throw aborts the rest, leaving later keys
	 * at their defaults. For example, "isCanChange":"maybe" makes getBoolean throw, so resId,
	 * acctType and the keys after it are never read.
	 */
	private void params(JSONObject jsonObject) {
		offerId = "";
		openId = "";
		openKey = "";
		sessionId = "";
		sessionType = "";
		zoneId = "";
		pf = "";
		pfKey = "";
		saveValue = "";
		isCanChange = true;
		resId = 0;
		resData = null;
		acctType = "";
		reserv = "";
		mallType = 0;
		h5Url = "";

		unit = "";
		isShowNum = true;
		isShowListOtherNum = true;
		payChannel = "";
		discountType = "";
		discountUrl = "";
		drmInfo = "";
		discoutId = "";
		extras = "";

		try {
			if (jsonObject.has("offerId")) {
				offerId = jsonObject.getString("offerId");
			}
			if (jsonObject.has("openId")) {
				openId = jsonObject.getString("openId");
			}
			if (jsonObject.has("openKey")) {
				openKey = jsonObject.getString("openKey");
			}
			if (jsonObject.has("sessionId")) {
				sessionId = jsonObject.getString("sessionId");
			}
			if (jsonObject.has("sessionType")) {
				sessionType = jsonObject.getString("sessionType");
			}
			if (jsonObject.has("zoneId")) {
				zoneId = jsonObject.getString("zoneId");
			}
			if (jsonObject.has("pf")) {
				pf = jsonObject.getString("pf");
			}
			if (jsonObject.has("pfKey")) {
				pfKey = jsonObject.getString("pfKey");
			}
			if (jsonObject.has("saveValue")) {
				saveValue = jsonObject.getString("saveValue");
			}
			if (jsonObject.has("isCanChange")) {
				isCanChange = jsonObject.getBoolean("isCanChange");
			}

			if (jsonObject.has("resId")) {
				Log.i("resId in parse", "jsonobj has resId");

				try {
					// A numeric resId is used as is. A string starting with 0x or 0X is parsed as
					// hex: "0x7f0200a8" becomes "7f0200a8", which is 2130837672. Any other string
					// leaves resId at 0.
					resId = jsonObject.getInt("resId");
				} catch (JSONException e) {
					Log.i("resId is string", jsonObject.getString("resId"));
					// resId可能为十六进制字符串, 如 0x7f0200a8
					String str = jsonObject.getString("resId");
					if (str != null && (str.startsWith("0x") || str
							.startsWith("0X"))) {
						str = str.substring(2);
						// A hex value above 7fffffff makes Integer.valueOf throw
						// NumberFormatException. The outer catch handles it, ending the parse.
						resId = Integer.valueOf(str, 16);//转换成十进制
					}
				}
				Log.i("in parse js resId is ", "" + resId);

				// The resource is looked up in the host app's resources and re-encoded as lossless
				// PNG; PNG ignores the quality value of 100.
				Bitmap bmp = BitmapFactory.decodeResource(
						ApplicationContext.getResources(), resId);
				if (bmp != null) {
					ByteArrayOutputStream output = new ByteArrayOutputStream();
					bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
					resData = output.toByteArray();
				}

				// resId已转换为resData，使用完要清空
				resId = 0;

			}

			// Read after resId, so when both keys are given a non-empty base64 value replaces the
			// decoded icon. Even a null or empty decode result is stored.
			if (jsonObject.has("resData")) {
				String resDataBase64 = jsonObject.getString("resData");
				Log.i("resData in parseJson ", resDataBase64);
				if (!TextUtils.isEmpty(resDataBase64)) {
					byte[] decoded = APBase64.decode(resDataBase64);
					if (decoded == null || decoded.length == 0)
						Log.i("DataRes", "is null");
					resData = decoded;
					Log.i("DataRes", String.valueOf(decoded));
				}
			}
			if (jsonObject.has("acctType")) {
				acctType = jsonObject.getString("acctType");
			}
			if (jsonObject.has("reserv")) {
				reserv = jsonObject.getString("reserv");
			}
			if (jsonObject.has("mallType")) {
				mallType = jsonObject.getInt("mallType");
			}
			if (jsonObject.has("h5Url")) {
				h5Url = jsonObject.getString("h5Url");
			}
			if (jsonObject.has("unit")) {
				unit = jsonObject.getString("unit");
			}
			if (jsonObject.has("isShowNum")) {
				isShowNum = jsonObject.getBoolean("isShowNum");
			}
			if (jsonObject.has("isShowListOtherNum")) {
				isShowListOtherNum = jsonObject
						.getBoolean("isShowListOtherNum");
			}
			if (jsonObject.has("payChannel")) {
				payChannel = jsonObject.getString("payChannel");
			}
			if (jsonObject.has("discountType")) {
				discountType = jsonObject.getString("discountType");
			}
			if (jsonObject.has("discountUrl")) {
				discountUrl = jsonObject.getString("discountUrl");
			}
			if (jsonObject.has("drmInfo")) {
				drmInfo = jsonObject.getString("drmInfo");
			}
			if (jsonObject.has("discoutId")) {
				discoutId = jsonObject.getString("discoutId");
			}

			if (jsonObject.has("extras")) {
				extras = jsonObject.getString("extras");
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Builds a game request from the parsed fields and sends it through LaunchPay with
	 * h5ServiceCallBack, so the result returns to the page.
	 */
	private void payGame(JSONObject jsonObj) {
		UnipayGameRequest request = new UnipayGameRequest();
		request.offerId = offerId;
		request.openId = openId;
		request.openKey = openKey;
		request.sessionId = sessionId;
		request.sessionType = sessionType;
		request.zoneId = zoneId;
		request.pf = pf;
		request.pfKey = pfKey;
		request.acctType = acctType;
		request.saveValue = saveValue;
		request.isCanChange = isCanChange;
		request.resId = resId;
		request.resData = resData;
		request.reserv = reserv;
		request.mallType = mallType;
		request.h5Url = h5Url;

		request.extendInfo.unit = unit;
		request.extendInfo.isShowNum = isShowNum;
		request.extendInfo.isShowListOtherNum = isShowListOtherNum;

		request.mpInfo.payChannel = payChannel;
		request.mpInfo.discountType = discountType;
		request.mpInfo.discountUrl = discountUrl;
		request.mpInfo.discoutId = discoutId;
		request.mpInfo.drmInfo = drmInfo;
		request.mpInfo.extras = extras;

		LaunchPay(request, h5ServiceCallBack);
	}

	/**
	 * Adds the goods-only keys. If one has the wrong type the JSON error leaves it and the keys
	 * after it at their defaults.
	 */
	private void payGoods(JSONObject jsonObj) {
		UnipayGoodsRequest request = new UnipayGoodsRequest();
		request.offerId = offerId;
		request.openId = openId;
		request.openKey = openKey;
		request.sessionId = sessionId;
		request.sessionType = sessionType;
		request.zoneId = zoneId;
		request.pf = pf;
		request.pfKey = pfKey;
		request.acctType = acctType;
		request.saveValue = saveValue;
		request.isCanChange = isCanChange;
		request.resId = resId;
		request.resData = resData;
		request.reserv = reserv;
		request.mallType = mallType;
		request.h5Url = h5Url;
		try {
			if (jsonObj.has("goodsTokenUrl")) {
				request.goodsTokenUrl = jsonObj.getString("goodsTokenUrl");
			}
			if (jsonObj.has("prodcutId")) {
				request.prodcutId = jsonObj.getString("prodcutId");
			}
			if (jsonObj.has("tokenType")) {
				request.tokenType = jsonObj.getInt("tokenType");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		request.extendInfo.unit = unit;
		request.extendInfo.isShowNum = isShowNum;
		request.extendInfo.isShowListOtherNum = isShowListOtherNum;

		request.mpInfo.payChannel = payChannel;
		request.mpInfo.discountType = discountType;
		request.mpInfo.discountUrl = discountUrl;
		request.mpInfo.discoutId = discoutId;
		request.mpInfo.drmInfo = drmInfo;
		request.mpInfo.extras = extras;

		LaunchPay(request, h5ServiceCallBack);

	}

	/**
	 * Adds the month-only keys autoPay, remark, serviceCode, serviceName and serviceType, reading
	 * them in that order.
	 */
	private void payMonth(JSONObject jsonObj) {
		UnipayMonthRequest request = new UnipayMonthRequest();

		request.offerId = offerId;
		request.openId = openId;
		request.openKey = openKey;
		request.sessionId = sessionId;
		request.sessionType = sessionType;
		request.zoneId = zoneId;
		request.pf = pf;
		request.pfKey = pfKey;
		request.acctType = acctType;
		request.saveValue = saveValue;
		request.isCanChange = isCanChange;
		request.resId = resId;
		request.resData = resData;
		request.reserv = reserv;
		request.mallType = mallType;
		request.h5Url = h5Url;

		try {
			if (jsonObj.has("autoPay")) {
				request.autoPay = jsonObj.getBoolean("autoPay");
			}
			if (jsonObj.has("remark")) {
				request.remark = jsonObj.getString("remark");
			}
			if (jsonObj.has("serviceCode")) {
				request.serviceCode = jsonObj.getString("serviceCode");
			}
			if (jsonObj.has("serviceName")) {
				request.serviceName = jsonObj.getString("serviceName");
			}
			if (jsonObj.has("serviceType")) {
				request.serviceType = jsonObj.getInt("serviceType");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		request.extendInfo.unit = unit;
		request.extendInfo.isShowNum = isShowNum;
		request.extendInfo.isShowListOtherNum = isShowListOtherNum;

		request.mpInfo.payChannel = payChannel;
		request.mpInfo.discountType = discountType;
		request.mpInfo.discountUrl = discountUrl;
		request.mpInfo.discoutId = discoutId;
		request.mpInfo.drmInfo = drmInfo;
		request.mpInfo.extras = extras;

		LaunchPay(request, h5ServiceCallBack);

	}

	/**
	 * Reads the same keys as payMonth plus productId.
	 */
	private void paySubscribe(JSONObject jsonObj) {
		UnipaySubscribeRequest request = new UnipaySubscribeRequest();
		request.offerId = offerId;
		request.openId = openId;
		request.openKey = openKey;
		request.sessionId = sessionId;
		request.sessionType = sessionType;
		request.zoneId = zoneId;
		request.pf = pf;
		request.pfKey = pfKey;
		request.acctType = acctType;
		request.saveValue = saveValue;
		request.isCanChange = isCanChange;
		request.resId = resId;
		request.resData = resData;
		request.reserv = reserv;
		request.mallType = mallType;
		request.h5Url = h5Url;

		try {
			if (jsonObj.has("autoPay")) {
				request.autoPay = jsonObj.getBoolean("autoPay");
			}
			if (jsonObj.has("remark")) {
				request.remark = jsonObj.getString("remark");
			}
			if (jsonObj.has("serviceCode")) {
				request.serviceCode = jsonObj.getString("serviceCode");
			}
			if (jsonObj.has("serviceName")) {
				request.serviceName = jsonObj.getString("serviceName");
			}
			if (jsonObj.has("serviceType")) {
				request.serviceType = jsonObj.getInt("serviceType");
			}
			if (jsonObj.has("productId")) {
				request.productId = jsonObj.getString("productId");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		request.extendInfo.unit = unit;
		request.extendInfo.isShowNum = isShowNum;
		request.extendInfo.isShowListOtherNum = isShowListOtherNum;

		request.mpInfo.payChannel = payChannel;
		request.mpInfo.discountType = discountType;
		request.mpInfo.discountUrl = discountUrl;
		request.mpInfo.discoutId = discoutId;
		request.mpInfo.drmInfo = drmInfo;
		request.mpInfo.extras = extras;

		LaunchPay(request, h5ServiceCallBack);

	}

	/**
	 * reqType goes into the request, but the call still goes through LaunchNetRequest and the UI
	 * path.
	 */
	private void payNet(JSONObject jsonObj) {
		UnipayNetRequest request = new UnipayNetRequest();
		request.offerId = offerId;
		request.openId = openId;
		request.openKey = openKey;
		request.sessionId = sessionId;
		request.sessionType = sessionType;
		request.zoneId = zoneId;
		request.pf = pf;
		request.pfKey = pfKey;
		request.acctType = acctType;
		request.saveValue = saveValue;
		request.isCanChange = isCanChange;
		request.resId = resId;
		request.resData = resData;
		request.reserv = reserv;
		request.mallType = mallType;
		request.h5Url = h5Url;
		try {
			if (jsonObj.has("reqType")) {
				request.reqType = jsonObj.getString("reqType");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		request.extendInfo.unit = unit;
		request.extendInfo.isShowNum = isShowNum;
		request.extendInfo.isShowListOtherNum = isShowListOtherNum;

		request.mpInfo.payChannel = payChannel;
		request.mpInfo.discountType = discountType;
		request.mpInfo.discountUrl = discountUrl;
		request.mpInfo.discoutId = discoutId;
		request.mpInfo.drmInfo = drmInfo;
		request.mpInfo.extras = extras;

		// Net outcomes map to page results. Stop becomes RET_USER_CANCEL and error becomes
		// RET_NETWORK_SYSTEM. Finish passes retMsg through untouched as the params expression, so
		// it must already be valid JavaScript object text.
		LaunchNetRequest(request, new IUnipayNetServiceCallBack.Stub() {

			@Override
			public void UnipayNetServiceStop(String retCode) throws RemoteException {
				// Call back with 2 for user cancel
				JSONObject obj = new JSONObject();
				try {
					obj.put("resultCode", RET_USER_CANCEL);
					obj.put("resultMsg", "user cancel");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				callBack(obj.toString());
			}

			@Override
			public void UnipayNetServiceFinish(String retCode, String retMsg) throws RemoteException {
				callBack(retMsg);
			}

			@Override
			public void UnipayNetServiceError(String retCode, int errType, String retMsg) throws RemoteException {
				// Call back with the network error code
				JSONObject obj = new JSONObject();
				try {
					obj.put("resultCode", RET_NETWORK_SYSTEM);
					obj.put("resultMsg", "network error");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				callBack(obj.toString());
			}

		});
	}

	private void getVersion() {
		// Answers directly without the service. The single-quoted text is valid because it is
		// inserted as a JavaScript object literal, not parsed as JSON.
		callBack("{'resultCode':'0','version':'2.3.9g','resultMsg':''}");
	}

	/**
	 * Builds a call to the page bridge's handler with callback id and params. The
	 * window.MidasJSBridge && guard makes a page without the bridge ignore it. params is inserted
	 * unquoted as an expression, while the id is escaped. If the stored message has no
	 * __callback_id, get throws and nothing is posted.
	 */
	private void callBack(String params) {
		try {
			JSONObject jsonObj = new JSONObject(h5Message);
			String callback = "";
			if (jsonObj.get("__callback_id") != null) {
				String callbackId = jsonObj.getString("__callback_id");
				callback = new StringBuffer("javascript:")
						.append("(window.MidasJSBridge && window.MidasJSBridge._handleMsgFromMidas(")
						.append("{'__msg_type':'callback','__callback_id':'").append(escapeJsString(callbackId))
						.append("','params':").append(params).append("}").append("))").toString();
			}
			// Service callbacks arrive on a binder thread; the WebView is only used on the main thread
			final String url = callback;
			// Service callbacks run on a binder thread, so the load is posted to the main looper,
			// where WebView calls must run.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					webView.loadUrl(url);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 将字符串转为JavaScript单引号字符串字面量的内容
	private static String escapeJsString(String value) {
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '_'
					|| c == '-' || c == '.') {
				sb.append(c);
			} else {
				String hex = Integer.toHexString(c);
				sb.append("\\u");
				for (int j = hex.length(); j < 4; j++) {
					sb.append('0');
				}
				sb.append(hex);
			}
		}
		return sb.toString();
	}

	/**
	 * Application context taken in the constructor and used for binding, toasts and resource
	 * decoding.
	 */
	private Context ApplicationContext = null;

	private void startPay() {
		// 无界面查询走getInfoWithoutUI，其余拉起支付界面
		if (isUIInterface || !isNewMethod || TextUtils.isEmpty(reqType)) {
			LaunchWithUI();
		} else {
			getInfoWithoutUI();
		}

	}

	private void LaunchWithUI() {
		try {
			// Env and the log flag were already sent on connect. They are sent again here only
			// until init() has run on this instance.
			if (!hasInit) {
				unipayService.setEnv(envParams);
				unipayService.setLogEnable(logEnable);
			}

			// A caller may give only a resource id. It is turned into PNG bytes once, and resId is
			// zeroed even when decoding fails.
			if (request.resData == null && request.resId > 0) {
				Bitmap bmp = BitmapFactory.decodeResource(
						ApplicationContext.getResources(), request.resId);

				if (bmp != null) {
					ByteArrayOutputStream output = new ByteArrayOutputStream();
					bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
					request.resData = output.toByteArray();
				}
				request.resId = 0;
			}

			Log.d(LOG_TAG, "payCallBack is " + payCallBack);

			// Dispatches on the runtime type. Net requests get payNetCallBack and the rest get
			// payCallBack. A type that matches none is not sent, so no callback ever fires and the
			// binding stays open.
			if (request instanceof UnipayGameRequest)
				unipayService.UnipayLaunchGamePay((UnipayGameRequest) request, payCallBack);
			else if (request instanceof UnipayGoodsRequest)
				unipayService.UnipayLaunchGoodsPay((UnipayGoodsRequest) request, payCallBack);
			else if (request instanceof UnipaySubscribeRequest)
				unipayService.UnipayLaunchSubscribeRequest((UnipaySubscribeRequest) request, payCallBack);
			else if (request instanceof UnipayMonthRequest)
				unipayService.UnipayLaunchMonthRequest((UnipayMonthRequest) request, payCallBack);
			else if (request instanceof UnipayNetRequest) {
				Log.d(LOG_TAG, "payNetCallBack is " + payNetCallBack);
				unipayService.UnipayLaunchNetRequest((UnipayNetRequest) request, payNetCallBack);
			}
			
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 不带界面获取信息，使用当前的reqType和request
	 */
	private void getInfoWithoutUI() {
		try {
			// Always re-sends env and the log flag, unlike LaunchWithUI. A UnipayNetRequest
			// matches no branch here, so nothing is sent for it.
			unipayService.setEnv(envParams);
			unipayService.setLogEnable(logEnable);

			if (request instanceof UnipayGameRequest)
				unipayService.GameGetInfo(reqType, (UnipayGameRequest) request, payNetCallBack);
			else if (request instanceof UnipayGoodsRequest)
				unipayService.GoodsGetInfo(reqType, (UnipayGoodsRequest) request, payNetCallBack);
			else if (request instanceof UnipayMonthRequest)
				unipayService.MonthGetInfo(reqType, (UnipayMonthRequest) request, payNetCallBack);
			else if (request instanceof UnipaySubscribeRequest)
				unipayService.SubscribeGetInfo(reqType, (UnipaySubscribeRequest) request, payNetCallBack);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Values matched against the "func" field of a page message in toPay.
	 */
	private static String FUNC_VERSION = "getVersion";
	private static String FUNC_GAME = "payGame";
	private static String FUNC_GOODS = "payGoods";
	private static String FUNC_MONTH = "payMonth";
	private static String FUNC_SUBSCRIBE = "paySubscribe";
	private static String FUNC_NET = "payNet";

	/**
	 * The latest page message with its prefix removed; callBack reads its __callback_id.
	 */
	private String h5Message = "";

	private WebView webView = null;

	/**
	 * Prefix a page message must start with to be handled; it is removed before parsing.
	 */
	private String MIDAS_JS_TAG = "wsj_js_bridge_";
	private String LOG_TAG = "TencentUnipaySDK";

	// 重置调用方式标记
	private void initMethodJudger() {
		// Clears every pending-action flag so that only the latest entry point's action runs when
		// the service connects.
		isNewInit = false;
		isNewMethod = false;
		isH5Init = false;

	}

	/**
	 * userInfo and env hold init()'s arguments until onServiceConnected can pass them to the
	 * service.
	 */
	private UnipayUserInfo userInfo;

	private String env;

	public void init(UnipayUserInfo userInfo, String env) {
		Log.d("TencentPay", "init from SDK env = " + env);
		// Uses a static installation check rather than checkUnipayAPP and returns silently if it
		// fails.
		if (!UnipayPlugTools.isInstalledTencentUnipay(context))
			return;

		initMethodJudger();

		try {

			isNewInit = true;

			// If bound, init runs now and hasInit is set; otherwise the arguments are stored and
			// the bind completes the call. Exceptions are only printed.
			if (serviceBinded) {
				unipayService.init(userInfo, env);
				hasInit = true;
			} else {
				this.userInfo = userInfo;
				this.env = env;
				bindUnipayService();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
