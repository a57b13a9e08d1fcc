/*
 * Stands in for the input method's clip store (package com.elvator.inputmethod), its provider
 * content://com.elvator.inputmethod/clips (TableProvider rows: id, content): install() registers it
 * and, as the input method does, keeps each new text put on the clipboard as a clip.
 */
package com.elvator.stubs;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import org.robolectric.Robolectric;

public final class ClipsStandIn extends TableProvider
{
	public static final Uri CLIPS = Uri.parse("content://com.elvator.inputmethod/clips");

	public ClipsStandIn()
	{
		super("clips", "content TEXT");
	}

	public static void install(final Application app)
	{
		Robolectric.setupContentProvider(ClipsStandIn.class, CLIPS.getAuthority());
		final ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.addPrimaryClipChangedListener(new ClipboardManager.OnPrimaryClipChangedListener()
		{
			@Override
			public void onPrimaryClipChanged()
			{
				ClipData clip = clipboard.getPrimaryClip();
				if (clip != null && clip.getItemCount() > 0 && clip.getItemAt(0).getText() != null)
				{
					ContentValues values = new ContentValues();
					values.put("content", clip.getItemAt(0).getText().toString());
					app.getContentResolver().insert(CLIPS, values);
				}
			}
		});
	}
}
