package com.elvator.accounting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.util.Base64;
import android.widget.EditText;
import android.widget.ListView;

import com.elvator.accounting.syncv1.SyncActivity;
import com.elvator.common.DialogActivity;
import com.elvator.common.ListItem;
import com.elvator.common.SelectorWidget;
import com.elvator.common.SpeakClient;
import com.elvator.common.gesture.TouchGesture;
import com.elvator.editor.ContentDetailEditor;
import com.elvator.stubs.SpeechStandIn;
import com.elvator.support.app.InputDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The bookkeeping screens as the start screen joins them. */
@RunWith(RobolectricTestRunner.class)
public class AccountingScreensTest {
	Application app;
	SpeechStandIn speech;

	@Before
	public void setUp() throws Exception {
		AccountingDataTest.resetDatabase();
		app = RuntimeEnvironment.getApplication();
		speech = SpeechStandIn.install(app);
		SpeakClient.getInstance().bindService(speech, app, null);
		// AsyncTask work then runs on the calling thread, so a click's database work has finished
		// when click returns, and the screens can be checked at once.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/**
	 * Runs every task queued on the main looper, so posted callbacks and pending results take
	 * effect before the test reads any state.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * setup() runs create, start and resume and makes the screen visible; the idle afterwards lets
	 * whatever the screen posts while opening happen before the caller asserts.
	 */
	static <T extends Activity> T start(Class<T> cls, Intent intent) {
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		idle();
		return activity;
	}

	/** Opens the screen the intent names, as Android would. */
	static Activity open(Intent intent) throws Exception {
		// The class comes from the intent's component, so the intent must name an explicit
		// activity class; an intent without a component fails here.
		return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
	}

	static ListView list(Activity a) {
		// Assumes each list screen's content root has a ListView as its first child; any other
		// layout fails the cast.
		return (ListView) ((android.view.ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
	}

	static List<String> rows(Activity a) {
		List<String> rows = new ArrayList<String>();
		// The adapter is read afresh on each pass, so the texts are what the list shows now, after
		// earlier clicks replaced its contents.
		for (int i = 0; i < list(a).getAdapter().getCount(); i++)
			rows.add(ListItem.textOf((ListItem) list(a).getAdapter().getItem(i)));
		return rows;
	}

	static void click(Activity a, int position) {
		// No row view is passed, and the position doubles as the row id.
		list(a).performItemClick(null, position, position);
		idle();
	}

	/** The finished screen's result goes to the one that started it. */
	static void handBack(Activity parent, IntentForResult started, Activity child) {
		// The child must already have finished; its result code and intent then reach the parent
		// as Android would return them for the request started with that intent.
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(started.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		idle();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Intent for ContentList whose LIST_TYPE extra chooses the list: these tests use 1 for the
	 * type list and 2 for the quick-record list.
	 */
	static Intent list(int type) {
		return new Intent().putExtra("LIST_TYPE", type);
	}

	@Test
	public void clientListShowsRecordsOpensDetailEditsAndDeletes() throws Exception {
		// A null intent starts the main screen as a launcher would, and its first spoken text is
		// checked.
		AccountingMainActivity main = start(AccountingMainActivity.class, null);
		assertEquals("服务记账", speech.drainSpoken().get(0));
		click(main, 0);
		ContentList clients = (ContentList) open(shadowOf(main).getNextStartedActivity());
		assertEquals(Arrays.asList("李小龙", "姚明"), rows(clients));
		// Clicking a client and then row 0 steps down into that client's records grouped by type,
		// then into the dated entries of one type.
		click(clients, 1);
		click(clients, 0);
		assertEquals(Arrays.asList("全息刮痧(1.0次)"), rows(clients));
		click(clients, 0);
		assertEquals(Arrays.asList("2012-12-25,客户:姚明,备注:无"), rows(clients));
		// Two backs climb out of the record levels; the next click on row 1 starts the detail
		// screen at once, so the list is at the client's own menu.
		clients.onBackPressed();
		clients.onBackPressed();
		click(clients, 1);
		Intent detail = shadowOf(clients).getNextStartedActivity();
		assertEquals(ContentDetailEditor.class.getName(), detail.getComponent().getClassName());
		assertEquals("客户名称：姚明;\n备注：个子很高", detail.getStringExtra("ContentDetail"));
		// Row 2 of that menu starts the edit form and returns the list to the client rows.
		click(clients, 2);
		assertEquals(Arrays.asList("李小龙", "姚明"), rows(clients)); // back in the client list while the form is open
		AddClientActivity edit = (AddClientActivity) open(shadowOf(clients).getNextStartedActivity());
		// The first submit accepts the name as shown; the second, after the remark is typed, saves
		// it, and the query by name reads it back from column 2.
		edit.submit();
		type(edit, R.id.et_cremark, "打篮球");
		edit.submit();
		assertEquals("打篮球", AccountingDatabase.queryClientsByName(app, "姚明").getString(2));
		click(clients, 1);
		// Selecting the client again and taking row 3 asks for confirmation in DialogActivity;
		// feeding RESULT_OK back performs the delete.
		click(clients, 3);
		IntentForResult confirm = shadowOf(clients).getNextStartedActivityForResult();
		assertEquals(DialogActivity.class.getName(), confirm.intent.getComponent().getClassName());
		shadowOf(clients).receiveResult(confirm.intent, Activity.RESULT_OK, null);
		assertEquals(0, AccountingDatabase.queryClientsByName(app, "姚明").getCount());
		// The deleted client's row is gone, while three records with client_id 1 are still
		// counted.
		assertEquals(3, AccountingDataTest.count(app, "select count(*) from serve where client_id=1"));
	}

	@Test
	public void typeListDeletesWithRecordsAndQuickRecordAddsToday() {
		ContentList types = start(ContentList.class, list(1));
		assertEquals(Arrays.asList("点穴推拿", "经穴养颜", "全息刮痧", "传统拔罐"), rows(types));
		// Row 2, then row 1 of its menu, asks to delete that type; accepting the confirmation
		// leaves 3 records in all.
		click(types, 2);
		click(types, 1);
		shadowOf(types).receiveResult(shadowOf(types).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		assertEquals(3, AccountingDatabase.countServes(app));

		ContentList quick = start(ContentList.class, list(2));
		// In the quick-record list a click asks to confirm a record of that row's type; the speech
		// so far is drained so that only the answer to the confirmation is compared.
		click(quick, 0);
		IntentForResult confirm = shadowOf(quick).getNextStartedActivityForResult();
		assertTrue(confirm.intent.getStringExtra("PromptString").contains("点穴推拿"));
		speech.drainSpoken();
		shadowOf(quick).receiveResult(confirm.intent, Activity.RESULT_OK, null);
		assertEquals(Arrays.asList("添加成功！"), speech.drainSpoken());
		assertEquals(4, AccountingDatabase.countServes(app));
		// The new record carries the local day, matched through SQLite's date('now', 'localtime').
		assertEquals(1, AccountingDataTest.count(app, "select count(*) from serve where date(serve_time) = date('now', 'localtime')"));
	}

	@Test
	public void detailedRecordAddsTypeAndClientOnTheWayAndExportsTypeNames() throws Exception {
		AccountingMainActivity main = start(AccountingMainActivity.class, null);
		// Row 3 of the main screen walks through picking a type, a client, a day and then a
		// remark, with each step started for a result by the main screen.
		click(main, 3);
		IntentForResult pickType = shadowOf(main).getNextStartedActivityForResult();
		ContentList types = (ContentList) open(pickType.intent);
		// The last row of the type list adds a new type.
		click(types, rows(types).size() - 1);
		IntentForResult addType = shadowOf(types).getNextStartedActivityForResult();
		AddServeTypeActivity add = (AddServeTypeActivity) open(addType.intent);
		type(add, R.id.et_stname, "足疗");
		add.submit();
		// A lone "." is not a number, so the form keeps the payment field focused instead of
		// moving on.
		type(add, R.id.et_payment, ".");
		add.submit(); // not a number: the payment is asked again
		assertTrue(add.findViewById(R.id.et_payment).hasFocus());
		type(add, R.id.et_payment, "60.5");
		add.submit();
		// Another submit after the payment completes the form, so it finishes and can be handed
		// back; the type list then finishes in turn and hands its choice to the main screen.
		add.submit();
		handBack(types, addType, add);
		handBack(main, pickType, types);

		IntentForResult pickClient = shadowOf(main).getNextStartedActivityForResult();
		ContentList clients = (ContentList) open(pickClient.intent);
		// The picker wraps the clients with a search row first, an anonymous-client row second and
		// an add row last.
		assertEquals(Arrays.asList("搜索客户", "匿名客户", "李小龙", "姚明", "添加客户"), rows(clients));
		click(clients, 0);
		IntentForResult search = shadowOf(clients).getNextStartedActivityForResult();
		AddClientActivity searchScreen = (AddClientActivity) open(search.intent);
		type(searchScreen, R.id.et_cname, "李");
		searchScreen.submit();
		handBack(clients, search, searchScreen);
		// Searching for "李" narrows the list to the matching client and keeps the add row, which
		// now sits at position 1.
		assertEquals(Arrays.asList("李小龙", "添加客户"), rows(clients));
		click(clients, 1);
		IntentForResult addClient = shadowOf(clients).getNextStartedActivityForResult();
		AddClientActivity newClient = (AddClientActivity) open(addClient.intent);
		type(newClient, R.id.et_cname, "王五");
		newClient.submit();
		type(newClient, R.id.et_cremark, "新客");
		newClient.submit();
		handBack(clients, addClient, newClient);
		handBack(main, pickClient, clients);

		IntentForResult day = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(SelectorWidget.class.getName(), day.intent.getComponent().getClassName());
		// The chosen day comes back from SelectorWidget as three extras: year, month and day.
		shadowOf(main).receiveResult(day.intent, Activity.RESULT_OK, new Intent()
				.putExtra("SelectResult1", 2020).putExtra("SelectResult2", 5).putExtra("SelectResult3", 6));
		RemarkActivity remark = (RemarkActivity) open(shadowOf(main).getNextStartedActivity());
		type(remark, R.id.et_serve_num, "2");
		remark.submit();
		type(remark, R.id.et_remark, "两次");
		remark.submit();
		assertTrue(remark.isFinishing());

		// Read back by date, columns 1, 2, 4, 5 and 6 hold the client name, remark, count, payment
		// and type name, as the expected text shows.
		Cursor c = AccountingDatabase.queryServesByTypeAndDate(app, -1, "2020年05月06日");
		assertEquals("王五 两次 2.0 60.5 足疗", c.getString(1) + " " + c.getString(2) + " " + c.getFloat(4) + " " + c.getFloat(5) + " " + c.getString(6));
		c.close();
		File export = new File(Environment.getExternalStorageDirectory(), "elvator/data/account.dm");
		String expected = Base64.encodeToString("足疗".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
		// The export is written in the background, so this polls up to 50 times at 100 ms, about
		// five seconds, until the file holds the new type name as a Base64 line of its UTF-8
		// bytes.
		for (int i = 0; i < 50 && !(export.exists() && Files.readAllLines(export.toPath()).contains(expected)); i++)
			Thread.sleep(100);
		// Five lines: the four types the type list shows after a reset, plus the one just added.
		assertEquals(5, Files.readAllLines(export.toPath()).size());
		assertTrue(Files.readAllLines(export.toPath()).contains(expected));
	}

	@Test
	public void plainAmountRecordRefusesThreeDecimalsAndStoresTheAmount() throws Exception {
		AccountingMainActivity main = start(AccountingMainActivity.class, null);
		click(main, 4);
		// Row 4 asks for an amount in an InputDialog, and a right gesture submits the typed text.
		InputDialog amount = (InputDialog) ShadowDialog.getLatestDialog();
		speech.drainSpoken();
		amount.setInput("1.234");
		amount.performGesture(TouchGesture.RIGHT);
		// Three decimals are refused with a spoken message, and the dialog stays open for another
		// try.
		assertEquals(Arrays.asList("数字只能精确到小数点后两位"), speech.drainSpoken());
		amount.setInput(".");
		amount.performGesture(TouchGesture.RIGHT);
		assertEquals(Arrays.asList("您输入的金额不正确，请重新输入整数或小数"), speech.drainSpoken());
		amount.setInput("35.5");
		amount.performGesture(TouchGesture.RIGHT);
		idle();
		IntentForResult pickClient = shadowOf(main).getNextStartedActivityForResult();
		// The client picker's answer is given directly as ClientId 2, without opening the list.
		shadowOf(main).receiveResult(pickClient.intent, Activity.RESULT_OK, new Intent().putExtra("ClientId", 2));
		IntentForResult day = shadowOf(main).getNextStartedActivityForResult();
		shadowOf(main).receiveResult(day.intent, Activity.RESULT_OK, new Intent()
				.putExtra("SelectResult1", 2021).putExtra("SelectResult2", 1).putExtra("SelectResult3", 2));
		RemarkActivity remark = (RemarkActivity) open(shadowOf(main).getNextStartedActivity());
		type(remark, R.id.et_remark, "买药");
		remark.submit();
		// Column 2 of the day's stats carries the stored amount of 35.5, for 2 January 2021 from
		// its first to its last second.
		Cursor stats = AccountingDatabase.queryServeStatsByDay(app, 0, "2021-01-02 00:00:00", "2021-01-02 23:59:59");
		assertEquals(35.5f, stats.getFloat(2), 0f);
		stats.close();
		assertEquals(1, AccountingDataTest.count(app, "select count(*) from serve where remart='买药' and client_id=2"));
	}

	@Test
	public void remarkScreenEditsRemarkAndCount() {
		// RemarkActivityFor 4 edits the count of record 1; "两" is not digits, so the submit keeps
		// the screen open.
		RemarkActivity count = start(RemarkActivity.class, new Intent().putExtra("RemarkActivityFor", 4).putExtra("ServeId", 1));
		type(count, R.id.et_serve_num, "两");
		count.submit();
		assertTrue(!count.isFinishing());
		type(count, R.id.et_serve_num, "3");
		count.submit();
		// RemarkActivityFor 3 edits the remark and gets the current one in ServeRemark.
		RemarkActivity remark = start(RemarkActivity.class, new Intent().putExtra("RemarkActivityFor", 3).putExtra("ServeId", 1).putExtra("ServeRemark", "无"));
		type(remark, R.id.et_remark, "加钟");
		remark.submit();
		assertEquals(1, AccountingDataTest.count(app, "select count(*) from serve where id=1 and serve_num=3 and remart='加钟'"));
	}

	@Test
	public void backupThenRestoreBringsBackADeletedTypeOnce() throws Exception {
		AccountingDatabase.countServes(app); // on a phone the provider opens the database at start
		AccountingMainActivity main = start(AccountingMainActivity.class, null);
		// Row 7 copies the database to external storage and announces the backup.
		click(main, 7);
		assertTrue(speech.drainSpoken().contains("数据备份成功！"));
		assertTrue(new File(Environment.getExternalStorageDirectory(), "点明记账/accounting_database.db").exists());
		AccountingDatabase.deleteServeType(app, 3);
		// Row 8 restores from that backup and brings back both records of the deleted type 3.
		click(main, 8);
		assertTrue(speech.drainSpoken().contains("数据还原成功！"));
		assertEquals(2, AccountingDataTest.count(app, "select count(*) from serve where type_id=3"));
		// A second restore leaves the total at 5, so restoring again adds no duplicate records.
		click(main, 8);
		assertEquals(5, AccountingDatabase.countServes(app));
		// Row 9 opens the syncv1 sync screen.
		click(main, 9);
		assertEquals(SyncActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
