/*
 * Lets the user pick a document to open. When the recent-file store has entries, the first screen
 * lists an "open" command followed by the recent files. Otherwise, or after choosing "open", it
 * lists storage volumes, and each folder level is pushed with enter(), showing subfolders, .txt
 * files and .pdf files. A chosen file goes to RecentFileStore.openDocument, and the activity
 * finishes only when that call returns true.
 */
package com.elvator.editor;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.elvator.common.CommandListItem;
import com.elvator.common.ListItem;
import com.elvator.support.Fusion;
import com.elvator.support.ui.CommonListActivity;
import com.elvator.support.ui.CommonListFragment;

import java.io.File;
import java.io.FilenameFilter;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class MainActivity extends CommonListActivity {

    final Comparator<Object> collator = Collator.getInstance(Locale.CHINA);

    RecentFileStore history;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        history = new RecentFileStore();

        // The recent list decides the first screen: non-empty shows recent files, empty goes
        // straight to the storage volumes.
        if (!history.isHistoryEmpty()) {
            enter(new CommonListFragment(this) {
                // getHistory hands back the store's own list, so the command ids below are
                // positions in that list.
                private List<String> paths = history.getHistory();

                @Override
                public final String getPromptText() {
                    return "文档选择界面";
                }

                @Override
                public final void fillListView(List<ListItem> items) {
                    // Id -1 marks the "open" command; recent files use their list index, starting
                    // at 0, so the two never collide.
                    items.add(new CommandListItem(-1, "打开"));

                    for (int i = 0; i < paths.size(); i++) {
                        String path = paths.get(i);
                        File f = new File(path);
                        items.add(new CommandListItem(i, f.getName(), path));
                    }
                }

                @Override
                public void onCmdItemClicked(CommandListItem item) {
                    if (item.cmdStrId == -1) {
                        showStorageCards();
                    } else {
                        String path = paths.get(item.cmdStrId);
                        // A recent file that no longer exists is only announced; it stays in the
                        // history and the screen stays open.
                        if (new File(path).exists()) {
                            // openDocument returns false when the external notepad app is too old,
                            // and the picker then stays open.
                            if (history.openDocument(mActivity, path))
                                MainActivity.this.finish();
                        } else {
                            Fusion.syncTTS("文件已被删除!");
                        }
                    }
                }
            });
        } else {
            showStorageCards();
        }
    }

    final void showStorageCards() {
        enter(new CommonListFragment(this) {
            @SuppressLint("NewApi")
            @Override
            public final void fillListView(List<ListItem> items) {
                String[] sdcardDirs = com.elvator.util.StorageUtils.getStoragePaths(mActivity);
                // i counts only volumes that pass the check below, so labels stay consecutive: if
                // the second path is skipped, the third becomes "存储卡2".
                int i = 1;
                for (String path : sdcardDirs) {
                    File f = new File(path);
                    if (f.exists() && f.getTotalSpace() > 0) {
                        items.add(new FileItem(MainActivity.this, f, "存储卡" + i));
                        i++;
                    }
                }
            }

            @Override
            public final String getPromptText() {
                return "储存卡界面";
            }

            @Override
            public final void onDataItemClicked(ListItem item) {
                // fillListView adds only FileItems, so the cast holds for every data item on this
                // screen.
                FileItem f = (FileItem) item;
                openFolder(MainActivity.this, f.file);
            }
        });
    }

    final FilenameFilter folderFilter = new FilenameFilter() {
        public boolean accept(File dir, String name) {
            // Directories pass whatever their name; the extension test is case-sensitive, so
            // "A.TXT" is left out.
            return new File(dir, name).isDirectory() || name.endsWith(".txt") || name.endsWith(".pdf");
        }
    };

    static void openFolder(final MainActivity activity, File parentFile) {
        // listFiles gives null when the path is not a readable directory, which gets the same
        // spoken message as an empty folder.
        File[] files = parentFile.listFiles(activity.folderFilter);
        if (files == null || files.length == 0) {
            Fusion.syncForceTTS("此目录下没有文档");
        } else {
            final List<FileItem> items = new ArrayList<FileItem>();
            int docCount = 0;
            for (File f : files) {
                if (f.isFile()) {
                    // docCount counts plain files only, so the title reports entries and documents
                    // separately; 3 folders and 2 files give "共5项,2个文档".
                    docCount++;
                }
                items.add(new FileItem(activity, f));
            }

            // The order comes from FileItem's own compareTo.
            Collections.sort(items);

            // The title is built once from this listing and is not recounted if the folder changes
            // while its screen is shown.
            final String title = "目录文件列表界面," + "共" + files.length + "项," + docCount + "个文档";

            activity.enter(new CommonListFragment(activity) {

                @Override
                public final void fillListView(List<ListItem> lst) {
                    lst.addAll(items);
                }

                @Override
                public final String getPromptText() {
                    return title;
                }

                @Override
                public final void onDataItemClicked(ListItem item) {
                    FileItem file = (FileItem) item;
                    File f = file.file;
                    if (f.isDirectory()) {
                        // Each subfolder is a new recursive call that pushes another list level.
                        openFolder(activity, f);
                    } else {
                        if (activity.history.openDocument(mActivity, f.getAbsolutePath())) {
                            activity.finish();
                        }
                    }
                }
            });
        }
    }
}
