/*
 * Runs the bookkeeping menu as a single level of a ListTouchFormActivity, with commandLoader
 * filling the rows both on entry and on return from another screen. A click picks its action by
 * position: the lists, the add screens, backup and restore open directly, while the two record
 * commands chain through onActivityResult, each step's request code starting the next screen. Each
 * step writes its answer into the public static fields, and remarkMode, set when a record starts,
 * is handed to RemarkActivity at the last step. Creating the screen also starts an update check.
 */
package com.elvator.accounting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;

import com.elvator.accounting.syncv1.SyncActivity;
import com.elvator.common.AppUpdater;
import com.elvator.common.CommandListItem;
import com.elvator.common.FormLevel;
import com.elvator.common.ItemListHandler;
import com.elvator.common.ListTouchFormActivity;
import com.elvator.support.app.AsyncTaskDialog;
import com.elvator.support.app.InputDialog;
import com.elvator.support.auth.IDAuthTask;
import com.elvator.support.auth.NewDAuth;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The bookkeeping start: a list of commands. A detailed record picks a type, a client and a day,
 * then RemarkActivity (mode 2) takes the count and remark; a plain-amount record takes the amount
 * on type 0, a client and a day, then RemarkActivity (mode 1) takes the remark. RemarkActivity
 * reads the record from the static fields below.
 */
public class AccountingMainActivity extends ListTouchFormActivity {
	/**
	 * Request codes of the record chain; none of them is 0, because openList starts a screen
	 * without a result when given 0.
	 */
	static final int SERVE_TYPE_REQUEST_CODE = 1;
	static final int CLIENT_REQUEST_CODE = 2;
	static final int DATE_REQUEST_CODE = 3;

	/**
	 * Row ids are the indices of this array and the click switch goes by position, so reordering
	 * it changes which action each row runs.
	 */
	private static final String[] COMMANDS = {"客户列表", "服务项目列表", "快速记账", "详细记账", "简易记账",
			"添加客户", "添加服务项目", "数据备份", "数据还原", "数据同步"};

	/**
	 * Shared record fields, overwritten by each new record; a cancelled step leaves the values
	 * written by earlier steps in place.
	 */
	public static int serveTypeId;
	public static int clientId;
	public static String serveTime;
	public static float payment;

	// RemarkActivity's mode for the record being made: 2 detailed, 1 plain amount
	private int remarkMode;

	/**
	 * Set as both the enter and the back handler, so the rows are rebuilt whenever the screen
	 * restarts.
	 */
	ItemListHandler commandLoader = new ItemListHandler() {

		public final void doSomethingWithItemList() {
			// Cleared first because mItemList is the list view's shared list and this handler runs
			// again on each return; without the clear the commands would repeat.
			mItemList.clear();
			for (int i = 0; i < COMMANDS.length; i++) {
				mItemList.add(new CommandListItem(i, COMMANDS[i]));
			}
		}

	};

	AdapterView.OnItemClickListener commandListener = new AdapterView.OnItemClickListener() {

		public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			switch (position) {
			case 0:
			case 1:
			case 2:
				// The list type equals the position, 0 to 2, and request code 0 means no result
				// comes back.
				openList(position, 0);
				break;
			case 3:
				// Set before the chain starts, because the date step reads it when it opens
				// RemarkActivity.
				remarkMode = 2;
				openList(3, SERVE_TYPE_REQUEST_CODE);
				break;
			case 4:
				InputDialog.openInput(AccountingMainActivity.this, "请输入金额", null, null,
						InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL,
						AccountingUtils.getAmountValidator(), new InputDialog.IInputHandler() {
							@Override
							public void onInput(String text) {
								remarkMode = 1;
								// Type 0 stands for the plain-amount record; the detailed path
								// instead takes its type and amount from the type list's result.
								serveTypeId = 0;
								payment = Float.parseFloat(text);
								// Joins the detailed path at the client step, using the same list
								// type 4.
								openList(4, CLIENT_REQUEST_CODE);
							}
						});
				break;
			case 5:
				startActivity(new Intent(AccountingMainActivity.this, AddClientActivity.class));
				break;
			case 6:
				startActivity(new Intent(AccountingMainActivity.this, AddServeTypeActivity.class));
				break;
			case 7:
				// One task serves both backup and restore; the string passed to execute chooses
				// which.
				new DatabaseBackupTask(AccountingMainActivity.this).execute("backupDatabase");
				break;
			case 8:
				new DatabaseBackupTask(AccountingMainActivity.this).execute("restroeDatabase");
				break;
			case 9: // the sync screen takes the sign-in's token, and refuses without one
				NewDAuth.getInstance().loginCloud(AccountingMainActivity.this, getPackageName(), new IDAuthTask() {
					@Override
					public int runAfter(Context context, AsyncTaskDialog dialog, String token) {
						return 200;
					}

					@Override
					public void postTask(Context context, int code, String token) {
						startActivity(new Intent(context, SyncActivity.class));
					}
				});
				break;
			}
		}

	};

	// Request code 0 opens the list for itself; others come back to onActivityResult.
	void openList(int listType, int requestCode) {
		Intent intent = new Intent(this, ContentList.class);
		intent.putExtra("LIST_TYPE", listType);
		if (requestCode == 0) {
			startActivity(intent);
		} else {
			startActivityForResult(intent, requestCode);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or backed-out step ends the chain here, and the next screen is not opened.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == SERVE_TYPE_REQUEST_CODE) {
			serveTypeId = data.getIntExtra("ServeTypeId", 0);
			// The amount arrives with the chosen type, and is 0 when the result carries none.
			payment = data.getFloatExtra("payment", 0);
			openList(4, CLIENT_REQUEST_CODE);
		} else if (requestCode == CLIENT_REQUEST_CODE) {
			// Falls back to client id 1 when the result has no ClientId.
			clientId = data.getIntExtra("ClientId", 1);
			AccountingUtils.startDatePicker(this, DATE_REQUEST_CODE);
		} else if (requestCode == DATE_REQUEST_CODE) {
			// the chosen day at the time of day now
			Calendar calendar = Calendar.getInstance();
			// The picker's month is 1-based and Calendar's is 0-based, so a SelectResult2 of 3
			// becomes month 2, March; any missing extra keeps today's value for that part.
			calendar.set(data.getIntExtra("SelectResult1", calendar.get(Calendar.YEAR)),
					data.getIntExtra("SelectResult2", calendar.get(Calendar.MONTH) + 1) - 1,
					data.getIntExtra("SelectResult3", calendar.get(Calendar.DATE)));
			// Locale.US keeps the digits ASCII whatever the device language is.
			serveTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(calendar.getTime());
			Intent intent = new Intent(this, RemarkActivity.class);
			intent.putExtra("RemarkActivityFor", remarkMode);
			startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no id array, showLevel fills the rows through commandLoader and onRestart refills
		// them with it.
		FormLevel level = new FormLevel(null, commandListener, commandLoader, commandLoader);
		level.setStrings("服务记账", "服务记账，该界面是个列表界面，包括客户列表、服务项目列表、记账、添加、备份、还原和同步等选项，选中并点击，进行相应的操作");
		notifyNewLevelEnter(this, level);
		// Runs on every creation, so each recreation of the screen checks again.
		new AppUpdater("accounting.apk", this).checkUpdate();
	}

}
