/*
 * A lazily created singleton that maps touch gestures to the back, cursor-forward and
 * cursor-backward actions. The mapping comes from the JSON setting "CursorModeConfig" read through
 * SpeakClient. Until a list is loaded, each test falls back to one gesture: LEFT, DOWN or UP. The
 * static isEnabled and showToast never create the instance. With none created, they report false
 * or do nothing.
 */
package com.elvator.common;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.TypeUtils;
import com.elvator.common.gesture.TouchGesture;

import java.util.List;

public final class CursorModeConfig
{
	private static CursorModeConfig instance = null;

	public static CursorModeConfig getInstance()
	{
		if (instance == null)
		{
			instance = new CursorModeConfig();
		}

		return instance;
	}

	private CursorModeConfig()
	{
	}

	private boolean enabled = false;

	public static void showToast(Context context, String text)
	{
		if (isEnabled())
		{
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		}
	}

	public static boolean isCreated()
	{
		return instance != null;
	}

	public static boolean isEnabled()
	{
		return instance != null && instance.enabled;
	}

	public final void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	private int currentMode = 0;

	private List<Integer> backGestures;

	private List<Integer> cursorForwardGestures;

	private List<Integer> cursorBackwardGestures;

	public final boolean isBackGesture(int gestureId)
	{
		// A null list means no mapping has been loaded, so only the default gesture matches.
		return backGestures == null ? gestureId == TouchGesture.LEFT : backGestures.contains(gestureId);
	}

	public final boolean isCursorForward(int gestureId)
	{
		return cursorForwardGestures == null ? gestureId == TouchGesture.DOWN : cursorForwardGestures.contains(gestureId);
	}

	public final boolean isCursorBackward(int gestureId)
	{
		return cursorBackwardGestures == null ? gestureId == TouchGesture.UP : cursorBackwardGestures.contains(gestureId);
	}

	public final void loadFromSettings()
	{
		String json = SpeakClient.getInstance().getStringSetting("CursorMovementMode", null);
		if (!TextUtils.isEmpty(json))
		{
			JSONObject data = JSON.parseObject(json);
			Object modeText = data.get("currentCursorMovementMode");

			// A missing mode key counts as mode 0.
			int newCurrentMode = modeText == null ? 0 : TypeUtils.castToInt(modeText);

			// The lists are parsed only when the mode changes. Starting at mode 0, a setting whose
			// mode is 0 leaves all three lists null, so the defaults stay active.
			if (newCurrentMode != currentMode)
			{
				currentMode = newCurrentMode;

				backGestures = JSON.parseArray(data.getString("backGestures"), Integer.class);
				cursorForwardGestures = JSON.parseArray(data.getString("cursorForwardGestures"), Integer.class);
				cursorBackwardGestures = JSON.parseArray(data.getString("cursorBackwardGestures"), Integer.class);
			}
		}
	}

	public final int getMode()
	{
		return currentMode;
	}
}
