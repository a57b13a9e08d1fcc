/*
 * Lists every InVoiceEngine with its ordinal as the command id and marks the stored one. Picking
 * any engine other than the third-party one stores it, confirms aloud and goes back. The
 * third-party engine first queries the installed text-to-speech services and opens a nested level
 * listing them. It stores the picked package, and only then stores the engine.
 */
package com.elvator.support.tts;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.elvator.common.CommandListItem;
import com.elvator.common.ListItem;
import com.elvator.support.Fusion;
import com.elvator.support.ui.CommonListActivity;
import com.elvator.support.ui.CommonListFragment;

import java.util.List;

/**
 * Chooses the voice engine: one row per engine, the current one marked. The third-party engine
 * first asks which installed speech engine to use.
 */
public class InVoiceEngineSettingsFragment extends CommonListFragment
{
	private final InVoicePreference preference;

	public InVoiceEngineSettingsFragment(CommonListActivity activity, InVoicePreference preference)
	{
		super(activity);
		this.preference = preference;
	}

	@Override
	public String getPromptText()
	{
		return "语音引擎设置界面";
	}

	@Override
	public void fillListView(List<ListItem> items)
	{
		InVoiceEngine current = preference.getInVoiceEngine();
		for (InVoiceEngine engine : InVoiceEngine.values())
			items.add(new CommandListItem(engine.ordinal(), engine.getName(), engine == current ? "已选中" : null));
	}

	@Override
	public void onCmdItemClicked(CommandListItem item)
	{
		// The command id is the engine's ordinal, set in fillListView, so it indexes values()
		// directly.
		InVoiceEngine engine = InVoiceEngine.values()[item.cmdStrId];
		if (engine != InVoiceEngine.ThirdVoice)
		{
			choose(engine);
			return;
		}
		final List<ResolveInfo> engines = mActivity.getPackageManager()
				.queryIntentServices(new Intent("android.intent.action.TTS_SERVICE"), 0);
		// With no speech service installed, the engine stays unchanged and this level stays open.
		if (engines.isEmpty())
		{
			Fusion.syncForceTTS("没有找到第三方语音引擎");
			return;
		}
		mActivity.enter(new CommonListFragment(mActivity)
		{
			@Override
			public String getPromptText()
			{
				return "请选择语音引擎";
			}

			@Override
			public void fillListView(List<ListItem> items)
			{
				for (int i = 0; i < engines.size(); i++)
					items.add(new CommandListItem(i, engines.get(i).loadLabel(mActivity.getPackageManager()).toString()));
			}

			@Override
			public void onCmdItemClicked(CommandListItem item)
			{
				preference.setThirdTtsName(engines.get(item.cmdStrId).serviceInfo.packageName);
				// Leaves the nested level first, so the back in choose then leaves this settings
				// level as well.
				mActivity.back();
				choose(InVoiceEngine.ThirdVoice);
			}
		});
	}

	private void choose(InVoiceEngine engine)
	{
		preference.setInVoiceEngine(engine);
		Fusion.syncForceTTS("设置成功");
		mActivity.back();
	}
}
