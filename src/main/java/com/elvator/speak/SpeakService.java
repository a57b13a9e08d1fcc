/*
 * Declares the remote speech service's Binder interface: speaking text in several ways,
 * controlling the queue and playback, reading and writing typed settings by key, and registering
 * items and callbacks. Every method can throw RemoteException because each call crosses a process
 * boundary. Results come back either as return values or through two callback types.
 * SpeakCallback's stub delivers two ints per status. SpeakItemDataCallback's stub delivers byte
 * chunks with two ints, plus a separate done call.
 */
package com.elvator.speak;

import android.os.IInterface;
import android.os.RemoteException;
import android.view.accessibility.AccessibilityNodeInfo;

public interface SpeakService extends IInterface {
  void cancelSpeak(String key) throws RemoteException;
  
  void clearSpeakKey(String key) throws RemoteException;
  
  void flushSpeak() throws RemoteException;
  
  /**
   * Typed settings come in bool, int and string families keyed by string, and each getter takes a
   * defaultValue argument alongside the key.
   */
  boolean getSpeakBoolValue(String key, boolean defaultValue) throws RemoteException;
  
  String getSpeakEngineName() throws RemoteException;
  
  int getSpeakIntValue(String key, int defaultValue) throws RemoteException;
  
  String getSpeakLanguage() throws RemoteException;
  
  int getSpeakMode() throws RemoteException;
  
  /**
   * The nodes arrive unparcelled on the caller's side, so they are copies rather than live
   * references to the service's objects.
   */
  AccessibilityNodeInfo[] getNodesByIds(String[] ids) throws RemoteException;
  
  String getSpeakPackage() throws RemoteException;
  
  int getSpeakQueueSize() throws RemoteException;
  
  int getSpeakState(int id) throws RemoteException;
  
  int getSpeakStatus() throws RemoteException;
  
  String getSpeakStringValue(String key, String defaultValue) throws RemoteException;
  
  String getSpeakText(String key, String text) throws RemoteException;
  
  String getSpeakTextById(int id) throws RemoteException;
  
  String getSpeakTextWithParams(String text, SpeakParams params) throws RemoteException;
  
  String getSpeakVersion() throws RemoteException;
  
  boolean isSpeakEnabledFor(String key, boolean defaultValue) throws RemoteException;
  
  boolean isSpeaking() throws RemoteException;
  
  void pauseSpeak() throws RemoteException;
  
  /**
   * Each setting type has both put and set methods with identical signatures, plus
   * updateSpeakIntValue for ints; the interface alone does not tell them apart.
   */
  void putSpeakBoolValue(String key, boolean value) throws RemoteException;
  
  void putSpeakIntValue(String key, int value) throws RemoteException;
  
  void putSpeakStringValue(String key, String value) throws RemoteException;
  
  void registerItemDataCallback(String key, SpeakItemDataCallback callback) throws RemoteException;
  
  void registerSpeakItem(String key, SpeakItem item) throws RemoteException;
  
  void registerSpeakItemListener(SpeakItem item) throws RemoteException;
  
  void removeSpeakItem(int id) throws RemoteException;
  
  void resumeSpeak() throws RemoteException;
  
  void setSpeakBoolValue(String key, boolean value) throws RemoteException;
  
  int setSpeakEnabled(boolean enabled) throws RemoteException;
  
  void setSpeakFlag(int flag, boolean enabled) throws RemoteException;
  
  void setSpeakIntValue(String key, int value) throws RemoteException;
  
  void setSpeakPriority(int id, int priority) throws RemoteException;
  
  int setSpeakValue(String key, int value) throws RemoteException;
  
  void setSpeakRate(int id, float rate, float pitch, boolean flag) throws RemoteException;
  
  void setSpeakStringValue(String key, String value) throws RemoteException;
  
  void setSpeakTextById(int id, String text) throws RemoteException;
  
  /**
   * Passing a SpeakCallbackStub subclass lets the service report status back into the caller
   * through onSpeakStatus.
   */
  int speakWithCallback(int id, String text, int mode, SpeakCallback callback) throws RemoteException;
  
  /**
   * Pairs with SpeakItemDataCallback, which receives data through onSpeakItemData and completion
   * through onSpeakItemsDone.
   */
  boolean speakWithDataCallback(String key, String text, String extra, SpeakItemDataCallback callback) throws RemoteException;
  
  /**
   * Takes eight positional arguments, and the String slots (text, key, extra, tag) and the int
   * slots share types, so swapping two of them still compiles.
   */
  boolean speakWithOptions(String text, int mode, String key, int priority, String extra, String tag, int flags, int delay) throws RemoteException;
  
  int speakWithKeyCallback(String key, String text, int mode, SpeakCallback callback) throws RemoteException;
  
  int speakWithKeyParams(String key, String text, SpeakParams params) throws RemoteException;
  
  int speakWithParams(int id, SpeakParams params) throws RemoteException;
  
  void speakText(String text) throws RemoteException;
  
  boolean speakWithPath(String key, String text, String path, String extra, int mode) throws RemoteException;
  
  int speakWithFullCallback(String key, String text, String extra, int mode, SpeakCallback callback) throws RemoteException;
  
  int speakWithParamsByKey(String key, SpeakParams params) throws RemoteException;
  
  void stopSpeak() throws RemoteException;
  
  void unregisterSpeakItem(String key, SpeakItem item) throws RemoteException;
  
  void updateSpeakIntValue(String key, int value) throws RemoteException;
}
