/*
 * Links the editor to the speech service. On connect it wraps the binder, binds SpeakClient to the
 * editor and its speakConnection, and creates a fresh navigator config. On disconnect it rebinds
 * with a null service and the application context.
 */
package com.elvator.editor;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.elvator.common.AppUtils;
import com.elvator.common.SpeakClient;
import com.elvator.speak.SpeakService;
import com.elvator.speak.SpeakServiceStub;

final class SpServiceConnection implements ServiceConnection {
	final ContentDetailEditor editor;
	SpServiceConnection(ContentDetailEditor editor) {
		this.editor = editor;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		SpeakService speakService = SpeakServiceStub.asInterface(service);
		SpeakClient.getInstance().bindService(speakService, editor, editor.speakConnection);
		// This runs on every connection, so each reconnect replaces the editor's wordNavigator
		// along with any split mode set on it.
		editor.wordNavigator = new TeleprompterConfig(false);
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		SpeakClient.getInstance().bindService(null, AppUtils.appContext, editor.speakConnection);
	}
}
