package com.elvator.editor;

import android.os.Handler;
import android.os.Message;

/**
 * Message 1 is the delayed advance of continuous reading: it speaks the next piece.
 */
final class TeleprompterHandler extends Handler {
	final TeleprompterActivity activity;

	TeleprompterHandler(TeleprompterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		if (message.what == 1) {
			activity.speakNext(false);
		}
	}
}
