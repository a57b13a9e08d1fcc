/*
 * Tests the file-facing screens: MainActivity listing cards, folders and recent files,
 * FileExplorer and DirectorySelector returning a path, FileBrowserDialog moving between BrowsePage
 * pages, and RecentFileStore history. Rows are read through the adapter as the text each row
 * speaks. click drops earlier speech first, so it returns only what the click caused. Files are
 * written under the emulated external storage, so later steps within a test see the files made by
 * earlier ones.
 */
package com.elvator.editor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elvator.common.CommandListItem;
import com.elvator.common.FileExplorer;
import com.elvator.common.ListItem;
import com.elvator.common.SpeakClient;
import com.elvator.common.gesture.TouchGesture;
import com.elvator.common.view.CommonGestureListView;
import com.elvator.stubs.SpeechStandIn;
import com.elvator.support.file.DirectorySelector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	private SpeechStandIn service;

	@Before
	public void bind()
	{
		service = SpeechStandIn.install(RuntimeEnvironment.getApplication());
		SpeakClient.getInstance().bindService(service, RuntimeEnvironment.getApplication(), null);
	}

	private static ListView listOf(Activity activity)
	{
		return (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static List<String> rows(ListView list)
	{
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			rows.add(ListItem.speechOf((ListItem) list.getAdapter().getItem(i)));
		return rows;
	}

	private List<String> click(ListView list, int position)
	{
		service.drainSpoken();
		list.performItemClick(null, position, position);
		shadowOf(Looper.getMainLooper()).idle();
		return service.drainSpoken();
	}

	@Test
	public void listsCardsAndFoldersAndOpensTextInTheEditorThenListsItAsRecent() throws Exception
	{
		File root = Environment.getExternalStorageDirectory();
		File txt = new File(root, "notes/a.txt");
		txt.getParentFile().mkdirs();
		// Written in GBK, the three characters take two bytes each, which gives the 大小6B row
		// below.
		Files.write(txt.toPath(), "一二三".getBytes("GBK"));
		new File(root, "empty").mkdirs();

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = listOf(main);
		assertEquals("存储卡1,", rows(list).get(0));
		// The root holds two folders, empty and notes, and no documents.
		assertTrue(click(list, 0).contains("目录文件列表界面,共2项,0个文档"));
		assertEquals(Arrays.asList("empty,目录", "notes,目录"), rows(list));
		assertTrue(click(list, 0).contains("此目录下没有文档"));
		assertTrue(click(list, 1).contains("目录文件列表界面,共1项,1个文档"));
		assertEquals(Arrays.asList("a.txt,大小6B"), rows(list));

		click(list, 0);
		Intent editor = shadowOf(main).getNextStartedActivity();
		assertEquals(ContentDetailEditor.class.getName(), editor.getComponent().getClassName());
		assertEquals(txt.getAbsolutePath(), editor.getStringExtra("ContentFile"));
		// Opening a document hands it to the editor by path and closes the list.
		assertTrue(main.isFinishing());

		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The file is now in history, so a new MainActivity lists an open row and then the recent
		// file with its path.
		assertEquals(Arrays.asList("打开", "a.txt，" + txt.getAbsolutePath()), rows(listOf(main)));

		// another recent file goes to the notepad app; without it the chooser stays
		File pdf = new File(root, "notes/b.pdf");
		pdf.createNewFile();
		// History is newest first, so row 1 below is b.pdf.
		new RecentFileStore().addToHistory(pdf.getAbsolutePath());
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(click(listOf(main), 1).contains("请安装新版示例笔记后再试!"));
		assertFalse(main.isFinishing());
	}

	@Test
	public void explorerReturnsTheClickedFileAndSelectorTheShownFolder() throws Exception
	{
		File notes = new File(Environment.getExternalStorageDirectory(), "notes");
		new File(notes, "sub").mkdirs();
		new File(notes, "a.txt").createNewFile();

		FileExplorer explorer = Robolectric.buildActivity(FileExplorer.class,
				new Intent().putExtra("TargetPath", notes.getPath()).putExtra("InvokeType", 2)).setup().get();
		// Folders are listed before files.
		assertEquals(Arrays.asList("sub，目录", "a.txt，大小0B"), rows(listOf(explorer)));
		listOf(explorer).performItemClick(null, 1, 1);
		assertEquals(Activity.RESULT_OK, shadowOf(explorer).getResultCode());
		assertEquals(new File(notes, "a.txt").getAbsolutePath(),
				shadowOf(explorer).getResultIntent().getStringExtra("FilePathName"));

		DirectorySelector selector = Robolectric.buildActivity(DirectorySelector.class).setup().get();
		// Row 1 of the starting list opens notes; after that, row 0 is the choose-this-folder row,
		// which returns the folder being shown.
		listOf(selector).performItemClick(null, 1, 1);
		assertEquals(Arrays.asList("选择此目录", "sub，目录"), rows(listOf(selector)));
		listOf(selector).performItemClick(null, 0, 0);
		assertEquals(notes.getAbsolutePath(), shadowOf(selector).getResultIntent().getStringExtra("FilePathName"));
	}

	/**
	 * A minimal BrowsePage with two rows named after its title that records the text of each row
	 * acted on, so a test can see which page handled an action.
	 */
	private static final class Page extends BrowsePage
	{
		final String title;
		final List<String> acted = new ArrayList<String>();

		Page(String title)
		{
			this.title = title;
		}

		@Override
		public String getTitle()
		{
			return title;
		}

		@Override
		public void loadItems(List<ListItem> items)
		{
			items.add(new CommandListItem(1, title + "1"));
			items.add(new CommandListItem(2, title + "2"));
		}

		@Override
		public void onItemAction(ListItem item)
		{
			acted.add(ListItem.textOf(item));
		}
	}

	@Test
	public void browserActsOnTheFocusedRowAndGoesBackThroughItsPages()
	{
		Page first = new Page("甲"), second = new Page("乙");
		FileBrowserDialog.show(Robolectric.buildActivity(Activity.class).setup().get(), "甲", first, null);
		FileBrowserDialog dialog = (FileBrowserDialog) ShadowDialog.getLatestDialog();
		CommonGestureListView list = (CommonGestureListView) dialog.findViewById(ViewIds.listViewId);
		shadowOf(Looper.getMainLooper()).idle();
		// Row 1 is focused on the first page before the second page is entered, so going back can
		// be checked to restore that focus.
		list.focusItem(1);
		dialog.enterPage(second);
		list.focusItem(0);
		// A rightward touch acts on the focused row of the current page only.
		list.performTouchAction(TouchGesture.RIGHT, null);
		assertEquals(Arrays.asList("乙1"), second.acted);

		service.drainSpoken();
		dialog.onBackPressed();
		// Back shows the first page's rows again with its earlier focus restored.
		assertEquals("甲1", ListItem.textOf((ListItem) list.getAdapter().getItem(0)));
		assertEquals(1, list.getFocusedPosition());
		dialog.onBackPressed();
		assertFalse(dialog.isShowing());
		// Each back is spoken, and the second back closes the dialog.
		assertEquals(Arrays.asList("返回，甲", "甲", "返回"), service.drainSpoken());
	}

	@Test
	public void historyKeepsTheLatestFiftyNewestFirstWithTheirReadPositions()
	{
		RecentFileStore store = new RecentFileStore();
		// 51 files, f0 to f50, each with read position (i*10, 0, i).
		for (int i = 0; i <= 50; i++)
		{
			store.addToHistory("/f" + i + ".txt");
			store.saveReadPosition(new File("/f" + i + ".txt"), i * 10, 0, i);
		}
		// Adding f3 again moves it to the front rather than listing it twice.
		store.addToHistory("/f3.txt");

		// A new store instance proves the history and positions were stored, not only held by the
		// first instance.
		RecentFileStore again = new RecentFileStore();
		List<String> history = again.getHistory();
		// The 50 limit drops the oldest, f0, along with its read position, leaving f3, then f50
		// down to f4, then f2 and f1.
		assertEquals(50, history.size());
		assertEquals(Arrays.asList("/f3.txt", "/f50.txt", "/f49.txt"), history.subList(0, 3));
		assertEquals("/f1.txt", history.get(49));
		assertNull(again.getReadPosition(new File("/f0.txt")));
		assertArrayEquals(new int[] { 500, 0, 50 }, again.getReadPosition(new File("/f50.txt")));
	}
}
