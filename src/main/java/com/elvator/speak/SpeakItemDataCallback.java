package com.elvator.speak;

import android.os.IInterface;
import android.os.RemoteException;

/** Receives the audio data of spoken items, then their end. */
public interface SpeakItemDataCallback extends IInterface {
  void onSpeakItemData(byte[] data, int offset, int length) throws RemoteException;

  void onSpeakItemsDone() throws RemoteException;
}
