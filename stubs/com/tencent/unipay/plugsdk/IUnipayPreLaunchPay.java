// Stand-in for the Unipay plug-in SDK (Tencent's billing), which no registry serves; binding works in-process.
package com.tencent.unipay.plugsdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IUnipayPreLaunchPay extends IInterface {
	abstract class Stub extends Binder implements IUnipayPreLaunchPay {
		@Override
		public IBinder asBinder() {
			return this;
		}
	}

	void StartActivity(String taskID, String activityName) throws RemoteException;
}
