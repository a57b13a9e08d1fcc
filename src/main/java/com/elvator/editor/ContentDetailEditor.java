/*
 * Runs a text editor screen that is driven mostly by speech: content comes from the launching
 * intent as a string, a clipboard item or a file, and the user moves by character or segment,
 * selects text with an anchor, searches, replaces and saves it. Saving can go to a file, the note
 * provider, the input method's clip store or a cloud endpoint. In large-document mode, fullText
 * holds the whole text and editText shows only a slice [windowStart, windowEnd). Movement near a
 * slice edge rebuilds the slice through setWindow, and edits reach fullText through onEditingEnded
 * or replaceSelection. The fields modified, currentFile, noteId and sourceType decide what
 * onBackPressed asks before leaving. The option and speech services are bound in onCreate and
 * unbound in onDestroy.
 */
package com.elvator.editor;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;

import com.elvator.common.AppUtils;
import com.elvator.common.InputUtils;
import com.elvator.common.PromptEffect;
import com.elvator.common.SpeakCallback;
import com.elvator.common.SpeakClient;
import com.elvator.common.TouchFormActivity;
import com.elvator.common.gesture.TouchGestureListener;
import com.elvator.keyboard.KeyHandler;
import com.elvator.option.IOptionService;
import com.elvator.support.Fusion;
import com.elvator.support.SecretUtil;
import com.elvator.support.app.AsyncPostDialog;
import com.elvator.support.app.AsyncTaskDialog;
import com.elvator.support.app.ConfirmDialog;
import com.elvator.support.app.InputDialog;
import com.elvator.support.auth.NewDAuth;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContentDetailEditor extends TouchFormActivity
		implements DialogInterface.OnDismissListener, EditorCallback {

	DMEditText editText;	// 编辑控件
	StringBuilder fullText; // 加载全部文本, 仅用于大文档模式
	/**
	 * When true, index i in editText corresponds to index windowStart + i in fullText.
	 */
	boolean windowed = false; // 是否开启大文档模式
	/**
	 * These are global offsets into fullText and are only changed by setWindow, replaceSelection
	 * and onEditingEnded; both stay 0 outside large-document mode, so windowStart + local index is
	 * then just the local index.
	 */
	int windowStart, windowEnd; // 当前分段的起止字符
	/**
	 * Taken from the launching intent's data when a file is opened.
	 */
	Uri dataUri;
	String encoding;
	String defaultFileName;

	// 当前window的选择起点, -1表示未选择
	int selectionAnchor = -1;
	/**
	 * Target of the last successful saveToFile. While it is non-null, a modified document prompts
	 * for saving on back.
	 */
	File currentFile;
	/**
	 * Set to -1 after any save, 0 for a new empty document, 1 for the clipboard editor title, and
	 * 2 when the intent carries clipboard_type; onBackPressed branches on it.
	 */
	int sourceType = -1;
	/**
	 * Text as first loaded for clipboard sources. Back compares against it to detect changes, and
	 * successful updates replace it.
	 */
	String originalClip = null;
	/**
	 * For clipType, 0 means a row of the input method clip provider, 1 a cloud phrase limited to
	 * 300 chars, and other values the cloud clipboard limited to 5000; clipId identifies the row
	 * or server item.
	 */
	int clipId, clipType;
	boolean modified = false;
	/**
	 * -1 means the text is not yet a stored note; saveToNote fills it from the inserted row's id.
	 */
	int noteId;
	private RecentFileStore history;

	/**
	 * Shared across instances; onCreate sets its package before binding.
	 */
	private static final Intent downloadIntent = new Intent(
			"com.elvator.SystemOptionService.fordownload");
	/**
	 * Non-null only while the option service is connected; saveToFile then writes through it
	 * instead of a FileWriter.
	 */
	IOptionService externalWriter;

	ServiceConnection speakConnection = new SpServiceConnection(this);

	/**
	 * From the RequestResult extra. When set, back returns the text as the activity result and
	 * skips all save prompts.
	 */
	private boolean requestResult = false;

	/**
	 * Only plain mode is allowed, with at most 5000 chars. The secret_key header is computed from
	 * the headers already set, so it has to be added last.
	 */
	void syncToCloudClip() {
		if (!windowed && editText.getText().length() <= 5000) {
			AsyncPostDialog dialog = new AsyncPostDialog(this, null, "同步到云剪贴板");
			dialog.setHeader("content", editText.getText().toString());
			dialog.setHeader("type", "CLIP");
			dialog.setHeader("token", NewDAuth.getInstance().getAuthToken());
			dialog.setHeader("temp", String.valueOf(System.currentTimeMillis()));
			dialog.setHeader("secret_key", SecretUtil.getSecrectKey(this, dialog.getHeaders()));
			dialog.request("https://cloud.example:8080/cloud/api/cloud/addorupdateclip.do",
					new CloudClipSyncCallback(this));
		} else {
			Fusion.syncTTS("同步失败，内容超出长度，云剪贴板最大长度为5000字!");
		}
	}

	/**
	 * Steps one segment forward in auto-read mode. It returns false at the end of the text, after
	 * speaking the end notice.
	 */
	boolean continueAutoRead() {
		return readNextSentence(1, true);
	}

	/**
	 * Falls back to a fixed display name when the package name lookup yields null.
	 */
	String getDefaultBrowserName() {
		String applicationName = Fusion.getApplicationName(this, getDefaultBrowser());
		return applicationName == null ? "晨星浏览器" : applicationName;
	}

	/**
	 * In large-document mode index is global, and the slice is rebuilt around it with up to 25000
	 * chars before it and 50000 in total. For example, index 30000 gives slice [5000, 55000) and
	 * local index 25000. One character is selected as the cursor.
	 */
	final void selectAt(int index) {
		if (windowed) {
			int start = Math.max(0, index - 25000); // 上下各2.5w
			setWindow(start, Math.min(fullText.length(), 50000 + start));
			index -= start;
		}
		editText.setSelection(index, index + 1);
	}

	/**
	 * onCreate reads ContentFile as the path to load and EnterString as the spoken screen title.
	 */
	public static void openFile(Context ctx, File filePath) {
		Intent intent = new Intent(ctx, ContentDetailEditor.class);
		intent.putExtra("ContentFile", filePath.getAbsolutePath());
		intent.putExtra("EnterString", "文档编辑器界面");
		ctx.startActivity(intent);
	}

	/**
	 * An empty content string makes onCreate treat this as a new document with sourceType 0 and
	 * open the keyboard.
	 */
	public static void openWithContent(Context context, String content, String enterString) {
		Intent intent = new Intent(context, ContentDetailEditor.class);
		intent.putExtra("ContentDetail", content);
		intent.putExtra("EnterString", enterString);
		context.startActivity(intent);
	}

	void showToolsMenu(FileBrowserDialog dialog) {
		dialog.enterPage(new ToolsMenuPage(this));
	}

	/**
	 * A null path asks to clear the whole history; otherwise only that entry is removed.
	 */
	void confirmDeleteHistory(FileBrowserDialog dialog, RecentFileStore store, String path) {
		ConfirmDialog.open(this,
				path != null ? "确定要删除该条历史记录吗？" : "确定要清空所有文件历史吗？",
				new DeleteHistoryListener(this, path, store, dialog));
	}

	void openSegmentListPage(FileBrowserDialog dialog, List list) {
		dialog.enterPage(new SegmentListPage(this, list, dialog));
	}

	/**
	 * Back confirmation is turned off for this prompt; the listener receives the keyword and the
	 * replace flag and goes on to searchText.
	 */
	void inputSearchText(FileBrowserDialog dialog, boolean replace) {
		InputDialog.setBackConfirm(false);
		InputDialog.openInput(this, "请输入查找的内容", null, null, InputType.TYPE_CLASS_TEXT,
				new SearchInputValidator(this), new SearchInputListener(this, replace, dialog));
	}

	// 查找所有匹配位置, 按行号和列号生成结果, 并截取前后文作为摘要
	void searchText(FileBrowserDialog dialog, boolean replace, String keyword, String replacement) {
		// Positions are collected from the whole document (fullText in large-document mode), so
		// they are global and ascending.
		List results = new ArrayList();
		List<Integer> positions = new ArrayList<>();
		Editable text = editText.getText();
		StringBuilder content;
		if (windowed) {
			content = fullText;
		} else {
			content = new StringBuilder(text);
		}
		int from = 0;
		while (true) {
			int index = content.indexOf(keyword, from);
			if (index == -1) {
				break;
			}
			positions.add(index);
			// Matches do not overlap because the scan resumes after each hit: "aa" in "aaa" is
			// found only at 0.
			from = index + keyword.length();
		}
		if (!positions.isEmpty()) {
			int lineEnd = 0;
			int length = content.length();
			Pattern pattern = Pattern.compile("\n");
			int line = 1;
			// Each newline closes a line [lineStart, lineEnd) that includes the newline; every
			// position inside it gets a 1-based line and column.
			Matcher matcher = pattern.matcher(content);
			int lineStart = 0;
			while (matcher.find()) {
				lineEnd = matcher.end();
				for (Integer position : positions) {
					if (position >= lineStart && position < lineEnd) {
						int column = position - lineStart + 1;
						// 前后各取最多20字, 遇到标点或换行截止
						int start = Math.max(0, position - 20);
						// Scans back to the nearest punctuation or newline within 20 chars so that
						// the snippet starts just after it.
						for (int k = position - 1; k >= start; k--) {
							if (content.substring(k, k + 1).matches("[\\p{P}\\n]")) {
								start = k + 1;
								break;
							}
						}
						int end = Math.min(length, position + keyword.length() + 20);
						for (int k = position + keyword.length(); k < end; k++) {
							if (content.substring(k, k + 1).matches("[\\p{P}\\n]")) {
								end = k + 1;
								break;
							}
						}
						// Clamping to position - 1 keeps at least one char before the match. In
						// "你好，世界" with keyword "世" at 3, the scan sets start to 3, min(3, 2) gives
						// 2, and before is "，".
						CharSequence before = position == 0 ? ""
								: content.subSequence(Math.max(0, Math.min(start, position - 1)),
								position);
						// In the same way, at least one char follows the match unless it ends the
						// text; for that example after is "界", so the snippet is "，世界".
						CharSequence after = position + keyword.length() == length ? ""
								: content.subSequence(Math.min(length - 1, position + keyword.length()),
								Math.min(length, Math.max(position + keyword.length() + 1, end)));
						String snippet = before + keyword + after;
						results.add(new SearchResultItem(this, position,
								"第" + line + "行第" + column + "字", snippet, replace, line, column));
					}
				}
				line++;
				lineStart = lineEnd;
			}
			// 最后一行没有换行符
			if (lineEnd <= length - 1) {
				for (Integer position : positions) {
					if (position >= lineStart && position < length) {
						int column = position - lineStart + 1;
						int start = Math.max(0, position - 4);
						for (int k = position - 1; k >= start; k--) {
							if (content.substring(k, k + 1).matches("\\p{P}")) {
								start = k + 1;
								break;
							}
						}
						int end = Math.min(length, position + keyword.length() + 4);
						for (int k = position + keyword.length(); k < end; k++) {
							if (content.substring(k, k + 1).matches("\\p{P}")) {
								end = k + 1;
								break;
							}
						}
						CharSequence before = position == 0 ? ""
								: content.subSequence(Math.max(0, Math.min(start, position - 1)),
								position);
						CharSequence after = position + keyword.length() == length ? ""
								: content.subSequence(Math.min(length - 1, position + keyword.length()),
								Math.min(length, Math.max(position + keyword.length() + 1, end)));
						String snippet = before + keyword + after;
						results.add(new TailSearchResultItem(this, position,
								"第" + line + "行第" + column + "字", snippet, replace, line, column));
					}
				}
			}
		}
		// Speaks the result count, then opens the result page carrying the keyword and the
		// replacement for later replace actions.
		if (results.isEmpty()) {
			SpeakClient.getInstance().speakSimple("没有找到" + keyword);
		} else {
			SpeakClient.getInstance().speakSimple("共找到" + results.size() + "条结果。");
			dialog.enterPage(new SearchResultPage(this, replace, results, keyword, replacement, dialog));
		}
	}

	void confirmSaveThen(Runnable action) {
		// Reads as (no file and no note) or unmodified; in that case there is nowhere to save or
		// nothing to save, so the action runs at once. Otherwise the action runs from the dialog's
		// listener.
		if (currentFile == null && noteId == -1 || !modified) {
			action.run();
		} else {
			ConfirmDialog dialog = new SaveBeforeContinueDialog(this, this,
					"当前内容已经被修改，确定保存吗？保存后，原有内容将被覆盖，不可撤销。");
			dialog.setOnResultListener(new ContinueAfterSaveListener(this, action));
			dialog.show();
		}
	}

	/**
	 * Positions must be ascending. Each replacement shifts later positions by the length
	 * difference, which accumulates in offset: target "ab", replacement "x", positions [0, 5]
	 * replace [0,2) and then [4,6). Afterwards the first match is selected.
	 */
	void replaceAll(String target, String replacement, int[] positions) {
		int offset = 0;
		for (int k = 0; k < positions.length; k++) {
			int start = positions[k] + offset;
			int end = target.length() + start;
			if (windowed) {
				fullText.replace(start, end, replacement);
			} else {
				editText.getText().replace(start, end, replacement);
			}
			offset += replacement.length() - target.length();
		}
		modified = true;
		selectAt(positions[0]);
		SpeakClient.getInstance().speakSimple("已替换");
	}

	void saveToNote(String title, boolean finish) {
		CharSequence text = editText.getText();
		Uri uri = Uri.parse("content://dmnote/note");
		ContentResolver contentResolver = getContentResolver();
		ContentValues values = new ContentValues();
		// Times are stored as whole seconds since the epoch, which fit in an int.
		int now = (int) (new Date().getTime() / 1000L);
		// A non-null title marks a new note, so the creation fields are written too; an existing
		// note only gets content and mdate.
		if (title != null) {
			values.put("category", "未分组");
			values.put("cdate", now);
			values.put("title", title);
			values.put("del", 0);
		}
		values.put("content", text.toString());
		values.put("mdate", now);
		try {
			if (noteId != -1) {
				contentResolver.update(uri, values, "id=" + noteId, null);
			} else {
				// The new row id is parsed from the last path segment of the Uri returned by
				// insert.
				noteId = Integer.valueOf(contentResolver.insert(uri, values).getLastPathSegment());
			}
			modified = false;
			sourceType = -1;
			if (finish) {
				finish();
				Fusion.syncForceTTS("已保存,");
			} else {
				mEnterString = "记事编辑器界面";
				Fusion.syncForceTTS("已保存," + mEnterString);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// 无法直接写入时交给记事应用保存
			try {
				Intent intent = new Intent();
				intent.setClassName("com.elvator.notepad", "com.elvator.notepad.NoteSaveActivity");
				intent.putExtra("note", values);
				intent.putExtra("id", noteId);
				startActivityForResult(intent, 4);
				modified = false;
				sourceType = -1;
				if (finish) {
					finish();
				} else {
					mEnterString = "记事编辑器界面";
					Fusion.syncForceTTS("已保存,");
				}
			} catch (Exception e1) {
				e1.printStackTrace();
				Fusion.syncTTS("保存失败，请在设置中允许晨星记事自启动后再试!");
			}
		}
	}

	void openTeleprompter(List list) {
		// Nothing happens while ContentOps reports restricted mode.
		if (!ContentOps.isRestricted()) {
			if (list == null) {
				CharSequence content = windowed ? fullText : editText.getText();
				String reg = wordNavigator.getCurrentSplitMode().getReg();
				// With no ready segment list, the whole document is split in the background using
				// the regex of the current split mode.
				wordNavigator.splitAsync(this, content, reg, new TeleprompterSplitCallback(this));
			} else {
				TeleprompterActivity.start(this, wordNavigator, list, -1, -1);
				// This makes onResume reload the config, since the teleprompter screen may have
				// changed it.
				teleprompterShown = true;
			}
		}
	}

	void startEditing(boolean quiet) {
		// With a selection, the selected text is edited in an input dialog; the listener gets its
		// start offset and original text so it can put the result back.
		if (isSelecting()) {
			String selected = getSelectedText().toString();
			int selectionStart = editText.getSelectionStart();
			InputDialog.setBackConfirm(true);
			InputDialog.openInput(this, "选区编辑界面", null, selected, InputType.TYPE_CLASS_TEXT,
					new SelectionEditValidator(this), new SelectionEditListener(this, selectionStart, selected));
		} else {
			Fusion.syncForceTTS("进入编辑状态。");
			if (!quiet && InputUtils.isChineseInput(this)) {
				SpeakClient.getInstance().speakQuiet("中文输入");
			}
			// Switching the input type turns the view into a typing field; back or the right soft
			// key later sets it to TYPE_NULL again.
			editText.setInputType(InputType.TYPE_CLASS_TEXT);
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, 0);
		}
	}

	void inputFileName(boolean isNote, boolean finish) {
		String label;
		// The same dialog serves notes (title) and files (file name). The listener gets isNote and
		// finish to choose saveToNote or saveToFile.
		if (isNote) {
			label = "标题";
		} else {
			label = "文件名";
		}
		InputDialog dialog = new FileNameInputDialog(this, this,
				"请输入" + label + "，如果不输入，将截取文本内容第一句最长前16个字作为" + label + "。");
		dialog.setCancelText(null);
		dialog.setInput("");
		dialog.setValidator(new FileNameValidator(this));
		dialog.setInputType(InputType.TYPE_CLASS_TEXT);
		dialog.setOnResultListener(new FileNameResultListener(this, dialog, label, isNote, finish));
		dialog.show();
	}

	/**
	 * onResume announces the title only when this is false, then resets it. It starts true, so the
	 * first resume after onCreate is silent, and folder results set it again.
	 */
	private boolean resumePrompt = true;

	/**
	 * Set by segment navigation and cleared by character navigation; when set, deleteBackward
	 * removes the whole segment.
	 */
	boolean wordSelected = false;

	/**
	 * Id of the speech task started by auto-read.
	 */
	int wordTaskId = -1;

	// 传入为空时以新的菜单对话框打开
	void showSmartMenu(FileBrowserDialog browser, String clipboard) {
		// All three checks use Pattern.matches, so the whole string has to match: a phone pattern
		// (11-digit mobile starting 1[3-9], a landline with optional area code, or a 5 to 6 digit
		// short number), an http, https or www address, or an email.
		boolean standalone = (browser == null);

		boolean phone = Pattern.matches(
				"((1[3-9][0-9])\\d{8})|((\\(?(\\d{3,4})\\)?[- ]?)?(\\d{3,4})[- ]?(\\d{4,5}))|(\\d{5,6})", clipboard);
		boolean url = Pattern.matches("((http://|https://|www\\.)([\\w-]+\\.)+[\\w-]+(/[\\w-./?%#&=+_]*)?)", clipboard);
		boolean email = Pattern.matches("[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)*@[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)+",
				clipboard);

		ShortcutMenuPage page = new ShortcutMenuPage(this, standalone, url, clipboard, phone, email);
		if (browser != null) {
			browser.enterPage(page);
		} else {
			FileBrowserDialog.show(ContentDetailEditor.this, "快捷操作菜单", page, ContentDetailEditor.this);
		}
	}

	@SuppressLint("NewApi")
	void saveToFile(final File newFile, final boolean confirm,
							final boolean finish) {
		if (confirm && newFile.exists()) {
			ConfirmDialog.open(
					this,
					newFile.getName() + "已经存在,请确认是否覆盖",
					new OverwriteConfirmListener(this, newFile, finish, true));
			return;
		}

		try {
			File currentDir = newFile.getParentFile();
			// Compares the usable space of the folder, or of its parent when the folder does not
			// exist yet, with the byte length of the text in the platform default charset.
			if ((!currentDir.isDirectory() ? currentDir.getParentFile() : currentDir).getUsableSpace()
					< (windowed ? fullText : editText.getText()).toString().getBytes().length) {
				Fusion.syncForceTTS("保存失败,存储空间不足");
				return;
			}

			// Copies the visible slice back into fullText so that large-document saves include the
			// latest edits.
			onEditingEnded();
			if (externalWriter != null) {
				// Streams the text to the service in 1025-byte chunks through a file handle; the
				// handle is closed in finally even if a write throws.
				byte[] buffer = new byte[1025];
				String input = (windowed ? fullText : editText.getText()).toString();
				ByteArrayInputStream inputStream = new ByteArrayInputStream(
						input.getBytes());
				int handle = externalWriter.openFile(newFile.getAbsolutePath(),
						false);
				int length;
				try {
					while ((length = inputStream.read(buffer)) != -1) {
						externalWriter.write(handle, buffer, 0, length);
					}
				} finally {
					externalWriter.closeFile(handle);
				}
				inputStream.close();
			} else {
				if (!currentDir.exists()) {
					currentDir.mkdirs();
				}

				try (FileWriter fileWriter = new FileWriter(newFile)) {
					if (windowed) {
						fileWriter.append(fullText);
					} else {
						fileWriter.append(editText.getText());
					}
					fileWriter.flush();
				}
			}

			// This is a reference comparison, so any new File object counts as different; saving
			// into the sample notes folder gets a longer confirmation.
			if (currentFile != newFile && currentDir.getAbsolutePath()
					.contains("/示例记事")) {
				Fusion.syncForceTTS("保存成功, 文件被保存在根目录、晨星记事目录下");
			} else {
				Fusion.syncForceTTS("保存成功");
			}

			modified = false;
			currentFile = newFile;
			sourceType = -1;

			if (currentFile == null && noteId != -1) {
				noteId = -1;
			}

			if (finish) {
				ContentDetailEditor.this.finish();
			} else {
				mEnterString = "文档编辑器界面";
			}
		} catch (Exception e) {
			Fusion.syncForceTTS("保存失败");
		} finally {
			// When not finishing, the trimmed title is spoken after the result message.
			if (!finish) {
				announceTitle();
			}
		}
	}

	/**
	 * getDefaultBrowser reads the package name back from the same setting key.
	 */
	static void setDefaultBrowser(String browser) {
		SpeakClient.getInstance().setStringSetting("dm_default_browser", browser);
	}

	// 按分段移动并朗读, 成功时返回true
	private boolean readNextSentence(int delta, boolean autoRead) {
		// Blank segments are stepped onto silently and the search repeats from there. The loop
		// ends at the first non-blank segment or at a text boundary; delta itself never changes.
		boolean moved = false;
		while (delta != 0) {
			int pos = getCursorPosition();
			int[] next = wordNavigator.findSegmentBounds(editText, pos, delta);
			if (next[0] == -1) {
				// In auto-read mode only the end notice is spoken. Manual mode repeats the current
				// segment plus an end or start notice, through speakIfChanged so that repeats are
				// not queued.
				if (autoRead) {
					Fusion.syncTTS(",已到末尾");
				} else {
					int[] current = wordNavigator.findCurrentSegment(editText, pos);
					CharSequence msg = current[0] == -1 ? "" :
							editText.getText().subSequence(current[0], current[1]);
					speakIfChanged(msg + (delta > 0 ? ",已到末尾" : ",已到开头"));
				}
				return moved;
			} else if (!autoRead) {
				wordSelected = true;
			}

			String word = editText.getText().subSequence(next[0], next[1]).toString();
			if (wordNavigator.isBlankText(word)) {
				moveSelection(delta > 0, next[0], false);
			} else {
				// Manual moves play the move effect and set lastWord; auto-read queues the segment
				// with speechListener and keeps its task id.
				moveSelection(delta > 0, next[0], !autoRead);

				if (autoRead) {
					wordTaskId = SpeakClient.getInstance().speakByMode(
							0, word, speechListener);
				} else {
					lastWord = word;
					Fusion.syncTTS(word);
				}

				moved = true;
				break;
			}
		}

		return moved;
	}

	boolean readChar(int delta) {
		boolean moved = false;
		while (delta != 0) {
			// The target index is relative to the slice, so the bounds checks stop at the slice
			// edges. moveSelection shifts the slice before they are reached, except at the
			// document ends.
			int index = getCursorPosition() + delta;
			if (index >= editText.getText().length()) {
				speakIfChanged("已到末尾,共" + editText.getText().length() + "个字符");
				break;
			}
			if (index < 0) {
				speakIfChanged("已到开头");
				break;
			}
			wordSelected = false;
			lastWord = null;
			char ch = editText.getText().charAt(index);
			// Carriage returns are stepped over without speaking, and the loop continues from
			// them.
			if (ch == '\r') {
				moveSelection(delta > 0, index, false);
				continue;
			}
			moveSelection(delta > 0, index, true);
			if (!isSelecting()) {
				int selectionStart = editText.getSelectionStart();
				// When the cursor sits on the first or last char of a special span, the whole span
				// is spoken instead of the single char.
				int[] bounds = TeleprompterConfig.findSpecialSpan(editText, selectionStart);
				if (bounds[0] != -1 && (selectionStart == bounds[0] || selectionStart == bounds[1] - 1)) {
					Fusion.syncTTS(editText.getText().subSequence(bounds[0], bounds[1]).toString());
					return true;
				}
			}
			Fusion.syncTTS(AppUtils.describeChar(ch));
			moved = true;
			break;
		}
		return moved;
	}

	/**
	 * index is slice-relative. In large-document mode, moving within 5000 chars of a slice edge
	 * that is not a document edge rebuilds the slice with 10000 chars of margin beyond the target
	 * and up to 50000 in total. The same delta then moves index and the anchor.
	 */
	private void moveSelection(boolean right, int index, boolean play) {
		if (windowed) {
			int globalIndex = windowStart + index;

			if (right) {
				if (windowEnd < fullText.length() && windowEnd - globalIndex < 5000) {
					// Example: fullText 200000, slice [0, 50000), index 46000. The gap 4000 is
					// under 5000, so newEnd is 56000, newStart 6000, delta is -6000 and index
					// becomes 40000.
					int newEnd = Math.min(fullText.length(), globalIndex + 10000);
					int newStart = Math.max(0, newEnd - 50000);
					if (isSelecting()) {
						// While selecting, the start is pulled back to keep the anchor plus 10000
						// chars inside, so the slice may grow beyond 50000.
						newStart = Math.max(0, Math.min(windowStart + selectionAnchor - 10000, newEnd - 50000));
					}

					int delta = windowStart - newStart;
					setWindow(newStart, newEnd);

					index += delta; // 游标跟着走
					if (isSelecting()) {
						selectionAnchor += delta;
					}
				} // else 已到末尾
			} else {
				if (windowStart > 0 && globalIndex - windowStart < 5000) {
					int newStart = Math.max(0, globalIndex - 10000);
					int newEnd = Math.min(fullText.length(), newStart + 50000);
					if (isSelecting()) {
						newEnd = Math.min(fullText.length(), Math.max(windowStart + selectionAnchor + 10000, newStart + 50000));
					}

					int delta = windowStart - newStart;
					setWindow(newStart, newEnd);

					index += delta;
					if (isSelecting()) {
						selectionAnchor += delta;
					}
				}
			}
		}

		if (isSelecting()) {
			// Both anchor and index are char positions, so the selection covers both ends
			// inclusively, whichever side the anchor is on.
			if (selectionAnchor >= index) {
				editText.setSelection(index, selectionAnchor + 1);
			} else {
				editText.setSelection(selectionAnchor, index + 1);
			}
		} else {
			editText.setSelection(index, index + 1);
		}
		if (play) {
			AppUtils.vibrate(mContext);
			SpeakClient.getInstance().playEffect(PromptEffect.LINE_SWITCH);
		}
	}

	/**
	 * Replaces the whole editor content with the slice. Typed edits reach fullText only through
	 * onEditingEnded or replaceSelection, so those must run before the slice changes.
	 */
	final void setWindow(int globalStart, int globalEnd) {
		this.windowStart = globalStart;
		this.windowEnd = globalEnd;

		CharSequence newInput = fullText.subSequence(windowStart, windowEnd);
		Editable text = editText.getEditableText();
		text.replace(0, text.length(), newInput);
	}

	void openSuperEditMenu() {
		// When the cursor is on an edge char of a special span such as a link or number, that span
		// goes to the smart menu; otherwise the command menu opens.
		if (!isSelecting()) {
			int selectionStart = editText.getSelectionStart();
			int[] bounds = TeleprompterConfig.findSpecialSpan(editText, selectionStart);
			if (bounds[0] != -1 && (selectionStart == bounds[0] || selectionStart == bounds[1] - 1)) {
				showSmartMenu(null, editText.getText().subSequence(bounds[0], bounds[1]).toString());
				return;
			}
		}
		openCommandMenu();
	}

	// 不检查光标处的链接或号码, 直接打开命令菜单
	void openCommandMenu() {
		CharSequence content = windowed ? fullText : editText.getText();
		// windowStart converts the slice offset into a global one; it is 0 outside large-document
		// mode.
		int cursor = windowStart + editText.getSelectionEnd();
		// 统计总行数和光标所在行
		int[] lines;
		if (TextUtils.isEmpty(content)) {
			lines = new int[]{0, 0};
		} else {
			Matcher matcher = Pattern.compile("\n").matcher(content);
			int count = 0;
			int current = 0;
			// The current line is one more than the number of newlines ending at or before the
			// cursor. For "a\nb\nc" with cursor 2, newlines end at 2 and 4, so current is 1 and
			// the line is 2; the trailing "c" raises count to 3.
			while (matcher.find()) {
				count++;
				if (cursor >= matcher.end()) {
					current = count;
				}
			}
			if (content.charAt(content.length() - 1) != '\n') {
				count++;
			}
			lines = new int[]{count, current == 0 ? 1 : current + 1};
		}
		int lineCount = lines[0];
		int currentLine = lines[1];
		String title;
		if (isSelecting()) {
			title = "超级编辑选区菜单";
		} else {
			title = "超级编辑菜单";
		}
		FileBrowserDialog.show(this, title,
				new SuperEditMenuPage(this, title, lineCount, content, currentLine, cursor), this);
	}

	void openEditMenu(FileBrowserDialog dialog) {
		EditMenuPage page = new EditMenuPage(this);
		// A null dialog opens a new menu dialog instead of pushing a page.
		if (dialog == null) {
			FileBrowserDialog.show(this, page.getTitle(), page, this);
		} else {
			dialog.enterPage(page);
		}
	}

	void updateInputMethodClip(boolean finish) {
		try {
			Uri uri = Uri.parse("content://com.elvator.inputmethod/clips");
			// Removes the stored clip rows equal to the original text; a failure is only logged,
			// and the current text is still placed on the system clipboard and remembered.
			getContentResolver().delete(uri, "content=?", new String[]{originalClip});
		} catch (Exception e) {
			e.printStackTrace();
		}
		String content = editText.getText().toString();
		InputUtils.setClipboard(content, this);
		Fusion.syncForceTTS("更新成功。");
		originalClip = content;
		if (finish) {
			finish();
		}
	}

	/**
	 * With textTaskId, lets speakIfChanged skip a message identical to the last one while that one
	 * is still being spoken.
	 */
	String lastMessage;
	int textTaskId;

	final void speakIfChanged(String msg) {
		if (!TextUtils.equals(msg, lastMessage) || textTaskId == -1) {
			lastMessage = msg;
			textTaskId = SpeakClient.getInstance().speakByMode(
					0, msg, new SpeakCallback() {
						@Override
						public void onResult(int id, int status) {
							synchronized (editText) {
								// The id is cleared only if it still belongs to this task, so a
								// late callback from an older message cannot clear a newer one.
								if (textTaskId == id) {
									textTaskId = -1;
								}
							}
						}
					});
		}
	}

	boolean readSentence(int delta) {
		return readNextSentence(delta, false);
	}

	/**
	 * Speaks the screen title followed by at most 5000 chars starting at the cursor.
	 */
	final void announceCursorText() {
		CharSequence text = editText.getText();
		int cursor = getCursorPosition();

		int len = Math.min(text.length(), cursor + 5000);
		CharSequence sequence = text.subSequence(cursor, len);

		SpeakClient.speak(this, mEnterString + "：" + sequence);
	}

	void showHistory(FileBrowserDialog dialog) {
		RecentFileStore store = getHistory();
		if (store.isHistoryEmpty()) {
			Fusion.syncTTS("没有打开历史记录");
		} else {
			dialog.enterPage(new HistoryPage(this, store));
		}
	}

	void shareText(String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		intent.setType("text/plain");
		startActivity(Intent.createChooser(intent, "选择分享途径"));
	}

	void updateClip(boolean finish) {
		String content = editText.getText().toString();
		// For local clips, the result and announcement happen only when the provider reports at
		// least one updated row.
		if (clipType == 0) {
			ContentValues values = new ContentValues();
			values.put("content", content);
			Uri uri = Uri.parse("content://com.elvator.inputmethod/clips");
			if (getContentResolver().update(uri, values, "id=" + clipId, null) > 0) {
				originalClip = content;
				Fusion.syncForceTTS("更新成功");
				Intent intent = new Intent();
				intent.putExtra("ContentDetail", content);
				setResult(RESULT_OK, intent);
				if (finish) {
					finish();
				}
			}
		} else {
			int length = content.length();
			if (clipType == 2 && length > 5000) {
				Fusion.syncTTS("同步失败，内容超出长度，云剪贴板最大长度为5000字!");
			} else if (clipType == 1 && length > 300) {
				Fusion.syncTTS("同步失败，内容超出长度，云短语最大长度为300字!");
			} else {
				AsyncPostDialog dialog = new AsyncPostDialog(this, null, "更新");
				dialog.setHeader("content", content);
				dialog.setHeader("id", String.valueOf(clipId));
				// clipType 1 goes to the server as a phrase and anything else as a clip; the
				// length limits above match those two kinds.
				dialog.setHeader("type", clipType == 1 ? "SENTENCE" : "CLIP");
				dialog.setHeader("token", NewDAuth.getInstance().getAuthToken());
				dialog.setHeader("temp", String.valueOf(System.currentTimeMillis()));
				dialog.setHeader("secret_key", SecretUtil.getSecrectKey(this, dialog.getHeaders()));
				dialog.request("https://cloud.example:8080/cloud/api/cloud/addorupdateclip.do",
						new CloudClipUpdateCallback(this, content, finish));
			}
		}
	}

	// 替换选中内容, 大文档模式下同步全文
	final void replaceSelection(String replacement) {
		int start = editText.getSelectionStart();
		int end = editText.getSelectionEnd();

		// Ends selection mode and restores the normal highlight before editing, and leaves the
		// cursor at the replaced range's start.
		selectionAnchor = -1;
		editText.setSelection(start);
		editText.setHighlightColor(0xff00cc00);

		Editable text = editText.getText();
		text.replace(start, end, replacement);
		// The same edit is mirrored into fullText at the global offset, and windowEnd moves by the
		// length change: replacing 3 chars with 5 adds 2.
		if (windowed) {
			fullText.replace(windowStart + start, windowStart + end,
					replacement);
			windowEnd += replacement.length() - (end - start);
		}

		modified = true;
	}

	// 获取坐标
	final int getCursorPosition() {
		int cursor;
		// The result is slice-relative. With anchor 10 and selection [10,15) it is 14, the moving
		// end; with selection [6,11) and anchor 10 it is 6.
		if (isSelecting()) {
			cursor = editText.getSelectionStart();
			if (cursor >= selectionAnchor) {
				// 选区在起点之后时, 取选区末尾的字符
				cursor = editText.getSelectionEnd() - 1;
			}
		} else {
			cursor = editText.getSelectionStart();
		}
		return cursor;
	}

	void openMoreMenu(FileBrowserDialog dialog) {
		dialog.enterPage(new MoreMenuPage(this));
	}

	void translate(String text) {
		AsyncTaskDialog.open(this, null, "翻译", new TranslateTask(this, text));
	}

	/**
	 * Created lazily; onPause records a read position only if the history has already been
	 * created.
	 */
	final RecentFileStore getHistory() {
		if (history == null) {
			history = new RecentFileStore();
		}
		return history;
	}

	final boolean isSelecting() {
		return selectionAnchor != -1;
	}

	final CharSequence getSelectedText() {
		return editText.getText().subSequence(
				editText.getSelectionStart(),
				editText.getSelectionEnd());
	}

	void speakSelection() {
		if (isSelecting()) {
			Fusion.syncTTS(getSelectedText().toString());
		}
	}

	/**
	 * 设置或取消选择起点
	 */
	final void toggleSelectionStart() {
		// Cancelling collapses the selection to a one-char cursor near the moving end; setting an
		// anchor takes the current selection start and switches to the red selection highlight.
		if (isSelecting()) {
			int end = getCursorPosition();
			if (end > selectionAnchor) {
				end--;
			}

			selectionAnchor = -1;
			editText.setHighlightColor(0xff00cc00);

			Fusion.syncTTS("已取消选中");
			editText.setSelection(end, end + 1);
		} else {
			selectionAnchor = editText.getSelectionStart();
			editText.setHighlightColor(0xffff0000);

			Fusion.syncTTS("已设置起始点");
		}
	}

	void explainCurrentChar() {
		int cursor = getCursorPosition();
		// Uses the built-in explanation when there is one; otherwise it asks the speech service to
		// speak the char with an explanation.
		if (cursor < editText.getText().length()) {
			char ch = editText.getText().charAt(cursor);
			String explanation = AppUtils.explainChar(ch, true, true);
			if (explanation != null) {
				SpeakClient.getInstance().speakSimple(explanation);
			} else {
				Intent intent = SpeakClient.createServiceIntent();
				intent.putExtra("speakNowWithExplanation", String.valueOf(ch));
				startService(intent);
			}
		}
	}

	final void deleteSelection() {
		int start = editText.getSelectionStart();
		int end = editText.getSelectionEnd();
		// The removed text is described aloud before it disappears.
		Fusion.syncTTS("删除" + AppUtils.describeText(editText.getText().subSequence(start, end).toString()));

		replaceSelection("");
	}

	void readFromCursor() {
		// Selection mode ends first, so reading starts from a plain cursor.
		if (isSelecting()) {
			toggleSelectionStart();
		}
		int selectionStart = editText.getSelectionStart();
		int[] bounds = wordNavigator.findCurrentSegment(editText, selectionStart);
		if (bounds[0] != -1) {
			// Reading starts at the cursor, not at the segment start, and goes to the segment's
			// end as an auto-read task.
			CharSequence segment = editText.getText().subSequence(Math.max(bounds[0], selectionStart), bounds[1]);
			wordTaskId = SpeakClient.getInstance().speakByMode(0, segment.toString(), speechListener);
		} else {
			Fusion.syncTTS(",已到末尾");
		}
	}

	/**
	 * Back presses within 1000 ms of the last recorded one are ignored.
	 */
	private long lastBackTime = -1L;
	TeleprompterConfig wordNavigator;

	final String getDefaultBrowser() {
		String defaultBrowser = SpeakClient.getInstance().
				getStringSetting("dm_default_browser", "com.elvator.browser");
		// A stored package that is no longer installed falls back to the default package.
		if (!AppUtils.isInstalled(this, defaultBrowser)) {
			defaultBrowser = "com.elvator.browser";
		}
		return defaultBrowser;
	}

	void deleteBackward() {
		if (!isSelecting()) {
			int selectionStart = editText.getSelectionStart();
			int selectionEnd = editText.getSelectionEnd();
			// After segment navigation, the whole segment under the cursor is deleted; an empty
			// selection looks at the char before it, and the start of the text is reported
			// instead.
			if (wordSelected) {
				if (selectionStart == selectionEnd) {
					if (selectionStart == 0) {
						Fusion.syncTTS("到开头");
						return;
					}
					selectionStart--;
				}
				int[] bounds = wordNavigator.findCurrentSegment(editText, selectionStart);
				if (bounds[0] != -1) {
					editText.setSelection(bounds[0], bounds[1]);
					deleteSelection();
					return;
				}
				Fusion.syncTTS("到开头");
				return;
			}
			// An empty selection becomes the previous char. The usual one-char cursor selection is
			// deleted as it is.
			if (selectionEnd <= selectionStart) {
				if (selectionStart <= 0) {
					Fusion.syncTTS("到开头");
					return;
				}
				editText.setSelection(selectionStart - 1, selectionStart);
			}
		}
		deleteSelection();
	}

	final void announceTitle() {
		if (this.mEnterString != null) {
			// Cuts the title after the first "界面" (two chars), so text appended to it is dropped:
			// "文档编辑器界面：abc" becomes "文档编辑器界面".
			int index = mEnterString.indexOf("界面");
			if (index > 0) {
				mEnterString = this.mEnterString.substring(0, index + 2);
			}
		}

		SpeakClient.getInstance().speakQuiet(this.mEnterString);
	}

	@Override
	public final void onTextChanged() {
		// Any edit sets modified; only the save paths clear it.
		modified = true;
	}

	/**
	 * Blocks re-entry, since setWindow and setSelection inside the handler fire selection changes
	 * again.
	 */
	private boolean scrolling = false;

	@Override
	public final void onSelectionChanged(int start, int end) {
		// Only a collapsed cursor in large-document mode triggers a jump: at offset 0 with earlier
		// text it loads the first 50000 chars, and at the slice end it loads the last 50000 and
		// puts the cursor at the end.
		if (windowed && !scrolling && start == end) {
			scrolling = true;
			if (start == 0 && windowStart > 0) {
				// 加载首页
				setWindow(0, 50000);
				editText.setSelection(0);
			} else if (end == editText.getText().length()) {
				// 加载尾页
				setWindow(fullText.length() - 50000,
						fullText.length());
				editText.setSelection(50000);
			}
			scrolling = false;
		}
	}

	@Override
	public final void onEditingEnded() {
		// Writes the slice back over its old range in fullText and moves windowEnd by the slice's
		// new length.
		if (windowed) {
			Editable text = editText.getText();
			this.fullText.replace(windowStart, windowEnd, text.toString());
			windowEnd = windowStart + text.length();
		}
	}

	SpeakCallback speechListener = new SpeechListener(this);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are handled only on RESULT_OK: 3 and 5 pick a save folder (5 also closes after
		// saving), 2 a file to open, 4 a note id from the note app, and 6 a global index to focus.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 3:
				case 5: { // 保存后退出
					String savePath = data.getStringExtra("FilePathName");
					if (savePath != null) {
						resumePrompt = true;
						File file = new File(savePath);
						if (file.isDirectory()) {
							saveToFile(new File(file, defaultFileName), true, requestCode == 5);
						} else {
							Fusion.syncForceTTS("无法写入选择的目录");
						}
					}
					break;
				}
				case 2: { // 打开文件
					String path = data.getStringExtra("FilePathName");
					File file = new File(path);
					// Text files reopen in a new editor and remember their folder. Other files go
					// to an external viewer typed as PDF or Word by extension, through
					// FileProvider with a read grant on Android N and later.
					if (path.toLowerCase(Locale.ENGLISH).endsWith(".txt")) {
						SpeakClient.getInstance().setStringSetting(
								"super_editor_last_folder",
								file.getParent());
						ContentDetailEditor.openFile(ContentDetailEditor.this, file);
						finish();
					} else {
						try {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setPackage("com.elvator.phoneapp");
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
								intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
								intent.setDataAndType(
										FileProvider.getUriForFile(ContentDetailEditor.this,
												getPackageName() + ".fileprovider", file),
										path.toLowerCase(Locale.ENGLISH).endsWith(".pdf") ?
												"application/pdf" : "application/msword");
							} else {
								intent.setDataAndType(Uri.fromFile(file),
										path.toLowerCase(Locale.ENGLISH).endsWith(".pdf") ?
												"application/pdf" : "application/msword");
							}
							intent.putExtra("url", file.getAbsolutePath());
							intent.putExtra("title", file.getName());
							intent.putExtra("isLocal", true);
							startActivity(intent);
							finish();
						} catch (Exception e) {
							SpeakClient.getInstance().speakSimple("请安装新版晨星安卓后再试！");
							e.printStackTrace();
						}
					}
					break;
				}
				case 4:
					int resetNoteId = data.getIntExtra("noteId", -1);
					if (resetNoteId != -1) {
						noteId = resetNoteId;
					}
					break;
				case 6:
					int focusIndex = data.getIntExtra("focusIndex", -1);
					if (focusIndex != -1) {
						this.selectAt(focusIndex);
					}
					break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Checks run in order: debounce, leave typing mode, return the result, then the save
		// prompts, and finally exit.
		long now = SystemClock.elapsedRealtime();
		if (Math.abs(now - lastBackTime) >= 1000) {
			if (editText.isTextInputType()) {
				lastBackTime = SystemClock.elapsedRealtime();
				editText.setInputType(InputType.TYPE_NULL);
				return;
			}

			if (requestResult) {
				try {
					Intent intent = new Intent();
					intent.putExtra("ContentDetail", editText.getText().toString());
					setResult(RESULT_OK, intent);
					finish();
					return;
				} catch (Exception e) {
				}
			}

			// Applies when the text came from a file or note and has unsaved changes.
			if ((currentFile != null || noteId != -1) && modified) {// 保存文件
				ConfirmDialog confirmDialog = new SaveConfirmDialog(this, this,
						"当前内容已经被修改，确定保存吗？保存后，原有内容将被覆盖，不可撤销。");
				confirmDialog.setOnResultListener(new SaveOnExitListener(this));
				confirmDialog.show();
				return;
			}

			// A new document prompts whenever it has text, whether or not modified is set.
			if (sourceType == 0 && !TextUtils.isEmpty(editText.getText())) {
				ConfirmDialog.open(
						this,
						"您已经对内容进行了修改，是否现在保存?",
						new SaveNewDocumentListener(this));
				return;
			} else if ((sourceType == 1 || sourceType == 2) && !TextUtils.equals(
					originalClip, editText.getText())) {
				ConfirmDialog confirmDialog = new ClipUpdateConfirmDialog(this, this,
						"您对剪贴板内容进行了修改，是否更新？");
				confirmDialog.setOnResultListener(new ClipUpdateListener(this));
				confirmDialog.show();
			} else {
				Fusion.syncForceTTS("返回");
				ContentDetailEditor.super.onBackPressed();
			}
		}
	}

	String lastWord;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(LayoutResources.editorLayout);

		downloadIntent.setPackage("com.elvator.dmoption");
		// optionBound records whether binding succeeded, so that onDestroy unbinds only then.
		optionBound = bindService(downloadIntent, optionConnection, Context.BIND_AUTO_CREATE);

		editText = (DMEditText) findViewById(ViewIds.titleId);
		wordNavigator = new TeleprompterConfig(false);

		Intent intent = this.getIntent();

		// The speech service is bound only when none is available yet and both this app and the
		// phone package are system apps.
		if (SpeakClient.getInstance().getSpeakService() == null
				&& AppUtils.isSystemPackage(this, getPackageName())
				&& AppUtils.isSystemPackage(this, "com.elvator.phoneapp")) {
			Intent mIntent = new Intent("com.elvator.phoneapp.SpeakServiceForApp");
			mIntent.setPackage("com.elvator.phoneapp");
			speakBound = bindService(mIntent, this.speakConnection, Context.BIND_AUTO_CREATE);
		}

		if (intent.hasExtra("EnterString")) {
			mEnterString = intent.getStringExtra("EnterString");
		}

		noteId = intent.getIntExtra("NoteId", -1);
		requestResult = intent.getBooleanExtra("RequestResult", false);
		float textSize = intent.hasExtra("TextSize") ? intent.getFloatExtra("TextSize", 14)
				: wordNavigator.getTextSize();
		editText.setTextSize(textSize);

		// Content sources in order: ContentDetail, then ContentFile, and otherwise the screen
		// closes at once.
		if (intent.hasExtra("ContentDetail")) {
			String content = intent.getStringExtra("ContentDetail");
			editText.setText(content);

			this.announceCursorText();

			if (TextUtils.isEmpty(content)) // 新建文件
			{
				sourceType = 0;
				editText.setInputType(InputType.TYPE_CLASS_TEXT);

				InputMethodManager imm = (InputMethodManager) this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(editText, 0);
			} else if (TextUtils.equals("剪贴板编辑器界面", mEnterString)) {
				sourceType = 1;
				originalClip = content;
			}

			// A clipboard_type extra overrides sourceType 1 and records the clip id and type used
			// by updateClip.
			if (intent.hasExtra("clipboard_type")) {
				sourceType = 2;
				originalClip = content;
				clipId = intent.getIntExtra("_id", -1);
				clipType = intent.getIntExtra("clipboard_type", -1);
			}
		} else if (intent.hasExtra("ContentFile")) { // 文件作为内容
			String path = intent.getStringExtra("ContentFile");
			File file = new File(path);

			if (!file.isFile()) {
				Fusion.syncForceTTS("文件不存在!");
				this.finish();
				return;
			}

			currentFile = file;
			dataUri = this.getIntent().getData();

			// The file is read by DeepLoader in the background; on API 14 and later it runs on a
			// fresh cached thread pool instead of the serial default.
			AsyncTask<Void, Integer, Boolean> task = new DeepLoader(this);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				task.executeOnExecutor(Executors.newCachedThreadPool());
			} else {
				task.execute();
			}
		} else {
			this.finish();
			return;
		}

		// Gesture, key and editor listeners are attached last; the early returns above skip them
		// when the screen is closing.
		TouchGestureListener gestureEditText = new EditorGestureHelper(this, this, editText);
		gestureEditText.init();
		gestureEditText.setEnabled(true);
		keyhandler.setListener(new EditorKeyListener(this));
		editText.setListener(this);
	}

	@Override
	protected void onDestroy() {
		if (optionBound) {
			this.unbindService(optionConnection);
		}
		if (speakBound) {
			this.unbindService(speakConnection);
		}
		super.onDestroy();
	}

	private boolean optionBound, speakBound;

	/**
	 * Keeps externalWriter in step with the service connection.
	 */
	private final ServiceConnection optionConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName componentName, IBinder binder) {
			externalWriter = IOptionService.Stub.asInterface(binder);
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			externalWriter = null;
		}
	};

	/**
	 * Dialogs opened with this activity as their dismiss listener speak the title again when they
	 * close.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		announceTitle();
	}

	private KeyHandler keyhandler = new KeyHandler();

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The key handler sees every key first; default handling still runs afterwards.
		keyhandler.onKeyDown(keyCode, event);
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// 右软键退出输入模式
		if (KeyEvent.KEYCODE_SOFT_RIGHT == event.getKeyCode()) {
			this.editText.setInputType(InputType.TYPE_NULL);
		}

		keyhandler.onKeyUp(keyCode);
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stores the slice bounds and the slice-relative cursor for the open file, but only when a
		// history object exists.
		if (currentFile != null && history != null) {
			int cursor = getCursorPosition();
			history.saveReadPosition(currentFile, windowStart, windowEnd, cursor);
		}
	}

	boolean teleprompterShown = false;

	@Override
	protected void onResume() {
		super.onResume();
		// 需要重新加载状态
		if (teleprompterShown) {
			wordNavigator = new TeleprompterConfig(false);
			editText.setTextSize(wordNavigator.getTextSize());

			teleprompterShown = false;
		}
		// Skipped once after onCreate or after a folder result; see resumePrompt.
		if (!resumePrompt) {
			announceTitle();
		}
		resumePrompt = false;
	}
}
