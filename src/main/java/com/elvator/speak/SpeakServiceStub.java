package com.elvator.speak;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/** Binder base of a speech service implementation. */
public abstract class SpeakServiceStub extends Binder implements SpeakService {
  static final String DESCRIPTOR = "com.elvator.phoneapp.ISpeakService";

  public SpeakServiceStub() {
    attachInterface(this, DESCRIPTOR);
  }

  /** The service behind a binder handed to onServiceConnected (the service runs in this process). */
  public static SpeakService asInterface(IBinder binder) {
    if (binder == null)
      return null;
    IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
    return iin instanceof SpeakService ? (SpeakService) iin : null;
  }

  @Override
  public IBinder asBinder() {
    return this;
  }
}
