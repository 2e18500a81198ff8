// Stand-in for the Unipay app's service (billing), which no registry serves: every pay is answered
// unpaid, with nothing saved, unless a test's own call sets paid. Binding works in-process.
package com.tencent.unipay.plug;

import android.os.RemoteException;

import com.tencent.unipay.plugsdk.IUnipayNetServiceCallBack;
import com.tencent.unipay.plugsdk.IUnipayPreLaunchPay;
import com.tencent.unipay.plugsdk.IUnipayServiceCallBackPro;
import com.tencent.unipay.plugsdk.UnipayResponse;
import com.tencent.unipay.request.UnipayGameRequest;
import com.tencent.unipay.request.UnipayGoodsRequest;
import com.tencent.unipay.request.UnipayMonthRequest;
import com.tencent.unipay.request.UnipayNetRequest;
import com.tencent.unipay.request.UnipayPayBaseRequest;
import com.tencent.unipay.request.UnipaySubscribeRequest;
import com.tencent.unipay.request.UnipayUserInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnipayPlugService extends IUnipayService.Stub {
	public static boolean paid = false;
	public static String env;
	public static UnipayUserInfo userInfo;
	public static String initEnv;

	public void Initialize() {
	}

	public void setEnv(String env) {
		UnipayPlugService.env = env;
	}

	public void setLogEnable(boolean logEnable) {
	}

	public void UnipayPreLaunchPay(IUnipayPreLaunchPay preLaunchPay) {
	}

	public void init(UnipayUserInfo userInfo, String env) {
		UnipayPlugService.userInfo = userInfo;
		initEnv = env;
	}

	public String UnipayH5PayInit() {
		return "window.MidasJSBridge=window.MidasJSBridge||{_handleMsgFromMidas:function(msg){}};";
	}

	private void pay(UnipayPayBaseRequest request, IUnipayServiceCallBackPro callBack) throws RemoteException {
		UnipayResponse resp = new UnipayResponse();
		if (paid) {
			resp.resultCode = 0;
			resp.resultMsg = "paid";
			try {
				resp.realSaveNum = Integer.parseInt(request.saveValue);
			} catch (NumberFormatException e) {
				resp.realSaveNum = 0;
			}
		} else {
			resp.resultCode = 2;
			resp.resultMsg = "unpaid";
			resp.payState = -1;
			resp.provideState = -1;
		}
		callBack.UnipayCallBack(resp);
	}

	public void UnipayLaunchGamePay(UnipayGameRequest request, IUnipayServiceCallBackPro callBack) throws RemoteException {
		pay(request, callBack);
	}

	public void UnipayLaunchGoodsPay(UnipayGoodsRequest request, IUnipayServiceCallBackPro callBack)
			throws RemoteException {
		pay(request, callBack);
	}

	public void UnipayLaunchSubscribeRequest(UnipaySubscribeRequest request, IUnipayServiceCallBackPro callBack)
			throws RemoteException {
		pay(request, callBack);
	}

	public void UnipayLaunchMonthRequest(UnipayMonthRequest request, IUnipayServiceCallBackPro callBack)
			throws RemoteException {
		pay(request, callBack);
	}

	// Net requests and info queries finish with an answer that owns nothing
	private void answer(String reqType, IUnipayNetServiceCallBack callBack) throws RemoteException {
		try {
			JSONObject obj = new JSONObject();
			obj.put("resultCode", "0");
			obj.put("reqType", reqType);
			obj.put("owned", new JSONArray());
			callBack.UnipayNetServiceFinish("0", obj.toString());
		} catch (JSONException e) {
			callBack.UnipayNetServiceError("-1", 0, e.getMessage());
		}
	}

	public void UnipayLaunchNetRequest(UnipayNetRequest request, IUnipayNetServiceCallBack callBack)
			throws RemoteException {
		answer(request.reqType, callBack);
	}

	public void GameGetInfo(String reqType, UnipayGameRequest request, IUnipayNetServiceCallBack callBack)
			throws RemoteException {
		answer(reqType, callBack);
	}

	public void GoodsGetInfo(String reqType, UnipayGoodsRequest request, IUnipayNetServiceCallBack callBack)
			throws RemoteException {
		answer(reqType, callBack);
	}

	public void MonthGetInfo(String reqType, UnipayMonthRequest request, IUnipayNetServiceCallBack callBack)
			throws RemoteException {
		answer(reqType, callBack);
	}

	public void SubscribeGetInfo(String reqType, UnipaySubscribeRequest request, IUnipayNetServiceCallBack callBack)
			throws RemoteException {
		answer(reqType, callBack);
	}
}
