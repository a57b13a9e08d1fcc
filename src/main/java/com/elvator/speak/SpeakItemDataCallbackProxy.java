/*
 * Forwards audio chunks, then the end of a run of items, to a callback in another process as
 * one-way calls 1 and 2 under the same interface token.
 */
package com.elvator.speak;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class SpeakItemDataCallbackProxy implements SpeakItemDataCallback {
  static SpeakItemDataCallback sDefaultImpl;

  private final IBinder remote;

  SpeakItemDataCallbackProxy(IBinder remote) {
    this.remote = remote;
  }

  @Override
  public IBinder asBinder() {
    return remote;
  }

  @Override
  public void onSpeakItemData(byte[] bytes, int offset, int length) throws RemoteException {
    Parcel data = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.elvator.phoneapp.ISpeakItemDataCallback");
      // The whole array is sent alongside offset and length rather than only the slice they mark.
      data.writeByteArray(bytes);
      data.writeInt(offset);
      data.writeInt(length);
      if (!remote.transact(1, data, null, IBinder.FLAG_ONEWAY) && sDefaultImpl != null)
        sDefaultImpl.onSpeakItemData(bytes, offset, length);
    } finally {
      data.recycle();
    }
  }

  @Override
  public void onSpeakItemsDone() throws RemoteException {
    Parcel data = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.elvator.phoneapp.ISpeakItemDataCallback");
      // Call 2 carries nothing beyond the token; a false transact falls back to sDefaultImpl when
      // one is set.
      if (!remote.transact(2, data, null, IBinder.FLAG_ONEWAY) && sDefaultImpl != null)
        sDefaultImpl.onSpeakItemsDone();
    } finally {
      data.recycle();
    }
  }
}
