/*
 * Receives speak-status callbacks over Binder and forwards them to onSpeakStatus, which subclasses
 * implement. asInterface gives callers the local object when the binder lives in the same process,
 * and otherwise wraps it in SpeakCallbackProxy. onTransact unpacks code 1 as two ints, answers
 * interface queries with the descriptor, and passes any other code to Binder.
 */
package com.elvator.speak;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class SpeakCallbackStub extends Binder implements SpeakCallback {
  public static SpeakCallback getDefaultImpl() {
    return SpeakCallbackProxy.sDefaultImpl;
  }
  
  public SpeakCallbackStub() {
    // Registering the descriptor lets queryLocalInterface find this object when caller and
    // callback share a process.
    attachInterface(this, "com.elvator.phoneapp.ISpeakCallback");
  }
  
  public static SpeakCallback asInterface(IBinder binder) {
    if (binder == null)
      return null; 
    IInterface iin = binder.queryLocalInterface("com.elvator.phoneapp.ISpeakCallback");
    return (iin != null && iin instanceof SpeakCallback) ? (SpeakCallback)iin : new SpeakCallbackProxy(binder);
  }
  
  @Override
  public IBinder asBinder() {
    return this;
  }
  
  @Override
  public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
    if (code != 1) {
      if (code != INTERFACE_TRANSACTION)
        return super.onTransact(code, data, reply, flags); 
      reply.writeString("com.elvator.phoneapp.ISpeakCallback");
      return true;
    } 
    data.enforceInterface("com.elvator.phoneapp.ISpeakCallback");
    onSpeakStatus(data.readInt(), data.readInt());
    return true;
  }
}
