package com.elvator.speak;

import android.os.IInterface;
import android.os.RemoteException;

/** The speech service's status callback: it reports each utterance's status by its speak id. */
public interface SpeakCallback extends IInterface {
  void onSpeakStatus(int speakId, int status) throws RemoteException;
}
