package com.elvator.speak;

/** A status callback that only needs the status of the call it was given to. */
public abstract class SpeakCallbackAdapter extends SpeakCallbackStub {
  @Override
  public final void onSpeakStatus(int speakId, int status) {
    onStatus(status);
  }

  public abstract void onStatus(int status);
}
