package com.elvator.accounting;

import static com.elvator.accounting.AccountingScreensTest.click;
import static com.elvator.accounting.AccountingScreensTest.rows;
import static com.elvator.accounting.AccountingScreensTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.elvator.accounting.sync.SyncActivity;
import com.elvator.common.SpeakClient;
import com.elvator.stubs.LocalServer;
import com.elvator.stubs.SpeechStandIn;
import com.elvator.support.auth.NewDAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;

/** Both sync screens against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CloudSyncTest {
	Application app;
	SpeechStandIn speech;

	@Before
	public void setUp() throws Exception {
		AccountingDataTest.resetDatabase();
		app = RuntimeEnvironment.getApplication();
		speech = SpeechStandIn.install(app);
		SpeakClient.getInstance().bindService(speech, app, null);
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		LocalServer.start();
		// Clears any token an earlier test stored, so login state never carries over between
		// tests.
		NewDAuth.getInstance().setAuthToken(null);
		// Creates the database file up front; the transfer test compares that file's length with
		// its copy.
		AccountingDatabase.getInstance(app).getWritableDatabase();
	}

	boolean hasClient(String name) {
		Cursor c = AccountingDatabase.queryClientsByName(app, name);
		boolean found = c.getCount() > 0;
		// Closed after counting, since each call opens a new query.
		c.close();
		return found;
	}

	/** Backs up, changes the clients, restores the backup through the list: the backup's clients merge in. */
	void backupAndRestore(Class<? extends Activity> screen, String token) {
		// The token extra is the login the screen checks; without it the screen closes, as a later
		// test shows.
		Activity sync = start(screen, new Intent().putExtra("token", token));
		assertEquals(Arrays.asList("备份到云端"), rows(sync));
		assertTrue(speech.drainSpoken().contains("云端没有备份"));
		click(sync, 0);
		assertEquals(2, rows(sync).size());
		assertTrue(speech.drainSpoken().contains("上传备份成功"));
		AccountingDatabase.addClient(app, "王五", null);
		// Deleting id 3 removes 姚明, and 王五 exists only locally, so finding both after the restore
		// shows a merge rather than a replacement of the clients.
		AccountingDatabase.deleteClient(app, 3);
		assertTrue(!hasClient("姚明"));
		click(sync, 1);
		assertTrue(speech.drainSpoken().contains("数据还原成功！"));
		assertTrue(hasClient("姚明"));
		assertTrue(hasClient("王五"));
	}

	@Test
	public void syncListsUploadsAndRestores() {
		backupAndRestore(SyncActivity.class, "t1");
	}

	@Test
	public void syncv1ListsUploadsAndRestores() {
		backupAndRestore(com.elvator.accounting.syncv1.SyncActivity.class, "t2");
	}

	@Test
	public void withoutTokenBothScreensRefuseAndClose() {
		for (Class<? extends Activity> screen : Arrays.asList(SyncActivity.class, com.elvator.accounting.syncv1.SyncActivity.class)) {
			Activity sync = start(screen, new Intent());
			assertTrue(sync.isFinishing());
			assertEquals(Arrays.asList("您需要先登录云服务"), speech.drainSpoken());
		}
	}

	@Test
	public void refusedUploadIsToldAndNotListed() {
		Activity sync = start(SyncActivity.class, new Intent().putExtra("token", "t3"));
		// Clearing the shared auth token after the screen has opened makes the upload fail, and no
		// backup row is added.
		NewDAuth.getInstance().setAuthToken(null);
		speech.drainSpoken();
		click(sync, 0);
		assertTrue(speech.drainSpoken().contains("上传备份失败"));
		assertEquals(Arrays.asList("备份到云端"), rows(sync));
	}

	@Test
	public void transferReturnsProviderUriToDatabaseCopy() throws Exception {
		// FileProvider keeps each authority's roots for the process, and each test has its own data dir
		Field roots = FileProvider.class.getDeclaredField("sCache");
		// Reflection reaches the private static cache so that this test's data dir gets fresh
		// roots.
		roots.setAccessible(true);
		((Map<?, ?>) roots.get(null)).clear();
		// The transfer action needs no token: the screen copies the database to accounting.db in
		// the cache dir and finishes with that copy's content URI.
		Activity sync = start(com.elvator.accounting.syncv1.SyncActivity.class, new Intent("action.transfer"));
		assertTrue(sync.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(sync).getResultCode());
		Uri uri = shadowOf(sync).getResultIntent().getData();
		assertEquals("content://com.elvator.accounting.fileprovider", uri.toString().substring(0, uri.toString().indexOf('/', 10)));
		assertEquals(app.getDatabasePath("accounting_database.db").length(), new File(app.getCacheDir(), "accounting.db").length());
	}
}
