// Stand-in for the Unipay plug-in SDK (Tencent's billing), which no registry serves; binding works in-process.
package com.tencent.unipay.plugsdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IUnipayServiceCallBackPro extends IInterface {
	abstract class Stub extends Binder implements IUnipayServiceCallBackPro {
		@Override
		public IBinder asBinder() {
			return this;
		}
	}

	void UnipayNeedLogin() throws RemoteException;

	void UnipayCallBack(UnipayResponse resp) throws RemoteException;
}
