// Stand-in for the Unipay plug-in SDK (Tencent's billing), which no registry serves; binding works in-process.
package com.tencent.unipay.plug;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.tencent.unipay.plugsdk.IUnipayNetServiceCallBack;
import com.tencent.unipay.plugsdk.IUnipayPreLaunchPay;
import com.tencent.unipay.plugsdk.IUnipayServiceCallBackPro;
import com.tencent.unipay.request.UnipayGameRequest;
import com.tencent.unipay.request.UnipayGoodsRequest;
import com.tencent.unipay.request.UnipayMonthRequest;
import com.tencent.unipay.request.UnipayNetRequest;
import com.tencent.unipay.request.UnipaySubscribeRequest;
import com.tencent.unipay.request.UnipayUserInfo;

public interface IUnipayService extends IInterface {
	abstract class Stub extends Binder implements IUnipayService {
		/**
		 * This stub's asInterface only casts, so it works just for a binder that is the service
		 * itself in-process; AIDL-generated stubs look up the local interface and otherwise wrap a
		 * remote binder in a proxy.
		 */
		public static IUnipayService asInterface(IBinder binder) {
			return (IUnipayService) binder;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}

	void Initialize() throws RemoteException;

	void setEnv(String env) throws RemoteException;

	void setLogEnable(boolean logEnable) throws RemoteException;

	void UnipayPreLaunchPay(IUnipayPreLaunchPay preLaunchPay) throws RemoteException;

	void init(UnipayUserInfo userInfo, String env) throws RemoteException;

	String UnipayH5PayInit() throws RemoteException;

	void UnipayLaunchGamePay(UnipayGameRequest request, IUnipayServiceCallBackPro callBack) throws RemoteException;

	void UnipayLaunchGoodsPay(UnipayGoodsRequest request, IUnipayServiceCallBackPro callBack) throws RemoteException;

	void UnipayLaunchSubscribeRequest(UnipaySubscribeRequest request, IUnipayServiceCallBackPro callBack)
			throws RemoteException;

	void UnipayLaunchMonthRequest(UnipayMonthRequest request, IUnipayServiceCallBackPro callBack) throws RemoteException;

	void UnipayLaunchNetRequest(UnipayNetRequest request, IUnipayNetServiceCallBack callBack) throws RemoteException;

	void GameGetInfo(String reqType, UnipayGameRequest request, IUnipayNetServiceCallBack callBack) throws RemoteException;

	void GoodsGetInfo(String reqType, UnipayGoodsRequest request, IUnipayNetServiceCallBack callBack)
			throws RemoteException;

	void MonthGetInfo(String reqType, UnipayMonthRequest request, IUnipayNetServiceCallBack callBack)
			throws RemoteException;

	void SubscribeGetInfo(String reqType, UnipaySubscribeRequest request, IUnipayNetServiceCallBack callBack)
			throws RemoteException;
}
