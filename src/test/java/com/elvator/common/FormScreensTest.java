package com.elvator.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.elvator.stubs.SpeechStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FormScreensTest
{
	private SpeechStandIn service;

	@Before
	public void bind()
	{
		service = SpeechStandIn.install(RuntimeEnvironment.getApplication());
		SpeakClient.getInstance().bindService(service, RuntimeEnvironment.getApplication(), null);
	}

	private <T extends Activity> T start(Class<T> cls, Intent intent)
	{
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		// Idles so the screen's opening speech is recorded before tests drain it.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** A real swipe through the window, from the screen's middle. */
	private void swipe(Activity activity, float dx, float dy)
	{
		// Events go to the decor view, so the screen's own touch handling decides which gesture
		// they form.
		View root = activity.getWindow().getDecorView();
		long t = SystemClock.uptimeMillis();
		float x = root.getWidth() / 2f, y = root.getHeight() / 2f;
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// A move halfway at 50 ms and the up at 100 ms give the gesture detection a path and a
		// duration; dx and dy are in pixels.
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
	}

	@Test
	public void dialogConfirmsOnRightSwipeAndCancelsOnLeft()
	{
		Intent intent = new Intent().putExtra("PromptString", "确定要删除吗？");
		DialogActivity dialog = start(DialogActivity.class, intent);
		assertEquals(Arrays.asList("确定要删除吗？"), service.drainSpoken());
		swipe(dialog, 150, 0);
		assertTrue(dialog.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());

		dialog = start(DialogActivity.class, intent);
		swipe(dialog, -150, 0);
		assertTrue(dialog.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(dialog).getResultCode());
	}

	@Test
	public void selectorStaysInItsBoundsAndReturnsTheValue()
	{
		SelectorWidget selector = start(SelectorWidget.class, new Intent().putExtra("Selectors", 1)
				.putExtra("StartValue1", 0).putExtra("EndValue1", 3).putExtra("CurrentValue1", 2)
				.putExtra("CounterPrompt1", "请设置等级，当前等级为"));
		swipe(selector, 0, -150);
		swipe(selector, 0, -150);
		// The first up raises 2 to 3, the end value; the second is refused and the maximum is
		// spoken.
		assertEquals(Arrays.asList("请设置等级，当前等级为2", "3", "已经是最大值3"), service.drainSpoken());
		swipe(selector, 150, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
		// The result extra carries the selector's number, here SelectResult1.
		assertEquals(3, shadowOf(selector).getResultIntent().getIntExtra("SelectResult1", -1));
	}

	@Test
	public void dateSelectorEndsTheDayAtTheMonthsLastDay()
	{
		SelectorWidget selector = start(SelectorWidget.class, new Intent().putExtra("Selectors", 3)
				.putExtra("SpecialForDate", true).putExtra("StartValue1", 2000).putExtra("EndValue1", 2050)
				.putExtra("CurrentValue1", 2025).putExtra("StartValue2", 1).putExtra("EndValue2", 12)
				.putExtra("CurrentValue2", 2).putExtra("StartValue3", 1).putExtra("EndValue3", 31)
				.putExtra("CurrentValue3", 30).putExtra("CounterPrompt3", "日"));
		// Two right swipes step from the year past the month to the day selector.
		swipe(selector, 150, 0);
		swipe(selector, 150, 0);
		swipe(selector, 0, -150);
		// February 2025 has 28 days, since 2025 is no leap year, so the day's end of 31 drops to
		// 28 and an up from day 30 reports that maximum.
		assertEquals("已经是最大值28", service.drainSpoken().get(3));
	}
}
