/*
 * Drives ContentDetailEditor as a user would, by key presses, touch gestures and the dialogs they
 * open, and checks what is spoken and how the text and selection change. Each test starts from an
 * editor opened on three sentences over two lines, with start-up speech drained, so assertions see
 * only the speech of their own steps. key sends a down and up pair and then idles the looper. type
 * fills the newest dialog's text field and confirms it with a rightward gesture, which the find
 * and replace prompts need.
 */
package com.elvator.editor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.elvator.common.CommandListItem;
import com.elvator.common.SpeakClient;
import com.elvator.common.gesture.TouchGesture;
import com.elvator.stubs.SpeechStandIn;
import com.elvator.support.app.FullScreenDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/** Spoken navigation and find and replace, through the editor's keys, gestures and pages. */
@RunWith(RobolectricTestRunner.class)
public class ContentDetailEditorTest
{
	private SpeechStandIn speech;
	private ContentDetailEditor editor;

	@Before
	public void open()
	{
		speech = SpeechStandIn.install(RuntimeEnvironment.getApplication());
		SpeakClient.getInstance().bindService(speech, RuntimeEnvironment.getApplication(), null);
		editor = Robolectric.buildActivity(ContentDetailEditor.class, new Intent()
				.putExtra("ContentDetail", "我的第一句。你的第二句！\n第三句").putExtra("EnterString", "文档编辑器界面")).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		speech.drainSpoken();
	}

	private void key(int code)
	{
		// Both halves of the key press are sent, and the looper idle after them lets any posted
		// speech run before the caller drains it.
		editor.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
		editor.onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Depth-first search for the first EditText in a view tree, returning null if there is none;
	 * the input dialog's field is found this way rather than by an id.
	 */
	private static EditText field(View view)
	{
		if (view instanceof EditText)
			return (EditText) view;
		// The instanceof check in the loop condition ends the loop at once for a leaf view.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
		{
			EditText found = field(((ViewGroup) view).getChildAt(i));
			if (found != null)
				return found;
		}
		return null;
	}

	private void type(String text)
	{
		Dialog input = ShadowDialog.getLatestDialog();
		field(input.getWindow().getDecorView()).setText(text);
		((FullScreenDialog) input).performGesture(TouchGesture.RIGHT);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void keysSpeakSegmentsAndCharactersAndStopAtTheEnd()
	{
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		// Down moves to the second sentence, right and left step through its characters, and down
		// from the last segment speaks it again with the end-of-text notice instead of moving.
		assertEquals(Arrays.asList("你的第二句！", "的", "你", "第三句", "第三句,已到末尾"), speech.drainSpoken());
	}

	@Test
	public void findJumpsToAHitAndReplaceChangesOnlyTheChosenOne()
	{
		// The -9 gesture opens a FileBrowserDialog; row 0 starts a search, row 1 a replacement,
		// and row 4 is the removal used at the end of this test.
		TouchGesture.perform(editor.getWindow().getDecorView(), -9);
		FileBrowserDialog dialog = (FileBrowserDialog) ShadowDialog.getLatestDialog();
		dialog.onItemClick(null, null, 0, 0);
		type("的");
		// The third line spoken is the hit count: 的 occurs twice, in 我的 and 你的.
		assertEquals("共找到2条结果。", speech.drainSpoken().get(2));
		assertEquals("第1行第8字", ((CommandListItem) dialog.items.get(1)).cmdStr);
		dialog.onItemClick(null, null, 1, 1);
		assertEquals(7, editor.editText.getSelectionStart());

		TouchGesture.perform(editor.getWindow().getDecorView(), -9);
		dialog = (FileBrowserDialog) ShadowDialog.getLatestDialog();
		dialog.onItemClick(null, null, 1, 1);
		// The first prompt takes the text to find and the second takes its replacement.
		type("的");
		type("之");
		// Row 2, then the action and its confirmation, replace one chosen hit, so only 你的 changes
		// and 我的 stays.
		dialog.onItemClick(null, null, 2, 2);
		dialog.current.onActionDone();
		((FullScreenDialog) ShadowDialog.getLatestDialog()).performGesture(TouchGesture.RIGHT);
		assertEquals("我的第一句。你之第二句！\n第三句", editor.editText.getText().toString());

		// the cursor on the last character, past the end of the text left after the removal
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		TouchGesture.perform(editor.getWindow().getDecorView(), -9);
		((FileBrowserDialog) ShadowDialog.getLatestDialog()).onItemClick(null, null, 4, 4);
		assertEquals("我的第一句你之第二句\n第三句", editor.editText.getText().toString());
	}

	@Test
	public void aSelectionKeepsItsStartWhenTheWindowOfALargeDocumentMovesBack() throws Exception
	{
		StringBuilder text = new StringBuilder();
		// 120000 characters cycling a to z, which is large enough that the editor shows only a
		// window of the document.
		for (int i = 0; i < 120000; i++)
			text.append((char) ('a' + i % 26));
		File big = new File(Environment.getExternalStorageDirectory(), "big.txt");
		Files.write(big.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
		editor = Robolectric.buildActivity(ContentDetailEditor.class, new Intent().putExtra("ContentFile", big.getPath())).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		editor.selectAt(55000); // the window is 30000-80000
		// Selection offsets are relative to the window, so 45000 here is document offset 75000
		// with the window at 30000; toggleSelectionStart anchors the selection there.
		editor.editText.setSelection(45000, 45001);
		editor.toggleSelectionStart();
		editor.editText.setSelection(4001, 45001); // selected back from the start to near the window's start
		// One character back from window offset 4001 reaches document offset 34000, and the window
		// may move back at this point, so the check converts with the current windowStart: 34000
		// to 75001 shows the anchored end was kept.
		editor.readChar(-1);
		int start = editor.windowStart + editor.editText.getSelectionStart();
		assertEquals(34000 + "-" + 75001, start + "-" + (start + editor.getSelectedText().length()));
	}
}
