/*
 * Receives item-data callbacks over Binder under the ISpeakItemDataCallback descriptor and
 * dispatches them to subclass methods. Code 1 carries a byte array followed by two ints for
 * onSpeakItemData. Code 2 carries nothing beyond the interface token and triggers
 * onSpeakItemsDone, and interface queries get the descriptor back. asInterface returns the
 * in-process object when one is found, and otherwise a SpeakItemDataCallbackProxy.
 */
package com.elvator.speak;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class SpeakItemDataCallbackStub extends Binder implements SpeakItemDataCallback {
  public static SpeakItemDataCallback asInterface(IBinder binder) {
    if (binder == null)
      return null; 
    IInterface iin = binder.queryLocalInterface("com.elvator.phoneapp.ISpeakItemDataCallback");
    return (iin != null && iin instanceof SpeakItemDataCallback) ? (SpeakItemDataCallback)iin : new SpeakItemDataCallbackProxy(binder);
  }
  
  public static SpeakItemDataCallback getDefaultImpl() {
    return SpeakItemDataCallbackProxy.sDefaultImpl;
  }
  
  @Override
  public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
    if (code != 1) {
      if (code != 2) {
        if (code != INTERFACE_TRANSACTION)
          return super.onTransact(code, data, reply, flags); 
        reply.writeString("com.elvator.phoneapp.ISpeakItemDataCallback");
        return true;
      } 
      data.enforceInterface("com.elvator.phoneapp.ISpeakItemDataCallback");
      onSpeakItemsDone();
      return true;
    } 
    data.enforceInterface("com.elvator.phoneapp.ISpeakItemDataCallback");
    // Arguments must be read in the same order the sender wrote them: bytes first, then the two
    // ints.
    onSpeakItemData(data.createByteArray(), data.readInt(), data.readInt());
    return true;
  }
}
