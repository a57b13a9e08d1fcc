/*
 * Checks the editor's settings screen, split-mode cycling, the teleprompter and the help list.
 * Settings are changed by clicking the root ListView and are read back through a fresh
 * TeleprompterConfig, so a value only passes if it was actually stored. A config built with true
 * saves split modes through saveSplitModes, and one built with false reads them. The teleprompter
 * test advances the looper clock to time its delayed reading down to the millisecond.
 */
package com.elvator.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elvator.common.CommandListItem;
import com.elvator.common.SelectorWidget;
import com.elvator.common.SpeakClient;
import com.elvator.stubs.SpeechStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditorScreensTest
{
	private SpeechStandIn service;

	@Before
	public void bind()
	{
		service = SpeechStandIn.install(RuntimeEnvironment.getApplication());
		SpeakClient.getInstance().bindService(service, RuntimeEnvironment.getApplication(), null);
	}

	private static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void click(Activity activity, int position)
	{
		// The screen's list is taken to be the first child of the content view.
		ListView list = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		list.performItemClick(null, position, position);
		idle();
	}

	private static List<String> names(TeleprompterConfig config)
	{
		List<String> names = new ArrayList<String>();
		for (SplitMode mode : config.getSplitModes())
			names.add(mode.getName() + (mode.isValid() ? "" : "-"));
		return names;
	}

	@Test
	public void settingsAreStoredAndTheEditorSeesThemOnReload()
	{
		DMEditorSettings settings = Robolectric.buildActivity(DMEditorSettings.class).setup().get();
		idle();
		assertEquals("超级编辑器设置界面", service.drainSpoken().get(0));
		click(settings, 0); // split settings
		click(settings, 0); // 方案1
		click(settings, 0); // 停用
		settings.onBackPressed();
		click(settings, 3); // font size
		click(settings, 1); // 大字体
		click(settings, 2); // teleprompter settings
		click(settings, 1); // delay: the selector's answer comes back
		Intent selector = shadowOf(settings).getNextStartedActivityForResult().intent;
		// The selector's reply is fed back as the activity result; index 2 is read back below as a
		// 600 ms delay, matching the pause timed in the teleprompter test.
		shadowOf(settings).receiveResult(selector, Activity.RESULT_OK, new Intent().putExtra("SelectResult1", 2));
		SelectorWidget.setProgressCallback(null); // the selector that clears it on closing is never built here

		TeleprompterConfig editor = new TeleprompterConfig(false);
		// Only 方案1 carries the "-", from the 停用 click, and the font click gives the size 32.
		assertEquals(Arrays.asList("按句", "按航", "方案1-", "方案2", "方案3", "方案4"), names(editor));
		assertEquals(32, editor.getTextSize());
		assertEquals(600, editor.getDelayMillis());
	}

	@Test
	public void switchSplitModeSkipsDisabledModesAndWraps()
	{
		TeleprompterConfig settings = new TeleprompterConfig(true);
		// The list built with true starts at 方案1: switching below from 按航 at index 1 lands on 方案2,
		// skipping the disabled 方案1.
		settings.getSplitModes().get(0).setValid(false);
		settings.saveSplitModes();
		TeleprompterConfig editor = new TeleprompterConfig(false);
		editor.setCurrentSplitMode(1);
		editor.switchSplitMode(1);
		assertEquals("方案2", editor.getCurrentSplitMode().getName());
		// From index 5, the last of six, +1 wraps to index 0, and -1 from there wraps back to
		// index 5.
		editor.setCurrentSplitMode(5);
		editor.switchSplitMode(1);
		assertEquals("按句", editor.getCurrentSplitMode().getName());
		editor.switchSplitMode(-1);
		assertEquals("方案4", editor.getCurrentSplitMode().getName());
	}

	private static void key(Activity activity, int code, boolean longPress)
	{
		KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, code);
		activity.onKeyDown(code, down);
		if (longPress)
			activity.onKeyDown(code, KeyEvent.changeTimeRepeat(down, down.getEventTime(), 1));
		activity.onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code));
		idle();
	}

	@Test
	public void teleprompterReadsOnWithTheDelayAndReturnsTheFocusedOffset()
	{
		TeleprompterConfig config = new TeleprompterConfig(false);
		// Delay setting 2 gives the 600 ms pause timed below.
		config.setTeleprompterDelay(2);
		List<CommandListItem> pieces = Arrays.asList(new CommandListItem(0, "一。"),
				new CommandListItem(2, "二。"), new CommandListItem(4, "三。"));
		Activity parent = Robolectric.buildActivity(Activity.class).setup().get();
		TeleprompterActivity.start(parent, config, pieces, 0, 6);
		// The teleprompter is started for a result, and its intent is reused to build the activity
		// directly.
		Intent intent = shadowOf(parent).getNextStartedActivityForResult().intent;
		// recreated, as on a configuration change, it still has the pieces
		TeleprompterActivity teleprompter = Robolectric.buildActivity(TeleprompterActivity.class, intent).setup().recreate().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		service.drainSpoken();

		key(teleprompter, KeyEvent.KEYCODE_VOLUME_UP, false); // before the first: nothing
		assertEquals(Arrays.asList(), service.drainSpoken());
		// A long press on volume down starts reading from the first piece: 一。 at once and 二。 after
		// the delay.
		key(teleprompter, KeyEvent.KEYCODE_VOLUME_DOWN, true);
		assertEquals(Arrays.asList("一。"), service.drainSpoken());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(599));
		assertEquals(Arrays.asList(), service.drainSpoken());
		// 599 ms plus 1 ms is exactly the 600 ms delay, so the next piece comes at the boundary
		// and not before it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertEquals(Arrays.asList("二。"), service.drainSpoken());
		teleprompter.onBackPressed(); // stops
		// After the first back only stops reading, five idle seconds must neither finish the
		// activity nor read on; the later drain holding only 三。 confirms this.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertFalse(teleprompter.isFinishing());
		// Single presses step one piece at a time, and the second press finds nothing after 三。.
		key(teleprompter, KeyEvent.KEYCODE_VOLUME_DOWN, false);
		key(teleprompter, KeyEvent.KEYCODE_VOLUME_DOWN, false); // after the last: nothing
		assertEquals(Arrays.asList("三。"), service.drainSpoken());

		teleprompter.onBackPressed();
		assertTrue(teleprompter.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(teleprompter).getResultCode());
		// focusIndex returns the offset of the last focused piece, which is 4 for 三。.
		assertEquals(4, shadowOf(teleprompter).getResultIntent().getIntExtra("focusIndex", -1));
	}

	@Test
	public void helpListsTheZipEntriesAndOpensOneInTheEditor()
	{
		DMEditorHelps helps = Robolectric.buildActivity(DMEditorHelps.class).setup().get();
		idle();
		assertEquals(2, helps.entries.size());
		click(helps, 1);
		Intent editor = shadowOf(helps).getNextStartedActivity();
		assertEquals(ContentDetailEditor.class.getName(), editor.getComponent().getClassName());
		// The opened entry's text is passed inline, so only a non-trivial length is checked.
		assertTrue(editor.getStringExtra("ContentDetail").length() > 10);
	}
}
