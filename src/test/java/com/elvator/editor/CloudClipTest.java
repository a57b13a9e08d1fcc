package com.elvator.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.elvator.accounting.R;
import com.elvator.common.CommandListItem;
import com.elvator.common.SpeakClient;
import com.elvator.stubs.CloudStandIn;
import com.elvator.stubs.LocalServer;
import com.elvator.stubs.SpeechStandIn;
import com.elvator.support.auth.NewDAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Arrays;

/** Clip editing's cloud half: the text synced to the cloud clipboard, a cloud clip sent back. */
@RunWith(RobolectricTestRunner.class)
public class CloudClipTest
{
	private SpeechStandIn speech;

	@Before
	public void setUp()
	{
		speech = SpeechStandIn.install(RuntimeEnvironment.getApplication());
		SpeakClient.getInstance().bindService(speech, RuntimeEnvironment.getApplication(), null);
		// Runnable::run makes paused AsyncTask work run synchronously, so the network calls finish
		// within the looper idle that follows each action.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		LocalServer.start();
		// A null token starts every test signed out, which the upload test relies on to see
		// sign-in happen first.
		NewDAuth.getInstance().setAuthToken(null);
	}

	private static ContentDetailEditor open(Intent intent)
	{
		ContentDetailEditor editor = Robolectric.buildActivity(ContentDetailEditor.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return editor;
	}

	@Test
	public void uploadSignsInFirstThenStoresTheText()
	{
		ContentDetailEditor editor = open(new Intent().putExtra("ContentDetail", "一段文字"));
		// The page is built directly, so onSpecialItemSelected gets a null view and only the
		// upload command row.
		new SuperEditMenuPage(editor, "超级编辑菜单", 1, "一段文字", 1, 0)
				.onSpecialItemSelected(null, new CommandListItem(R.string.upload_to_cloud, "同步到云剪贴板"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(NewDAuth.isLogin());
		// The clip is looked up under the token obtained during the upload, which also proves the
		// upload used the signed-in account.
		JSONObject clip = CloudStandIn.clips(NewDAuth.getInstance().getAuthToken()).get(0);
		assertEquals("一段文字", clip.getString("content"));
		assertEquals("CLIP", clip.getString("type"));
		assertTrue(speech.drainSpoken().contains("同步到云剪贴板成功"));
	}

	@Test
	public void editedCloudClipGoesBackUnderItsIdAndOverTheLimitIsRefused()
	{
		// With a preset token there is no sign-in step; clipboard_type 2 with _id 7 opens the
		// editor on cloud clip 7.
		NewDAuth.getInstance().setAuthToken("t9");
		ContentDetailEditor editor = open(new Intent().putExtra("ContentDetail", "旧").putExtra("clipboard_type", 2).putExtra("_id", 7));
		editor.editText.setText("新");
		editor.updateClip(false);
		shadowOf(Looper.getMainLooper()).idle();
		JSONObject clip = CloudStandIn.clips("t9").get(0);
		assertEquals(7, clip.getIntValue("id"));
		assertEquals("新", clip.getString("content"));
		assertEquals("新", shadowOf(editor).getResultIntent().getStringExtra("ContentDetail"));

		// 5001 NUL characters, each replaced by one character, give a text one past the 5000 limit
		// named in the refusal.
		editor.editText.setText(new String(new char[5001]).replace('\0', '字'));
		// Earlier speech is dropped so the next list holds only the refusal.
		speech.drainSpoken();
		editor.updateClip(false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("同步失败，内容超出长度，云剪贴板最大长度为5000字!"), speech.drainSpoken());
		// The cloud copy still holds the previous text, so the refused update left it untouched.
		assertEquals("新", CloudStandIn.clips("t9").get(0).getString("content"));
	}
}
