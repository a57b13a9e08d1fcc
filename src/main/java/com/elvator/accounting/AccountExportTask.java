/*
 * Runs on a separate thread that takes every row from AccountingDatabase.queryServeTypes,
 * Base64-encodes the string in column 1, and writes the results to a file under external storage.
 * It then sends a serve-change broadcast limited to one package. Callers go through startExport
 * because the constructor is private. A null cursor ends the run with no file and no broadcast.
 */
package com.elvator.accounting;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.util.Base64;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public final class AccountExportTask extends Thread {

    private final Context context;

    private AccountExportTask(final Context context) {
        this.context = context;
    }

    public static void startExport(final Context context) {
        new AccountExportTask(context).start();
    }

    @Override
    public final void run() {
        Cursor cursor = AccountingDatabase.queryServeTypes(this.context);
        if (cursor != null) {
            try {
                File file = new File(Environment.getExternalStorageDirectory(),
                    "elvator/data/account.dm");
                // The file sits two directory levels down, so any missing parents are created
                // before FileWriter opens it. The false flag overwrites the previous export rather
                // than appending to it.
                if (!file.getParentFile().exists())
                    file.getParentFile().mkdirs();
                try (FileWriter writer = new FileWriter(file, false)) {
                    while (!cursor.isAfterLast()) {
                        // Base64.DEFAULT wraps long output and ends each encoded value with a
                        // newline, so the values end up on separate lines without an explicit
                        // separator.
                        writer.append(
                            Base64.encodeToString(cursor.getString(1).getBytes(), Base64.DEFAULT));
                        cursor.moveToNext();
                    }
                    writer.flush();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Closing the cursor and sending the broadcast come after the catch, so both still
            // happen when the write fails with an IOException.
            cursor.close();
            Intent intent = new Intent("com.elvator.accounting.action.servechange");
            intent.setPackage("com.elvator.dmvoice");
            this.context.sendBroadcast(intent);
        }
    }
}
