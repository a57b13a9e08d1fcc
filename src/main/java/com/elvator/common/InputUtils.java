/*
 * Small helpers around the system input method and the clipboard.
 */
package com.elvator.common;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

public final class InputUtils
{
	private InputUtils()
	{
	}

	/** True when the current input method types Chinese. */
	public static boolean isChineseInput(Context context)
	{
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		InputMethodSubtype subtype = imm == null ? null : imm.getCurrentInputMethodSubtype();
		// Subtype locales look like zh_CN; if there is no manager or no subtype, the input counts
		// as not Chinese.
		return subtype != null && subtype.getLocale().startsWith("zh");
	}

	public static void setClipboard(String text, Context context)
	{
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// The clip gets no label, only the plain text.
		clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
	}
}
