package com.elvator.support.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.elvator.common.SpeakClient;
import com.elvator.stubs.SpeechStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest
{
	private SpeechStandIn service;
	private Activity activity;
	/**
	 * Filled by both the recorder and the input handler; JUnit makes a new instance per test, so
	 * each test starts with it empty.
	 */
	private final List<Object> results = new ArrayList<Object>();

	@Before
	public void setUp()
	{
		service = SpeechStandIn.install(RuntimeEnvironment.getApplication());
		SpeakClient.getInstance().bindService(service, RuntimeEnvironment.getApplication(), null);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** A real swipe through the dialog's window. */
	private static void swipe(Dialog dialog, float dx)
	{
		View root = dialog.getWindow().getDecorView();
		long t = SystemClock.uptimeMillis();
		// Down, a move halfway, then up at the full dx within 100 ms of uptime: a horizontal fling
		// of dx pixels.
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 200, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200 + dx / 2, 200, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 200 + dx, 200, 0));
		// Runs work the gesture handling posted, so the dialog state checked next is already
		// settled.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	private final FullScreenDialog.onResultListener recorder = new FullScreenDialog.onResultListener()
	{
		@Override
		public void onResult(boolean ok)
		{
			results.add(ok);
		}
	};

	@Test
	public void confirmDialogConfirmsOnRightSwipeAndCancelsOnLeft()
	{
		ConfirmDialog dialog = ConfirmDialog.open(activity, "确定要删除吗？", recorder);
		assertEquals(Arrays.asList("确定要删除吗？，右划确定，左划取消"), service.drainSpoken());
		swipe(dialog, 150);
		assertFalse(dialog.isShowing());

		dialog = ConfirmDialog.open(activity, "确定要删除吗？", recorder);
		swipe(dialog, -150);
		assertFalse(dialog.isShowing());
		// The right swipe gave true, then the left gave false, in that order.
		assertEquals(Arrays.<Object>asList(true, false), results);
	}

	@Test
	public void inputDialogKeepsRefusedTextAndHandsOnAccepted()
	{
		InputDialog.setBackConfirm(false);
		InputDialog dialog = InputDialog.openInput(activity, "请输入金额", null, null, 1,
				new InputValidator(2, 3, false), new InputDialog.IInputHandler()
				{
					@Override
					public void onInput(String text)
					{
						results.add(text);
					}
				});
		EditText field = (EditText) dialog.getCurrentFocus();
		// Drops the opening prompt so only the refusal messages are left to check below.
		service.drainSpoken();
		swipe(dialog, 150);
		field.setText("1");
		swipe(dialog, 150);
		// Empty text is refused first, then "1", which is one character short of the minimum of 2.
		assertEquals(Arrays.asList("输入内容不能为空", "至少需要输入2个字符"), service.drainSpoken());
		assertTrue(dialog.isShowing());
		assertTrue(results.isEmpty());

		field.setText("12");
		swipe(dialog, 150);
		assertFalse(dialog.isShowing());
		assertEquals(Arrays.<Object>asList("12"), results);
	}
}
