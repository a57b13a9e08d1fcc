/*
 * Sends status reports to a callback in another process as one-way Binder calls, so the caller
 * does not wait for the callback to run.
 */
package com.elvator.speak;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class SpeakCallbackProxy implements SpeakCallback {
  static SpeakCallback sDefaultImpl;

  private final IBinder remote;

  SpeakCallbackProxy(IBinder remote) {
    this.remote = remote;
  }

  @Override
  public IBinder asBinder() {
    return remote;
  }

  @Override
  public void onSpeakStatus(int speakId, int status) throws RemoteException {
    Parcel data = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.elvator.phoneapp.ISpeakCallback");
      data.writeInt(speakId);
      data.writeInt(status);
      // When transact returns false and sDefaultImpl is set, the report goes to that local
      // implementation instead.
      if (!remote.transact(1, data, null, IBinder.FLAG_ONEWAY) && sDefaultImpl != null)
        sDefaultImpl.onSpeakStatus(speakId, status);
    } finally {
      data.recycle();
    }
  }
}
