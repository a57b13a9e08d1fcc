package com.elvator.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.elvator.common.ListItem;
import com.elvator.common.SpeakClient;
import com.elvator.stubs.ClipsStandIn;
import com.elvator.stubs.LocalServer;
import com.elvator.stubs.NotepadStandIn;
import com.elvator.stubs.OptionServiceStandIn;
import com.elvator.stubs.SpeechStandIn;
import com.elvator.support.app.InputDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The editor with files, the other apps and the translation server: open and save, notepad, input-method clips, translation. */
@RunWith(RobolectricTestRunner.class)
public class OutsideAppsTest
{
	private static final Uri NOTES = Uri.parse("content://dmnote/note");
	private SpeechStandIn speech;

	@Before
	public void setUp() throws Exception
	{
		Field guard = ContentOps.class.getDeclaredField("lastAllowed"); // the repeat guard, set by earlier tests' clocks
		guard.setAccessible(true);
		// A static field outlives each test, so it is reset before every one.
		guard.setLong(null, -1);
		speech = SpeechStandIn.install(RuntimeEnvironment.getApplication());
		SpeakClient.getInstance().bindService(speech, RuntimeEnvironment.getApplication(), null);
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		LocalServer.start();
		NotepadStandIn.install(RuntimeEnvironment.getApplication());
		ClipsStandIn.install(RuntimeEnvironment.getApplication());
	}

	private static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ContentDetailEditor open(Intent intent)
	{
		ContentDetailEditor editor = Robolectric.buildActivity(ContentDetailEditor.class, intent).setup().get();
		idle();
		return editor;
	}

	/** Opens the command menu and clicks the row labelled with the string id. */
	private static void command(ContentDetailEditor editor, int id)
	{
		menu(editor, editor.getString(id));
	}

	/** Opens the command menu (the shortcut menu on a number or link under the cursor) and clicks the row labelled so. */
	private static void menu(ContentDetailEditor editor, String label)
	{
		editor.openSuperEditMenu();
		FileBrowserDialog menu = (FileBrowserDialog) ShadowDialog.getLatestDialog();
		for (int i = 0; i < menu.items.size(); i++)
		{
			if (label.equals(ListItem.textOf(menu.items.get(i))))
			{
				menu.onItemClick(null, null, i, i);
				idle();
				return;
			}
		}
		throw new AssertionError("no " + label + " in the menu");
	}

	private static List<String> rows(Uri uri, String... columns)
	{
		List<String> rows = new ArrayList<String>();
		// Rows come back ordered by id so they compare in insertion order, with columns joined by
		// "|".
		try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(uri, columns, null, null, "id"))
		{
			while (cursor.moveToNext())
			{
				StringBuilder row = new StringBuilder();
				for (int i = 0; i < columns.length; i++)
					row.append(i == 0 ? "" : "|").append(cursor.getString(i));
				rows.add(row.toString());
			}
		}
		return rows;
	}

	private static String clipboard()
	{
		ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
		return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
	}

	private static File file(String name, String text, Charset charset) throws Exception
	{
		File file = new File(Environment.getExternalStorageDirectory(), name);
		Files.write(file.toPath(), text.getBytes(charset));
		return file;
	}

	@Test
	public void charsetIsDecidedOnTheFirstBytesThatArentAscii() throws Exception
	{
		StringBuilder asciiHead = new StringBuilder();
		while (asciiHead.length() < 10000)
			asciiHead.append("line abcdefghij\n");
		for (String text : Arrays.asList(asciiHead + "中文一行\n", "短的国标文件"))
		{
			ContentDetailEditor editor = open(new Intent().putExtra("ContentFile", file("gbk.txt", text, Charset.forName("GBK")).getPath()));
			assertEquals(text, editor.editText.getText().toString());
		}
		ContentDetailEditor editor = open(new Intent().putExtra("ContentFile", file("utf8.txt", "你好世界", StandardCharsets.UTF_8).getPath()));
		assertEquals("你好世界", editor.editText.getText().toString());
	}

	@Test
	public void longTextsKeepWhatWasTypedThroughEditModeAndSave() throws Exception
	{
		// 6003 characters: after startEditing, the field must still hold all of them with the
		// input type changed.
		String text = new String(new char[6003]).replace('\0', '字');
		ContentDetailEditor editor = open(new Intent().putExtra("ContentDetail", text));
		editor.startEditing(true);
		editor.editText.setInputType(InputType.TYPE_NULL);
		assertEquals(text, editor.editText.getText().toString());

		// a document over 50000 characters is shown in a window; saving in edit mode takes the window's edits
		text = new String(new char[60000]).replace('\0', '字');
		File big = file("big.txt", text, StandardCharsets.UTF_8);
		editor = open(new Intent().putExtra("ContentFile", big.getPath()));
		editor.startEditing(true);
		editor.editText.getText().insert(0, "XYZ");
		command(editor, R.string.reload_file);
		// The saved file holds the inserted XYZ followed by the whole document, including the part
		// outside the window.
		assertEquals("XYZ" + text, new String(Files.readAllBytes(big.toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void savingGoesThroughTheOptionServiceWhenItIsThere() throws Exception
	{
		OptionServiceStandIn service = OptionServiceStandIn.install(RuntimeEnvironment.getApplication());
		File doc = file("a.txt", "第一句。", StandardCharsets.UTF_8);
		ContentDetailEditor editor = open(new Intent().putExtra("ContentFile", doc.getPath()));
		assertSame(service, editor.externalWriter);
		editor.editText.getText().insert(0, "新加的");
		command(editor, R.string.reload_file);
		assertEquals("新加的第一句。", new String(Files.readAllBytes(doc.toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void withoutThePhoneAppANumberIsCalledThroughTheSystemAndNoContactIsAdded()
	{
		ContentDetailEditor editor = open(new Intent().putExtra("ContentDetail", "13812345678请回电。"));
		// The number at the start of the text offers a 拨打电话 row; without the phone app it is
		// dialled through a system ACTION_CALL intent.
		menu(editor, "拨打电话");
		Intent call = shadowOf(editor).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13812345678", call.getDataString());
		speech.drainSpoken();
		menu(editor, "添加联系人");
		assertTrue(speech.drainSpoken().contains("请安装新版示例通讯后再试!"));
		// Adding a contact needs the contacts app, so only the hint is spoken and no activity is
		// started.
		assertEquals(null, shadowOf(editor).getNextStartedActivity());
	}

	@Test
	public void extractingIdCardNumbersFindsASeptemberBirthAndNoPhoneNumber()
	{
		// The ID number carries the birth date 19900901, and the 11-digit phone number must not be
		// taken for an ID number.
		ContentDetailEditor editor = open(new Intent().putExtra("ContentDetail", "甲110105199009011234，乙13812345678。"));
		command(editor, R.string.text_tools);
		FileBrowserDialog dialog = (FileBrowserDialog) ShadowDialog.getLatestDialog();
		// Rows 1 and 3 reach the ID number extraction, whose results replace the dialog's items.
		dialog.onItemClick(null, null, 1, 1);
		dialog.onItemClick(null, null, 3, 3);
		List<String> found = new ArrayList<String>();
		for (Object item : dialog.items)
			found.add(ListItem.textOf((ListItem) item));
		assertEquals(Arrays.asList("110105199009011234"), found);
	}

	@Test
	public void newTextIsSavedAsANoteAndLaterSavesUpdateIt()
	{
		ContentDetailEditor editor = open(new Intent().putExtra("ContentDetail", "今天天气很好"));
		command(editor, R.string.save_to_notepad);
		InputDialog title = (InputDialog) ShadowDialog.getLatestDialog();
		// The title is entered and then confirmed with the IME done action, as a user would do it.
		title.setInput("日记");
		((EditText) title.getCurrentFocus()).onEditorAction(EditorInfo.IME_ACTION_DONE);
		idle();
		// A single note row holds the title, the text and del 0.
		assertEquals(Arrays.asList("日记|今天天气很好|0"), rows(NOTES, "title", "content", "del"));

		editor.editText.setText("明天也好");
		speech.drainSpoken();
		command(editor, R.string.update_note);
		// The update rewrites the same note rather than adding a second row.
		assertEquals(Arrays.asList("日记|明天也好"), rows(NOTES, "title", "content"));
		// The second line spoken is the save confirmation with the notepad editor's title.
		assertEquals(Arrays.asList("已保存,记事编辑器界面"), speech.drainSpoken().subList(1, 2));
	}

	@Test
	public void editedClipsGoBackToTheInputMethod()
	{
		ContentValues clip = new ContentValues();
		clip.put("content", "旧的");
		Uri first = RuntimeEnvironment.getApplication().getContentResolver().insert(ClipsStandIn.CLIPS, clip);
		// clipboard_type 0 with the inserted row's id ties the editor to that clip.
		ContentDetailEditor editor = open(new Intent().putExtra("ContentDetail", "旧的")
				.putExtra("clipboard_type", 0).putExtra("_id", Integer.parseInt(first.getLastPathSegment())));
		editor.editText.setText("新的");
		command(editor, R.string.send_to_source);
		assertEquals(Arrays.asList("新的"), rows(ClipsStandIn.CLIPS, "content"));
		// The result intent also carries the new text back to the caller.
		assertEquals("新的", shadowOf(editor).getResultIntent().getStringExtra("ContentDetail"));

		// from the clipboard editor: the old clip goes, the new text is put on the clipboard, which the input method keeps
		editor = open(new Intent().putExtra("ContentDetail", "新的").putExtra("EnterString", "剪贴板编辑器界面"));
		editor.editText.setText("更新的");
		command(editor, R.string.save_to_source);
		// The old clip is gone and only the new text remains.
		assertEquals(Arrays.asList("更新的"), rows(ClipsStandIn.CLIPS, "content"));
		assertEquals("更新的", clipboard());
	}

	@Test
	public void selectionIsTranslatedSpokenAndCopied()
	{
		ContentDetailEditor editor = open(new Intent().putExtra("ContentDetail", "我爱你。今天天气很好"));
		// The anchor at 0 with the selection 0 to 3 selects 我爱你.
		editor.selectionAnchor = 0;
		editor.editText.setSelection(0, 3);
		speech.drainSpoken();
		command(editor, R.string.translate_selection);
		assertEquals("I love you", clipboard());
		// The third and fourth lines spoken are the wait notice and the translation.
		assertEquals(Arrays.asList("正在翻译，请稍候", "I love you"), speech.drainSpoken().subList(2, 4));
	}

	@Test
	public void translationThatComesBackEmptyIsReportedAsFailed()
	{
		// Text made only of whitespace brings back an empty translation.
		ContentDetailEditor editor = open(new Intent().putExtra("ContentDetail", " \n "));
		speech.drainSpoken();
		command(editor, R.string.translate);
		List<String> spoken = speech.drainSpoken();
		assertEquals("翻译失败", spoken.get(spoken.size() - 2)); // the editor's title comes back last
	}
}
