package com.elvator.editor;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.elvator.remote.RemoteWriter;

final class ContentDetailEditor$12 implements ServiceConnection {
	final ContentDetailEditor editor;
	
	ContentDetailEditor$12(final ContentDetailEditor editor) {
		this.editor = editor;
	}
	
	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		// externalWriter is null until this connects and again after a disconnect, so readers must
		// expect null.
		this.editor.externalWriter = RemoteWriter.asInterface(service);
	}
	
	@Override
	public final void onServiceDisconnected(ComponentName name) {
		this.editor.externalWriter = null;
	}
}
