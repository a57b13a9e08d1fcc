/*
 * Opens the editor settings screen. Based on a boolean intent extra, it either starts on the
 * general settings list or goes straight to the teleprompter settings. The activity owns one
 * TeleprompterConfig, which every child fragment reaches through its settings field to read and
 * change values.
 */
package com.elvator.editor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elvator.support.ui.CommonListActivity;

public class DMEditorSettings extends CommonListActivity {
    /**
     * Shared by every settings fragment in this activity, which reach it as settings.settings.
     */
    TeleprompterConfig settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = new TeleprompterConfig(true);

        // start() sets this extra. When it is true, the general list is never entered.
        if (getIntent().getBooleanExtra("TeleprompterSettings", false)) {
            openTeleprompterSettings();
        } else {
            enter(new SettingsListFragment(this, this));
        }
    }

    final void openTeleprompterSettings() {
        enter(new TeleprompterFragment(this, this));
    }

    /**
     * Starts this activity from another activity. Passing true opens the teleprompter page first.
     */
    public static void start(Activity parent, boolean teleprompterSettings) {
        Intent intent = new Intent(parent, DMEditorSettings.class);
        intent.putExtra("TeleprompterSettings", teleprompterSettings);
        parent.startActivity(intent);
    }
}
