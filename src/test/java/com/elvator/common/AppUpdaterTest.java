/*
 * Checks the app updater against a local server where UpdateStandIn publishes a higher version of
 * this package with a note and a file. update publishes, starts the check, then pumps the main
 * looper and collects speech until the updater reports success or failure. One test serves a real
 * apk of this package and expects an announcement, progress reports and then an install intent
 * through the FileProvider; the other serves a file that is no such apk and expects a refusal, a
 * deleted download and no install.
 */
package com.elvator.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.elvator.stubs.LocalServer;
import com.elvator.stubs.SpeechStandIn;
import com.elvator.stubs.UpdateStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class AppUpdaterTest
{
	private SpeechStandIn service;
	private Activity activity;
	/**
	 * Speech gathered over update's loop, kept in order so tests can check the first, progress and
	 * last messages.
	 */
	private final List<String> spoken = new ArrayList<String>();

	@Before
	public void setUp()
	{
		service = SpeechStandIn.install(RuntimeEnvironment.getApplication());
		SpeakClient.getInstance().bindService(service, RuntimeEnvironment.getApplication(), null);
		LocalServer.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Checks for an update of the app published as file, and waits until the updater has its last word. */
	private void update(File file) throws Exception
	{
		String pkg = activity.getPackageName();
		// One above the installed version code, so the updater sees the published build as newer.
		UpdateStandIn.publish(pkg, VersionUtils.getVersionCode(activity, pkg) + 1, "修正错误", file);
		new AppUpdater("update.apk", activity).checkUpdate();
		// String.valueOf joins the list's texts, so a match anywhere ends the wait; after at most
		// 500 rounds of 10 ms, about five seconds, the asserts see whatever was said.
		for (int i = 0; i < 500 && !String.valueOf(spoken).contains("下载成功") && !String.valueOf(spoken).contains("下载失败"); i++)
		{
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
			spoken.addAll(service.drainSpoken());
		}
	}

	@Test
	public void newerVersionIsDownloadedWithProgressVerifiedAndInstalled() throws Exception
	{
		// FileProvider keeps each authority's roots for the process, and each test has its own storage dir
		Field roots = FileProvider.class.getDeclaredField("sCache");
		roots.setAccessible(true);
		((Map<?, ?>) roots.get(null)).clear();
		Properties config = new Properties();
		// Robolectric's test config names the resource apk it built for this app, and that file is
		// served as the update.
		try (InputStream in = getClass().getResourceAsStream("/com/android/tools/test_config.properties"))
		{
			config.load(in);
		}
		update(new File(config.getProperty("android_resource_apk"))); // an apk of this app's package
		assertEquals("发现新版本resources.ap_，修正错误", spoken.get(0));
		assertEquals("开始下载", spoken.get(1));
		// The third message must be a progress report; its own text is the assertion message if it
		// is not.
		assertTrue(spoken.get(2), spoken.get(2).startsWith("已下载百分之"));
		assertEquals("下载成功,开始安装...", spoken.get(spoken.size() - 1));
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent points at the downloaded update.apk through the app's FileProvider
		// rather than through a file path.
		assertEquals("content://com.elvator.accounting.fileprovider/external/%E4%B8%8B%E8%BD%BD/update.apk", install.getData().toString());
	}

	@Test
	public void downloadOfAnotherPackageIsRefusedAndDeleted() throws Exception
	{
		File other = File.createTempFile("other", ".apk");
		// 20000 zero bytes, which are no apk of this package, so the downloaded file cannot pass
		// verification.
		Files.write(other.toPath(), new byte[20000]);
		update(other);
		assertEquals("下载失败，文件校验失败，请稍候再试！", spoken.get(spoken.size() - 1));
		assertFalse(new File(AppUtils.getStorageDir(activity), "下载/update.apk").exists());
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}
}
