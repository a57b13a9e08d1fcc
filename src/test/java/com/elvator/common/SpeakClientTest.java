package com.elvator.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;

import com.elvator.common.gesture.TouchGesture;
import com.elvator.speak.SpeakServiceStub;
import com.elvator.stubs.SpeechStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SpeakClientTest
{
	private SpeechStandIn service;
	private final SpeakClient client = SpeakClient.getInstance();

	@Before
	public void bind()
	{
		Application app = RuntimeEnvironment.getApplication();
		service = SpeechStandIn.install(app);
		app.bindService(SpeakClient.createServiceIntent(), new ServiceConnection()
		{
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder)
			{
				client.bindService(SpeakServiceStub.asInterface(binder), app, this);
			}

			@Override
			public void onServiceDisconnected(ComponentName name)
			{
			}
		}, Context.BIND_AUTO_CREATE);
		// Robolectric delivers onServiceConnected only when the main looper runs.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void speechAndSettingsReachTheServiceAndDoneCallbacksArrive()
	{
		assertTrue(TouchFormActivity.mStaticIsEvaluation);

		client.speakSimple("你好");
		client.speakQuiet("再见");
		assertEquals(Arrays.asList("你好", "再见"), service.drainSpoken());

		client.setStringSetting("dm_default_browser", "com.example.browser");
		assertEquals("com.example.browser", client.getStringSetting("dm_default_browser", null));

		final boolean[] done = new boolean[1];
		// The done callback is posted to the main looper, so it is still false before the idle and
		// true after it.
		client.speakWithCallback("读完", new Runnable()
		{
			@Override
			public void run()
			{
				done[0] = true;
			}
		});
		assertFalse(done[0]);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(done[0]);
	}

	// Cursor modes: a change of the stored JSON reaches CursorModeConfig through the settings listener, and a screen's gestures act as it names them
	@Test
	public void cursorModeLoadsFromTheStoredJsonAndScreensActOnIt()
	{
		CursorModeConfig config = CursorModeConfig.getInstance();
		// Gesture 3 is a back gesture under the default settings.
		assertTrue(config.isBackGesture(3));

		client.setStringSetting("CursorMovementMode", "{\"currentCursorMovementMode\":\"2\","
				+ "\"backGestures\":[5],\"cursorForwardGestures\":[4,2],\"cursorBackwardGestures\":[3]}");
		shadowOf(Looper.getMainLooper()).idle();
		try
		{
			assertEquals(2, config.getMode());
			assertTrue(config.isBackGesture(5));
			assertFalse(config.isBackGesture(3));

			DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class,
					new Intent().putExtra("PromptString", "删除吗？")).setup().get();
			View screen = dialog.getWindow().getDecorView();
			service.drainSpoken();
			TouchGesture.perform(screen, TouchGesture.RIGHT); // cursor forward: the next row, not confirm
			TouchGesture.perform(screen, TouchGesture.RIGHT);
			TouchGesture.perform(screen, TouchGesture.LEFT); // cursor backward: the previous row, not cancel
			// The dialog's rows are its prompt and 确定, so these gestures move between them and
			// speak them instead of answering.
			assertEquals(Arrays.asList("删除吗？", "确定", "删除吗？"), service.drainSpoken());
			assertFalse(dialog.isFinishing());
			TouchGesture.perform(screen, 5); // back: cancels
			assertTrue(dialog.isFinishing());
			assertEquals(Activity.RESULT_CANCELED, shadowOf(dialog).getResultCode());
		}
		finally
		{
			client.setStringSetting("CursorMovementMode", "{\"currentCursorMovementMode\":\"0\"}"); // the defaults again for later tests
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
