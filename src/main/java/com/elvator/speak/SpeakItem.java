package com.elvator.speak;

import android.os.IInterface;
import android.os.RemoteException;

/** A client object registered with the speech service; the service calls it when its settings change. */
public interface SpeakItem extends IInterface {
  void onChanged() throws RemoteException;
}
