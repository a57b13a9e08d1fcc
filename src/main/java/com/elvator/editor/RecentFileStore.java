/*
 * Keeps two records as JSON strings in SpeakClient settings: the paths that were opened, most
 * recent first and capped at 50, and a read position for each path. Every change rewrites both
 * settings through saveAll, so they are saved together. openDocument records .txt files and opens
 * them in ContentDetailEditor, and hands every other path to an external notepad activity.
 * Removing or clearing entries also deletes, for .pdf paths, a same-named folder beside the file.
 */
package com.elvator.editor;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.elvator.common.SpeakClient;
import com.elvator.common.VersionUtils;
import com.elvator.support.Fusion;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class RecentFileStore {
	private final String historyKey = "supperedit_open_history";
	private final String readRecordKey = "supperedit_read_record";

	private final List<String> history;
	private final Map<String, String> readRecords;

	public RecentFileStore() {

		// A missing or empty setting starts an empty history rather than parsing nothing.
		String his = SpeakClient.getInstance().getStringSetting(historyKey, null);
		if (TextUtils.isEmpty(his)) {
			history = new ArrayList<String>();
		} else {
			history = JSON.parseArray(his, String.class);
		}

		String rec = SpeakClient.getInstance().getStringSetting(readRecordKey, null);
		if (TextUtils.isEmpty(rec)) {
			readRecords = new HashMap<String, String>();
		} else {
			readRecords = JSON.parseObject(rec, new TypeReference<HashMap<String, String>>() {
			});
		}
	}

	/**
	 * For "/sd/book.pdf" the folder "/sd/book" is emptied of its direct children and then deleted;
	 * paths that do not end in .pdf, ignoring case, are left alone.
	 */
	private static void deleteSplitFiles(String path) {
		if (!path.toLowerCase(Locale.ENGLISH).endsWith(".pdf")) {
			return;
		}
		File f = new File(path.substring(0, path.length() - 4));
		if (f.isDirectory()) {
			File[] files = f.listFiles();
			if (files != null) {
				for (File s : files) {
					s.delete();
				}
			}
			f.delete();
		}
	}

	public final void saveReadPosition(File book, int windowStart, int windowEnd, int cursor) {

		String path = book.getAbsolutePath();
		// Stored as "windowStart,windowEnd,cursor"; 1200, 51200, 3 becomes "1200,51200,3".
		// getReadPosition splits it back.
		readRecords.put(path, windowStart + "," + windowEnd + "," + cursor);

		saveAll();
	}

	private void saveAll() {
		SpeakClient.getInstance().setStringSetting(historyKey, JSON.toJSONString(history));
		SpeakClient.getInstance().setStringSetting(readRecordKey, JSON.toJSONString(readRecords));
	}

	public final void addToHistory(String path) {
		// Removing before inserting at 0 moves an existing path to the front instead of storing it
		// twice.
		history.remove(path);
		history.add(0, path);

		// One add grows the list by at most one, so a single removal brings 51 back to 50; the
		// dropped path loses its read record too.
		if (history.size() > 50) {
			String filepath = history.remove(history.size() - 1);
			readRecords.remove(filepath);
		}
		saveAll();
	}

	public final boolean isHistoryEmpty() {
		return history.isEmpty();
	}

	public final boolean openDocument(Activity activiy, String path) {
		// The extension test ignores case, so "Book.TXT" also opens in the built-in editor.
		if (path.toLowerCase(Locale.ENGLISH).endsWith(".txt")) {
			File file = new File(path);

			// The parent folder is stored under its own setting key before the file is opened.
			SpeakClient.getInstance().setStringSetting("super_editor_last_folder", file.getParent());

			addToHistory(path);
			ContentDetailEditor.openFile(activiy, file);
		} else {
			// An installed version code of 4119 or lower stops here with a spoken prompt and a
			// false return, so the caller keeps its screen open.
			if (VersionUtils.getVersionCode(activiy, "com.elvator.notepad") <= 4119) {
				Fusion.syncForceTTS("请安装新版示例笔记后再试!");
				return false;
			}
			ComponentName cn = new ComponentName("com.elvator.notepad", "com.elvator.notepad.Notepad");
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.putExtra("BookPathName", path);
			intent.setComponent(cn);
			activiy.startActivity(intent);
		}
		return true;
	}

	/**
	 * 从阅读记录中读取阅读位置
	 * 
	 * @param book
	 *            书文件
	 */
	public final int[] getReadPosition(File book) {
		// null comes back when the path has no record (split on null throws) or the record is
		// malformed; otherwise the three numbers return in stored order.
		int[] result = null;
		String path = book.getAbsolutePath();
		String pos = this.readRecords.get(path);

		try {
			String[] po = pos.split(",");
			result = new int[] { Integer.valueOf(po[0]), Integer.valueOf(po[1]), Integer.valueOf(po[2]) };
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * The live list is returned, so callers see later adds and removals.
	 */
	public final List<String> getHistory() {
		return history;
	}

	public final void removeFromHistory(String path) {
		deleteSplitFiles(path);

		history.remove(path);

		readRecords.remove(path);

		saveAll();
	}

	public final void clearHistory() {
		// Split folders are deleted while the paths are still in the list, before clear() empties
		// it.
		for (String path : history) {
			deleteSplitFiles(path);
		}

		history.clear();

		readRecords.clear();
		saveAll();
	}
}
