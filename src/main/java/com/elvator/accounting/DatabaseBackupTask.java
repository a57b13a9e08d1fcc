/*
 * Runs database backup or restore off the UI thread, chosen by the first string passed to execute,
 * and then speaks the outcome. Backup copies the app's accounting database file into a storage
 * folder. Restore opens a backup file, brings its schema to version 5, and feeds it to three
 * migrate calls on the app's database. On a successful restore, an account export is also started.
 */
package com.elvator.accounting;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.elvator.common.AppUtils;
import com.elvator.common.SpeakClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public final class DatabaseBackupTask extends AsyncTask<String, Void, Integer> {

  private Context context;
  /**
   * When set, this replaces the default backup path (storage folder plus database file name) for
   * both backup and restore.
   */
  File targetFile;

  public DatabaseBackupTask(final Context context) {
    this.context = context;
  }

  /**
   * Returns 1 for backup success, 2 for restore success, 3 for backup failure, and 4 for restore
   * failure. The action string must match "backupDatabase" or "restroeDatabase" exactly.
   */
  private Integer executeAction(final String... action) {
    File databaseFile = getDatabaseFile();
    File backupDir = new File(AppUtils.getStorageDir(this.context), "点明记账");
    if (!backupDir.exists())
      backupDir.mkdirs();
    File backupFile = new File(backupDir, databaseFile.getName());
    if (this.targetFile != null) {
      backupFile = this.targetFile;
    }

    // Starts at 3, so an unrecognised action is reported as a failed backup.
    Integer result = 3;
    if (action[0].equals("backupDatabase")) {
      try {
        backupFile.createNewFile();
        copyFile(databaseFile, backupFile);
        result = 1;
      } catch (Exception e) {
        e.printStackTrace();
        result = 3;
      }
    } else if (action[0].equals("restroeDatabase")) {
      SQLiteDatabase originDb = null;
      try {
        // The app's writable connection is closed before the backup file is opened and the migrate
        // calls write through the helper.
        AccountingDatabase.getInstance(context).getWritableDatabase().close();
        originDb = SQLiteDatabase.openOrCreateDatabase(backupFile, null);
        // Upgrades the backup's own connection from its stored version to 5 before migrating. This
        // way the migrate calls see the schema they expect.
        AccountingDatabase.getInstance(context).onUpgrade(originDb, originDb.getVersion(), 5);
        // The migrations run in a fixed order: serve types, then clients, then serves.
        AccountingDatabase.getInstance(context).migrateServeType(originDb);
        AccountingDatabase.getInstance(context).migrateClient(originDb);
        AccountingDatabase.getInstance(context).migrateServe(originDb);
        originDb.close();
        result = 2;
      } catch (Exception e) {
        e.printStackTrace();
        if (originDb != null)
          originDb.close();
        result = 4;
      }
    }
    return result;
  }

  public final File getDatabaseFile() {
    return this.context.getDatabasePath("accounting_database.db");
  }

  public final void setTargetFile(final File targetFile) {
    this.targetFile = targetFile;
  }

  @Override
  protected final Integer doInBackground(final String... action) {
    return executeAction(action);
  }

  @Override
  protected final void onPostExecute(final Integer actionResult) {
    super.onPostExecute(actionResult);
    // Runs on the UI thread and speaks one message for each result code. A successful restore also
    // starts AccountExportTask so the exported file reflects the restored data.
    switch (actionResult) {
      case 1:
        SpeakClient.getInstance().speakQuiet("数据备份成功！");
        return;
      case 2:
        SpeakClient.getInstance().speakQuiet("数据还原成功！");
        AccountExportTask.startExport(context);
        return;
      case 3:
        SpeakClient.getInstance().speakQuiet("数据备份失败！");
        return;
      case 4:
        SpeakClient.getInstance().speakQuiet("数据还原失败！");
        return;
      default:
        return;
    }
  }

  /**
   * dst is truncated. An exception from transferTo is printed and rethrown, so the caller reports
   * the copy as failed.
   */
  public static void copyFile(File src, File dst) throws IOException {
    // Uses one transferTo call from position 0 for the full source size. Both channels are closed
    // in the finally block, whether the transfer succeeds or fails.
    FileChannel inChannel = new FileInputStream(src).getChannel();
    FileChannel outChannel = new FileOutputStream(dst).getChannel();
    try {
      inChannel.transferTo(0, inChannel.size(), outChannel);
    } catch (Exception e) {
      e.printStackTrace();
      throw e;
    } finally {
      if (inChannel != null) {
        inChannel.close();
      }
      if (outChannel != null) {
        outChannel.close();
      }
    }
  }
}
