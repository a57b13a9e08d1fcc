/*
 * Teleprompter settings page with two items: the voice engine, which opens the engine settings
 * fragment, and the delay between lines. The delay is chosen in a separate SelectorWidget activity
 * started for result with request code 1. While it runs, IntervalCallback speaks a preview for
 * each level. onActivityResult then stores the chosen level in the shared config and refreshes the
 * list.
 */
package com.elvator.editor;

import android.app.Activity;
import android.content.Intent;

import com.elvator.common.CommandListItem;
import com.elvator.common.ListItem;
import com.elvator.common.SelectorWidget;
import com.elvator.support.Fusion;
import com.elvator.support.tts.InVoiceEngineSettingsFragment;
import com.elvator.support.ui.CommonListActivity;
import com.elvator.support.ui.CommonListFragment;

import java.util.List;

final class TeleprompterFragment extends CommonListFragment {
    final DMEditorSettings settings;

    public CommandListItem intervalItem;

    TeleprompterFragment(DMEditorSettings settings, CommonListActivity mActivity) {
        super(mActivity);
        this.settings = settings;

        // Created once and added to the list on every fill. Its description is computed live, so
        // refreshModel alone shows a new delay.
        intervalItem = new IntervalItem(this, StringIds.teleprompterDelay, settings.getString(StringIds.teleprompterDelay));
    }

    @Override
    public void fillListView(List<ListItem> modelList) {
        // The description is the current engine name, read from the static preference when the
        // list is filled.
        modelList.add(new NoSwitchItem(this, StringIds.voiceEngine, mActivity.getString(StringIds.voiceEngine), TeleprompterConfig.inVoicePreference.getInVoiceEngine().getName()));
        modelList.add(intervalItem);
    }

    @Override
    public String getPromptText() {
        return "提词器设置界面";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches the startActivityForResult call below. Results with any other
        // code are ignored.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                // The widget returns its value under SelectResult1 for its first selector. A value
                // of -1 means no value was returned, so the stored delay is kept, though success
                // is still spoken.
                int seconds = data.getIntExtra("SelectResult1", -1);
                if (seconds != -1) {
                    settings.settings.setTeleprompterDelay(seconds);
                }
                Fusion.syncForceTTS("设置成功");
                refreshModel();
            } else {
                Fusion.syncForceTTS("取消设置");
            }
        }
    }

    @Override
    public void onCmdItemClicked(CommandListItem item) {
        if (item.cmdStrId == StringIds.voiceEngine) {
            settings.enter(new InVoiceEngineSettingsFragment(mActivity, TeleprompterConfig.inVoicePreference));
        } else if (item.cmdStrId == StringIds.teleprompterDelay) {
            Intent intent = new Intent(settings.getApplication(), com.elvator.common.SelectorWidget.class);
            // The selector is set up with one counter over levels 0 to 30, starting at the current
            // delay.
            intent.putExtra("Selectors", 1);
            intent.putExtra("StartValue1", 0);
            intent.putExtra("EndValue1", 30);
            intent.putExtra("CurrentValue1", settings.settings.getTeleprompterDelay());
            intent.putExtra("CounterPrompt1", "请设置跟读间隔，当前等级为");
            settings.startActivityForResult(intent, 1);

            // The callback is registered after the widget has been started, so each level change
            // while it is open speaks a sample with that delay.
            SelectorWidget.setProgressCallback(new IntervalCallback(this));
        }
    }
}
