// Stand-in for the Unipay plug-in SDK (Tencent's billing), which no registry serves; binding works in-process.
package com.tencent.unipay.plugsdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IUnipayNetServiceCallBack extends IInterface {
	abstract class Stub extends Binder implements IUnipayNetServiceCallBack {
		@Override
		public IBinder asBinder() {
			return this;
		}
	}

	void UnipayNetServiceFinish(String retCode, String retMsg) throws RemoteException;

	void UnipayNetServiceStop(String retCode) throws RemoteException;

	void UnipayNetServiceError(String retCode, int errType, String retMsg) throws RemoteException;
}
