/*
 * Lists the files in the bundled help zip resource and shows the text of the one the user picks.
 * onCreate scans the zip once and keeps every non-directory entry in entries, then shows a
 * HelpListFragment built from that list. When an item is clicked, the fragment calls readEntry
 * with the entry name. readEntry opens the resource again and reads that entry's bytes. If either
 * step throws, the activity finishes.
 */
package com.elvator.editor;

import android.os.Bundle;
import android.text.TextUtils;

import com.elvator.support.ui.CommonListActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DMEditorHelps extends CommonListActivity {
    /**
     * Holds only file entries, in zip order. HelpListFragment uses each entry's position here as
     * its item id, so the order must stay the same while the list is shown.
     */
    final List<ZipEntry> entries = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ZipInputStream zin = null;
        try {
            InputStream inputStream = getResources().openRawResource(R.raw.help);
            zin = new ZipInputStream(inputStream);
            // getNextEntry returns null after the last entry, which ends the scan. Directory
            // entries are skipped so that only readable files become list items.
            do {
                ZipEntry entry = zin.getNextEntry();
                if (entry == null) {
                    break;
                }
                if (!entry.isDirectory()) {
                    entries.add(entry);
                }
            } while (true);

            // The fragment is entered only after the scan has finished, so fillListView sees the
            // complete list.
            enter(new HelpListFragment(this, this));
        } catch (Exception e) {
            // Any read failure, such as a missing or corrupt resource, closes the screen instead
            // of showing an empty or partial list.
            finish();
        } finally {
            try {
                if (zin != null) {
                    zin.close();
                }
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    protected void onDestroy() {
        entries.clear();
        super.onDestroy();
    }

    /**
     * Reopens the raw resource on every call because a ZipInputStream only moves forward. It walks
     * entries until the name matches path exactly. It returns null when nothing matches or when
     * reading fails.
     */
    final String readEntry(String path) {
        ZipInputStream zin = null;
        try {
            InputStream inputStream = getResources().openRawResource(R.raw.help);
            zin = new ZipInputStream(inputStream);
            ZipEntry entry;
            do {
                entry = zin.getNextEntry();
                if (entry == null) {
                    break;
                }
                if (entry.isDirectory()) {
                    continue;
                }

                if (TextUtils.equals(path, entry.getName())) {
                    break;
                }
            } while (true);

            // The stream is now positioned at the start of the matched entry's data. A null entry
            // means the loop reached the end without a match.
            if (entry != null) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                try {
                    byte[] buf = new byte[512];
                    int sz;
                    // read returns -1 at the end of the current entry, so the loop copies only
                    // this entry. The bytes become a String through the platform default charset.
                    while ((sz = zin.read(buf)) > 0) {
                        bos.write(buf, 0, sz);
                    }

                    return bos.toString();
                } finally {
                    bos.close();
                }
            }
        } catch (Exception e) {
            // A failure while reading also finishes the activity, and the method then falls
            // through to return null.
            finish();
        } finally {
            try {
                if (zin != null) {
                    zin.close();
                }
            } catch (Exception ignored) {
            }
        }
        return null;
    }
}
