/*
 * Drives the accounting database, its restore task, statistics, spoken rows, amount validator and
 * content provider under Robolectric, each test starting from a new database. Expected counts rest
 * on the rows the database creates on first open plus what each test adds.
 */
package com.elvator.accounting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.elvator.accounting.bean.Level1Item;
import com.elvator.accounting.bean.Level2Item;
import com.elvator.common.ListItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;

/** The bookkeeping rules under the screens: schema, restore, deletes, statistics, amounts, provider. */
@RunWith(RobolectricTestRunner.class)
public class AccountingDataTest {
	Context ctx;

	/** The helper is cached in a static; each test has a fresh application and database. */
	static void resetDatabase() throws Exception {
		// Sets the private static field to null so the next getInstance opens a helper on the
		// current test's context.
		Field f = AccountingDatabase.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
	}

	@Before
	public void setUp() throws Exception {
		resetDatabase();
		ctx = RuntimeEnvironment.getApplication();
	}

	/**
	 * Reads the integer in the first column of the first row, as used for count(*) and single-id
	 * lookups, closing the cursor before returning.
	 */
	static int count(Context ctx, String sql, String... args) {
		Cursor c = AccountingDatabase.getInstance(ctx).getReadableDatabase().rawQuery(sql, args);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	@Test
	public void upgradesVersionOneSchemaToFive() {
		// Writes a version-1 file by hand where the helper opens its database, so getInstance must
		// upgrade it rather than create a fresh schema.
		File file = ctx.getDatabasePath("accounting_database.db");
		file.getParentFile().mkdirs();
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
		old.execSQL("CREATE TABLE serve_type (id INTEGER PRIMARY KEY AUTOINCREMENT, type_name TEXT, payment REAL, remart TEXT)");
		old.execSQL("CREATE TABLE client (id INTEGER PRIMARY KEY AUTOINCREMENT, client_name TEXT, remart TEXT)");
		old.execSQL("CREATE TABLE serve (id INTEGER PRIMARY KEY AUTOINCREMENT, type_id INTEGER DEFAULT 0, client_id INTEGER DEFAULT 1, serve_time TIMESTAMP, remart TEXT)");
		old.execSQL("insert into serve_type (id, type_name, payment) values (1, '推拿', 40)");
		old.execSQL("insert into client (client_name) values ('匿名客户')");
		old.execSQL("insert into serve (type_id, serve_time) values (1, '2015-03-02 10:00:00')");
		old.execSQL("insert into serve (type_id, serve_time) values (1, '2015-03-02 11:00:00')");
		old.setVersion(1);
		old.close();

		assertEquals(5, AccountingDatabase.getInstance(ctx).getReadableDatabase().getVersion());
		// The deduction is backfilled from the type's payment and the count defaults to 1.
		Cursor day = AccountingDatabase.queryServeStatsByDay(ctx, 1, "2015-03-02 00:00:00", "2015-03-02 23:59:59");
		// Column 1 is the summed count (1 + 1 = 2); column 2 is count times deduction summed (1 x
		// 40 + 1 x 40 = 80).
		assertEquals(2f, day.getFloat(1), 0f);
		assertEquals(80f, day.getFloat(2), 0f);
		day.close();
		// The v1 table had no record_time column, so the upgrade added it and gave each of the two
		// serves its own value.
		assertEquals(2, count(ctx, "select count(distinct record_time) from serve"));
		assertEquals(1, count(ctx, "select count(*) from serve_type where id=0"));
	}

	@Test
	public void restoreMergesTypesAndClientsByNameAndServesByTime() throws Exception {
		// A backup from another phone: the first two types and the two named clients swapped ids, one more client.
		File backup = new File(ctx.getCacheDir(), "backup.db");
		SQLiteDatabase src = SQLiteDatabase.openOrCreateDatabase(backup, null);
		// Creates the current schema and its first rows in a separate file through the helper's
		// onCreate, then rewrites them to look like another device's data.
		AccountingDatabase.getInstance(ctx).onCreate(src);
		src.execSQL("update serve_type set type_name = case id when 1 then '经穴养颜' else '点穴推拿' end where id in (1, 2)");
		src.execSQL("update client set client_name = case id when 2 then '姚明' else '李小龙' end where id in (2, 3)");
		src.execSQL("insert into client (client_name) values ('赵六')");
		src.execSQL("update serve set record_time = '2000-01-01 00:00:00'");
		src.setVersion(5);
		src.close();
		int wangwu = (int) AccountingDatabase.addClient(ctx, "王五", null);
		AccountingDatabase.addServeRecord(ctx, 3, wangwu, "2016-01-01 09:00:00", 1, null, 50);

		DatabaseBackupTask task = new DatabaseBackupTask(ctx);
		task.setTargetFile(backup);
		assertEquals(2, (int) task.doInBackground("restroeDatabase"));
		String byName = "select count(*) from serve join serve_type on serve.type_id = serve_type.id where type_name=?";
		// Serves are counted by type name, not id, so the ids swapped in the backup must have been
		// mapped onto the local ones.
		assertEquals(3, count(ctx, byName, "点穴推拿"));
		assertEquals(3, count(ctx, byName, "经穴养颜"));
		String byClient = "select count(*) from serve join client on serve.client_id = client.id where client_name=?";
		assertEquals(3, count(ctx, byClient, "李小龙"));
		assertEquals(3, count(ctx, byClient, "姚明"));
		// Five clients: the three local ones, the local-only client and the one only the backup
		// had; the swapped named clients are not duplicated.
		assertEquals(5, count(ctx, "select count(*) from client"));
		// Looks the local-only client up by name after the restore and checks that its 2016 serve
		// still points to it.
		int newId = count(ctx, "select id from client where client_name='王五'");
		assertEquals(1, count(ctx, "select count(*) from serve where client_id=? and serve_time like '2016%'", String.valueOf(newId)));

		// The total after two restores of the same file is 11: the 5 first-open serves and the one
		// added here, plus the backup's 5 counted once, so the repeat adds none.
		assertEquals(2, (int) task.doInBackground("restroeDatabase"));
		assertEquals(11, AccountingDatabase.countServes(ctx));
	}

	@Test
	public void deletesMoveClientServesAndDropTypeServes() {
		// 姚明 (client 3) has one serve of type 3; it goes to the anonymous client.
		AccountingDatabase.deleteClient(ctx, 3);
		assertEquals(0, count(ctx, "select count(*) from client where id=3"));
		assertEquals(3, count(ctx, "select count(*) from serve where client_id=1"));
		// Client 1 now has 3 serves, and the total stays 5 because the serve was moved, not
		// removed.
		assertEquals(5, AccountingDatabase.countServes(ctx));
		// Type 3 has two serves; they go with it.
		AccountingDatabase.deleteServeType(ctx, 3);
		assertEquals(3, AccountingDatabase.countServes(ctx));
		assertNull(AccountingDatabase.findServeTypeByName(ctx, "全息刮痧"));
	}

	@Test
	public void dayAndMonthStatisticsSumCountTimesDeduction() {
		AccountingDatabase.addServeRecord(ctx, 2, 2, "2012-12-26 15:00:00", 2, "两次", 30);
		// The first-open rows of that day give count 1 and 50; the new serve adds 2 and 2 x 30 =
		// 60, for 3 and 110.
		Cursor day = AccountingDatabase.queryServeStatsByDay(ctx, -1, "2012-12-26 00:00:00", "2012-12-26 23:59:59");
		assertEquals("2012年12月26日", day.getString(0));
		assertEquals(3f, day.getFloat(1), 0f);
		assertEquals(110f, day.getFloat(2), 0f);
		day.close();
		Cursor month = AccountingDatabase.queryServeStatsByMonth(ctx, "2012年12月");
		float sum = 0;
		do {
			// Month rows are per type, with the type id in column 0; type 2 holds 4 counts worth
			// 160, of which the new serve brings 2 and 60.
			if (month.getInt(0) == 2) {
				assertEquals(4f, month.getFloat(1), 0f);
				assertEquals(160f, month.getFloat(2), 0f);
			}
			sum += month.getFloat(2);
		} while (month.moveToNext());
		month.close();
		assertEquals(310f, sum, 0f);
		// The spoken rows: a record's total is count x deduction; the anonymous client goes unnamed.
		Level2Item record = new Level2Item("2012-12-26", "王五", "两次", 9, 2f, 30f, "经穴养颜", 2);
		record.setShowServe(true);
		// 60 = count 2 x deduction 30; the type and count are spoken because showServe is on.
		assertEquals("经穴养颜，2次，提成60元，客户：王五，备注：两次，2012-12-26", ListItem.speechOf(record));
		// Without showServe only the total and date are spoken; 1 x 35.5 keeps its decimal.
		assertEquals("提成35.5元，2012-12-27", ListItem.speechOf(new Level2Item("2012-12-27", "匿名客户", null, 1, 1f, 35.5f, "简易记账", 0)));
		assertEquals("经穴养颜，4次，共提成160元", ListItem.speechOf(new Level1Item(2, 4f, 160f, "经穴养颜")));
	}

	@Test
	public void amountsKeepAtMostTwoDecimals() {
		assertNotNull(AccountingUtils.getAmountValidator().isValid("1.234"));
		assertNull(AccountingUtils.getAmountValidator().isValid("35.5"));
		assertNull(AccountingUtils.getAmountValidator().isValid("1.23"));
		assertEquals("2.5", AccountingUtils.formatAmount(2.50f));
	}

	@Test
	public void providerServesTypesAndRefusesUnknownTypeOrNonPositiveAmount() {
		Robolectric.setupContentProvider(AccountingProvider.class, "com.elvator.accounting");
		ContentResolver resolver = ctx.getContentResolver();
		Cursor types = resolver.query(Uri.parse("content://com.elvator.accounting/server"), null, null, null, null);
		assertEquals(4, types.getCount());
		types.close();
		Uri quick = Uri.parse("content://com.elvator.accounting/quick_accounting");
		ContentValues v = new ContentValues();
		v.put("type_name", "点穴推拿");
		v.put("serve_num", 2f);
		assertNotNull(resolver.insert(quick, v));
		// A quick entry takes the type's own deduction: the newest serve's count 2 times its
		// deduction is 100, i.e. 50 per count.
		assertEquals(100, count(ctx, "select serve_num * serve_deduct from serve where id = (select max(id) from serve)"));
		v.put("serve_num", 0f);
		// A count of 0 is refused, then an unknown type name, each insert returning null.
		assertNull(resolver.insert(quick, v));
		v.put("type_name", "没有");
		v.put("serve_num", 1f);
		assertNull(resolver.insert(quick, v));
		Uri sample = Uri.parse("content://com.elvator.accounting/sample_accounting");
		ContentValues amount = new ContentValues();
		amount.put("serve_deduct", -3f);
		assertNull(resolver.insert(sample, amount));
		amount.put("serve_deduct", 35.5f);
		assertNotNull(resolver.insert(sample, amount));
		// Only the two accepted inserts added serves: 5 + 2 = 7.
		assertEquals(7, AccountingDatabase.countServes(ctx));
	}
}
