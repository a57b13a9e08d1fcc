package com.elvator.speak;

import android.os.Binder;
import android.os.IBinder;

/** Binder base of a client's listener for the speech service's settings changes. */
public abstract class SettingsListener extends Binder implements SpeakItem {
  public SettingsListener() {
    attachInterface(this, "com.elvator.phoneapp.ISpeakItem");
  }

  @Override
  public IBinder asBinder() {
    return this;
  }
}
