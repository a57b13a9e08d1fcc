/*
 * Serves two entry paths, chosen by the intent action. For "action.transfer" it copies the
 * accounting database into the cache directory behind a progress dialog. It then returns a content
 * URI for the copy as the activity result, with read permission granted to the caller. Any other
 * action runs the cloud sync flow: the token from the intent or from NewDAuth is stored in
 * NewDAuth, and the sync fragment either restores a downloaded backup through DatabaseBackupTask
 * or uploads the live database file.
 */
package com.elvator.accounting.syncv1;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.elvator.accounting.DatabaseBackupTask;
import com.elvator.support.Fusion;
import com.elvator.support.Log;
import com.elvator.support.app.AsyncTaskDialog;
import com.elvator.support.app.IAsyncTask;
import com.elvator.support.auth.NewDAuth;
import com.elvator.support.auth.sync.IOnBackupHandler;
import com.elvator.support.auth.sync.IOnRecoverHandler;
import com.elvator.support.auth.sync.Sync;
import com.elvator.support.auth.sync.SyncFile;
import com.elvator.support.auth.sync.SyncFragment;
import com.elvator.support.auth.sync.SyncType;
import com.elvator.support.ui.CommonListActivity;

import java.io.File;
import java.io.IOException;

/**
 * 数据同步功能Activity
 */
public class SyncActivity extends CommonListActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if(TextUtils.equals("action.transfer",intent.getAction())){
            // 将数据库复制到缓存目录，并通过FileProvider返回给调用方
            AsyncTaskDialog.open(this, null, "准备数据", new IAsyncTask() {
                // Set in the background step and read in onSuccess, so onSuccess relies on
                // doInBackground having run first and assigned it.
                File cacheFile = null;
                @Override
                public Integer doInBackground(AsyncTaskDialog dlg) {
                    File databaseFile = getDatabasePath("accounting_database.db");
                    cacheFile = new File(getCacheDir(),"accounting.db");
                    try {
                        DatabaseBackupTask.copyFile(databaseFile, cacheFile);
                        // Only a nonempty copy yields 200; an empty copy or an IOException is
                        // announced by speech and falls through to -1.
                        if(cacheFile.length()>0) {
                            return 200;
                        } else {
                            Fusion. syncForceTTS("没有需要同步的数据");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        Fusion.syncForceTTS("同步数据出错！");
                    }
                    return -1;
                }

                @Override
                public boolean onSuccess() {
                    Intent intent = new Intent();
                    // The authority must match a FileProvider declared for the app whose paths
                    // cover the cache directory, otherwise getUriForFile throws
                    // IllegalArgumentException.
                    Uri uri = FileProvider.getUriForFile(SyncActivity.this,"com.elvator.accounting.fileprovider",cacheFile);
                    // The flag lets the receiving app read the URI without holding storage
                    // permission of its own.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setData(uri);
                    //设置返回数据
                    setResult(Activity.RESULT_OK,intent);
                    //关闭Activity
                    finish();
                    return true;
                }

                @Override
                public boolean onFail(int result) {
                    // Closing without setResult leaves the caller with RESULT_CANCELED and no
                    // data.
                    finish();
                    return true;
                }

                // Cancelling does nothing here, so the activity is not finished on this path.
                @Override
                public void onCanceled() {

                }
            });
        }else {
            // This is the same cloud sync path as the sync package's activity: the intent token
            // wins, and otherwise the stored one is used.
            String token = intent.getStringExtra("token");
            if (Fusion.isEmpty(token))
                token = NewDAuth.getInstance().getAuthToken();

            Log.d("token  = " + (Fusion.isEmpty(token) ? "" : "***"));
            if (!Fusion.isEmpty(token)) {
                NewDAuth.getInstance().setAuthToken(token);
            } else {
                Fusion.syncForceTTS("您需要先登录云服务");
                finish();
                // Returning keeps the fragment from being entered without a token.
                return;
            }
            enter(new SyncFragment(this, SyncType.SYNC_ACCOUNT, new IOnRecoverHandler() {
                @Override
                public void run(SyncFile file) {
                    Sync.restore(SyncActivity.this, NewDAuth.getInstance().getAuthToken(), SyncType.SYNC_ACCOUNT, file.getId(), new Sync.IRestoreHandler() {
                        @Override
                        public boolean onDownload(File file) {
                            Log.d(file.getAbsolutePath() + "    " + file.length());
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
                    // An absent or zero-length database is announced instead of uploaded.
                    if (!file.exists() || file.length() <= 0) {
                        Fusion.syncTTS("没有需要同步的数据");
                    } else {
                        Sync.upload(SyncActivity.this, NewDAuth.getInstance().getAuthToken(), SyncType.SYNC_ACCOUNT, task.getDatabaseFile());
                    }
                }
            }));
        }
    }
}
