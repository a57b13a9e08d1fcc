package com.elvator.editor;

import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;

import com.elvator.common.VersionUtils;
import com.elvator.support.Fusion;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Clipboard copy, reading a document given only as a content URI, and the guard against a
 * repeated trigger.
 */
final class ContentOps {
	private static long lastAllowed = -1;

	/**
	 * Copies text to the clipboard; with append it goes after the clipboard's present text.
	 */
	static void copyText(Context ctx, CharSequence text, boolean append) {
		String value = text.toString();
		if (append) {
			ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
			CharSequence old = clipboard == null ? null : clipboard.getText();
			if (old != null) {
				value = old + value;
			}
		}
		VersionUtils.copyToClipboard(value, ctx);
		Fusion.syncForceTTS(append ? "已追加复制" : "已复制");
	}

	/**
	 * Copies the URI's content into a file of the given name in the cache; null when it can't be
	 * read.
	 */
	static File resolveUriFile(Context ctx, Uri uri, String name) {
		try (InputStream in = ctx.getContentResolver().openInputStream(uri)) {
			if (in == null) {
				return null;
			}
			File file = new File(ctx.getCacheDir(), name);
			try (OutputStream out = new FileOutputStream(file)) {
				byte[] buffer = new byte[8192];
				int count;
				while ((count = in.read(buffer)) > 0) {
					out.write(buffer, 0, count);
				}
			}
			return file;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * True when the previous allowed call was under a second ago; the call is then ignored.
	 */
	static boolean isRestricted() {
		long now = SystemClock.elapsedRealtime();
		if (lastAllowed >= 0 && now - lastAllowed < 1000) {
			return true;
		}
		lastAllowed = now;
		return false;
	}
}
