/*
 * Opens the cloud sync screen for the accounting database once an auth token is available, and
 * otherwise closes with a spoken prompt. A token from the launching intent wins over the one
 * already held by NewDAuth. Whichever token is found is written back into NewDAuth, because both
 * handlers later read it from there rather than from a local variable. Recovering downloads the
 * chosen backup by its id and hands the file to DatabaseBackupTask, while backing up uploads the
 * live database file.
 */
package com.elvator.accounting.sync;

import android.os.Bundle;

import com.elvator.accounting.DatabaseBackupTask;
import com.elvator.support.Fusion;
import com.elvator.support.Log;
import com.elvator.support.auth.NewDAuth;
import com.elvator.support.auth.sync.IOnBackupHandler;
import com.elvator.support.auth.sync.IOnRecoverHandler;
import com.elvator.support.auth.sync.Sync;
import com.elvator.support.auth.sync.SyncFile;
import com.elvator.support.auth.sync.SyncFragment;
import com.elvator.support.auth.sync.SyncType;
import com.elvator.support.ui.CommonListActivity;

import java.io.File;

/**
 * 数据同步功能Activity
 */
public class SyncActivity extends CommonListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String token = getIntent().getStringExtra("token");
        if (Fusion.isEmpty(token))
            token = NewDAuth.getInstance().getAuthToken();

        Log.d("token  = " + (Fusion.isEmpty(token) ? "" : "***"));
        if (!Fusion.isEmpty(token)) {
            NewDAuth.getInstance().setAuthToken(token);
        } else {
            Fusion.syncForceTTS("您需要先登录云服务");
            // Returning right after finish keeps the sync fragment from being entered with no
            // token.
            finish();
            return;
        }
        enter(new SyncFragment(this, SyncType.SYNC_ACCOUNT, new IOnRecoverHandler() {
            @Override
            public void run(SyncFile file) {
                Sync.restore(SyncActivity.this, NewDAuth.getInstance().getAuthToken(), SyncType.SYNC_ACCOUNT, file.getId(), new Sync.IRestoreHandler() {
                    @Override
                    public boolean onDownload(File file) {
                        Log.d(file.getAbsolutePath() + "    " + file.length());
                        // Each downloaded file gets its own task, and the file is set as the
                        // target before execute starts the restore.
                        DatabaseBackupTask task = new DatabaseBackupTask(SyncActivity.this);
                        task.setTargetFile(file);
                        task.execute("restroeDatabase");
                        return true;
                    }
                });
            }
        }, new IOnBackupHandler() {
            @Override
            public void run(SyncType type) {
                DatabaseBackupTask task = new DatabaseBackupTask(SyncActivity.this);
                File file = task.getDatabaseFile();
                // A missing or zero-length database file is announced by speech instead of being
                // uploaded.
                if (!file.exists() || file.length() <= 0) {
                    Fusion.syncTTS("没有需要同步的数据");
                } else {
                    Sync.upload(SyncActivity.this, NewDAuth.getInstance().getAuthToken(), SyncType.SYNC_ACCOUNT, task.getDatabaseFile());
                }
            }
        }));
    }
}
