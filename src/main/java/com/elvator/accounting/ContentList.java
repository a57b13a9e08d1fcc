/*
 * An Android list activity for browsing and picking the accounting data, clients and service
 * types, with a stack of list levels whose mode comes from the LIST_TYPE extra. onCreate pushes a
 * first level that pairs a click listener with an ItemListHandler, and the handler fills the
 * shared mItemList from AccountingDatabase cursors. Each click listener saves its choice in
 * selectedItem or selectedRecord. It then pushes a deeper level, starts an editor, form or confirm
 * dialog, or returns an id through setResult and finish. onActivityResult finishes the confirm,
 * add and search flows, so selectedItem must still hold the item chosen before the dialog opened.
 */
package com.elvator.accounting;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.elvator.accounting.bean.ClientItem;
import com.elvator.accounting.bean.ServerTypeItem;
import com.elvator.common.AppUtils;
import com.elvator.common.CommandListItem;
import com.elvator.common.DialogActivity;
import com.elvator.common.FormLevel;
import com.elvator.common.ItemListHandler;
import com.elvator.common.ListItem;
import com.elvator.common.ListTouchFormActivity;
import com.elvator.common.SpeakClient;
import com.elvator.editor.ContentDetailEditor;

import java.util.ArrayList;
import java.util.List;

public class ContentList extends ListTouchFormActivity{
	/**
	 * Request codes passed to startActivityForResult. onActivityResult compares against them to
	 * pick which flow a returning activity completes. Each value must stay distinct.
	 */
	static final int DIALOG2DETAIL_REQUEST_CODE = 2;
	static final int SERVETYPE_DELETE_REQUEST_CODE = 5;
	static final int CONTENT_DELETE_REQUEST_CODE = 6;
	static final int SERVETYPE_ADD_REQUEST_CODE = 7;
	static final int CLIENT_ADD_REQUEST_CODE = 8;
	static final int CLIENT_SEARCH_REQUEST_CODE = 9;
	//列表项含义：0客户，1服务项目，2添加服务记录，3选择服务项目，4选择客户
	int listType;
	//最近选择的对象
	ListItem selectedItem;

	/**
	 * Action ids of the operate menu currently shown. operateActionListener indexes this array
	 * with the clicked row position, so it must be set together with the FormLevel built from it.
	 */
	int[] operateIds;

	/**
	 * Loader for the first level of modes 0 to 3. It rebuilds mItemList from scratch, holding
	 * clients for mode 0 and service types for modes 1, 2 and 3.
	 */
	ItemListHandler itemListLoader = new ItemListHandler() {

		public final void doSomethingWithItemList() {
			mItemList.clear();
			if(listType == 0) {
				Cursor cursor = AccountingDatabase.queryClients(ContentList.this, true);
				// The loop reads from the cursor's current position until it passes the last row.
				// There is no moveToFirst here, so it relies on the position the query leaves.
				while(!cursor.isAfterLast()) {
					mItemList.add(new ClientItem(cursor.getInt(0), cursor.getString(1), cursor.getString(2)));
					cursor.moveToNext();
				}
				cursor.close();
			} else if(listType == 1
					|| listType == 2
					|| listType == 3) {
				Cursor cursor = AccountingDatabase.queryServeTypes(ContentList.this);
				while(!cursor.isAfterLast()) {
					mItemList.add(new ServerTypeItem(cursor.getInt(0), cursor.getString(1), cursor.getFloat(2), cursor.getString(3))); 
					cursor.moveToNext();
				}
				cursor.close();
				// The picker modes append an add command after the real service types.
				// serveTypeClickListener tells it apart from them with an instanceof check.
				if(listType == 2
					|| listType == 3) {
					mItemList.add(new CommandListItem(R.string.st_add, getString(R.string.st_add)));
				}
			}
		}

	};

	/**
	 * A tap on a client remembers it, then opens a menu of four actions for it: service records,
	 * details, update and delete.
	 */
	AdapterView.OnItemClickListener clientOperateListener = new AdapterView.OnItemClickListener() {

		public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			selectedItem = mItemList.get(position);
			operateIds = new int[] {R.string.c_sever_record, 
					R.string.c_detail_view, R.string.c_update, R.string.c_delete};
			FormLevel secondLevelAdapter = new FormLevel(operateIds, operateActionListener, null, null);
			secondLevelAdapter.setStrings(getString(R.string.client_operate), 
					getString(R.string.client_operate) + "，该界面是个列表界面，包括客户修改和客户删除2个选项，选中并点击，进行相应的操作");
			notifyNewLevelEnter(ContentList.this, secondLevelAdapter);
		}

	};

	AdapterView.OnItemClickListener serveTypeOperateListener = new AdapterView.OnItemClickListener() {

		public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			selectedItem = mItemList.get(position);
			operateIds = new int[] {R.string.st_update, R.string.st_delete};
			FormLevel secondLevelAdapter = new FormLevel(operateIds, operateActionListener, null, null);
			secondLevelAdapter.setStrings(getString(R.string.serve_type_operate), 
					getString(R.string.serve_type_operate) + "，该界面是个列表界面，包括客户修改和客户删除2个选项，选中并点击，进行相应的操作");
			notifyNewLevelEnter(ContentList.this, secondLevelAdapter);
		}

	};

	/**
	 * Runs the chosen menu action on selectedItem. The switch looks up operateIds by position, so
	 * the cast used in each case matches the list that opened the menu.
	 */
	AdapterView.OnItemClickListener operateActionListener = new AdapterView.OnItemClickListener() {

		public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent;
			switch(operateIds[position]) {
			case R.string.c_sever_record:
				FormLevel secondLevelAdapter = new FormLevel(null, recordClickListener, 
						recordLoader, recordLoader);
				secondLevelAdapter.setStrings(getString(R.string.record_view), 
						getString(R.string.record_view) + "，该界面是个列表界面，每个选项为客户消费项目记录，选中并点击，察看详细的记录");
				notifyNewLevelEnter(ContentList.this, secondLevelAdapter);
				break;
			case R.string.c_detail_view:
				{
					String checkinfo = "客户名称：" + ((ClientItem)selectedItem).getClient_name()
					+ ";\n备注：" + (((ClientItem)selectedItem).getRemark() == null ? "" : ((ClientItem)selectedItem).getRemark());
					ContentDetailEditor.openWithContent(ContentList.this, checkinfo, "");
				}
				break;
			case R.string.c_update:
				intent = new Intent(ContentList.this, AddClientActivity.class);
				intent.putExtra("CLIENT_OPERATE", 2);
				ClientItem client = (ClientItem) selectedItem;
				intent.putExtra("id", client.getId());
				intent.putExtra("client_name", client.getClient_name());
				intent.putExtra("remark", client.getRemark());
				startActivity(intent);
				// The edit form is started without waiting for a result. Popping the menu level
				// first means that on return the user is back on the list level rather than the
				// stale operate menu.
				notifyBackToPreviousLevel(ContentList.this);
				break;
			case R.string.c_delete:
				intent = new Intent(ContentList.this, DialogActivity.class);
				intent.putExtra("PromptString", "你确定要删除用户" + ((ClientItem)selectedItem).getClient_name() + "吗？");
				// Nothing is deleted here. The client is removed in onActivityResult, and only if
				// the confirm dialog returns RESULT_OK.
				startActivityForResult(intent, CONTENT_DELETE_REQUEST_CODE);
				break;
			case R.string.st_update:
				intent = new Intent(ContentList.this, AddServeTypeActivity.class);
				intent.putExtra("SERVE_TYPE_OPERATE", 2);
				ServerTypeItem servetype = (ServerTypeItem)selectedItem;
				intent.putExtra("id", servetype.getId());
				intent.putExtra("type_name", servetype.getType_name());
				intent.putExtra("payment", servetype.getPayment());
				intent.putExtra("remark", servetype.getRemark());
				startActivity(intent);
				notifyBackToPreviousLevel(ContentList.this);
				break;
			case R.string.st_detail_view:
				{
					String checkinfo = "服务项目名称：" + ((ServerTypeItem)selectedItem).getType_name()
					+ ";\n提成：" + ((ServerTypeItem)selectedItem).getPayment()
					+ ";\n备注：" + (((ServerTypeItem)selectedItem).getRemark() == null ? "" : ((ServerTypeItem)selectedItem).getRemark());
					ContentDetailEditor.openWithContent(ContentList.this, checkinfo, "");
				}
				break;
			case R.string.st_delete:
				intent = new Intent(ContentList.this, DialogActivity.class);
				intent.putExtra("PromptString", "删除服务项目将同时删除该服务项目的所有记录，你确定要删除吗？");
				startActivityForResult(intent, SERVETYPE_DELETE_REQUEST_CODE);
				break;
			}
		}

	};

	/**
	 * Loads per-service-type usage counts for the selected client. Each row gives the type name, a
	 * count as float, and an id kept in the CommandListItem for the detail query. A null or empty
	 * cursor leaves the list empty.
	 */
	ItemListHandler recordLoader = new ItemListHandler() {

		public final void doSomethingWithItemList() {
			mItemList.clear();
			int client_id = ((ClientItem)selectedItem).getId();
			Cursor cursor = AccountingDatabase.queryServeTypeStatsByClient(ContentList.this, client_id);
			if(cursor != null && cursor.moveToFirst()) {
				do {
					String typename = cursor.getString(0);
					float stats = cursor.getFloat(1);
					int cmdStrId = cursor.getInt(2);
					// The float count is concatenated as is. For example, a name "A" with count 3
					// shows as "A(3.0次)".
					mItemList.add(new CommandListItem(cmdStrId, typename + "(" + stats + "次)"));
				}while(cursor.moveToNext());
			}
			if(cursor != null)
				cursor.close();
		}

	};

	CommandListItem selectedRecord = null;

	/**
	 * Remembers which service-type summary was tapped. recordDetailLoader needs selectedRecord and
	 * the still-selected client to query the individual records.
	 */
	AdapterView.OnItemClickListener recordClickListener = new AdapterView.OnItemClickListener() {

		public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			selectedRecord = (CommandListItem)mItemList.get(position);
			FormLevel secondLevelAdapter = new FormLevel(null, null, recordDetailLoader, recordDetailLoader);
			secondLevelAdapter.setStrings(getString(R.string.recorddetail_view), 
					getString(R.string.recorddetail_view) + "，该界面是个列表界面，每个选项为客户消费项目中的详细记录");
			notifyNewLevelEnter(ContentList.this, secondLevelAdapter);
		}

	};

	/**
	 * Lists each individual record of the selected client for the chosen service type, keyed by
	 * the cmdStrId saved in selectedRecord.
	 */
	ItemListHandler recordDetailLoader = new ItemListHandler() {

		public final void doSomethingWithItemList() {
			mItemList.clear();
			int client_id = ((ClientItem)selectedItem).getId();
			int cmdStrId = selectedRecord.cmdStrId;
			Cursor cursor = AccountingDatabase.queryServeClientRecords(ContentList.this, cmdStrId, client_id);
			if(cursor != null && cursor.moveToFirst()) {
				do {
					String serve_date = cursor.getString(0);
					String client = cursor.getString(1);
					String content = cursor.getString(2);
					// Only the first 10 characters of the date are shown, so every serve_date must
					// be at least 10 long or substring throws. A null remark adds no remark part.
					mItemList.add(new CommandListItem(0, serve_date.substring(0, 10) + ",客户:" + client
							+ (content == null ? "" : ",备注:" + content)
					));
				}while(cursor.moveToNext());
			}
			if(cursor != null)
				cursor.close();
		}

	};

	/**
	 * In modes 2 and 3, a service-type row is used right away. The trailing add command opens the
	 * service-type form instead, and the new item comes back through SERVETYPE_ADD_REQUEST_CODE.
	 */
	AdapterView.OnItemClickListener serveTypeClickListener = new AdapterView.OnItemClickListener() {

		public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			selectedItem = mItemList.get(position);
			if(selectedItem instanceof ServerTypeItem) {
				returnServeType((ServerTypeItem) selectedItem);
			} else {
				Intent intent = new Intent(ContentList.this, AddServeTypeActivity.class);
				intent.putExtra("SERVE_ADD_FOR_ACCOUNTING", true);
				startActivityForResult(intent, SERVETYPE_ADD_REQUEST_CODE);
			}
		}

	};

	/**
	 * Client picker list for mode 4. The search command is inserted at index 0 after the clients
	 * are read, and the add command goes last.
	 */
	ItemListHandler clientListLoader = new ItemListHandler() {

		public final void doSomethingWithItemList() {
			mItemList.clear();
			Cursor cursor = AccountingDatabase.queryClients(ContentList.this, false);
			while(!cursor.isAfterLast()) {
				mItemList.add(new ClientItem(cursor.getInt(0), cursor.getString(1), cursor.getString(2)));
				cursor.moveToNext();
			}
			mItemList.add(0, new CommandListItem(R.string.c_search, getString(R.string.c_search)));
			mItemList.add(new CommandListItem(R.string.c_add, getString(R.string.c_add)));
			cursor.close();
		}

	};

	AdapterView.OnItemClickListener clientClickListener = new AdapterView.OnItemClickListener() {

		public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ListItem item = mItemList.get(position);
			// Position 0 is the search command only when it is not a client. After a search, the
			// result level has clients from index 0, so those rows fall through to the client
			// branch. The trailing add command reaches the final else.
			if(position == 0 && !(item instanceof ClientItem)) {
				Intent intent = new Intent(ContentList.this, AddClientActivity.class);
				intent.putExtra("CLIENT_SEARCH", true);
				startActivityForResult(intent, CLIENT_SEARCH_REQUEST_CODE);
			} else if(item instanceof ClientItem) {
				returnClientId(((ClientItem)item).getId());
			}
			else {
				Intent intent = new Intent(ContentList.this, AddClientActivity.class);
				intent.putExtra("CLIENT_ADD_FOR_ACCOUNTING", true);
				startActivityForResult(intent, CLIENT_ADD_REQUEST_CODE);
			}
		}

	};

	/**
	 * Ends the activity with RESULT_OK and the chosen client id under "ClientId" for the caller.
	 */
	private void returnClientId(int id) {
		Intent result = new Intent();
		result.putExtra("ClientId", id);
		setResult(RESULT_OK, result);
		finish();
	}

	private void returnServeType(ServerTypeItem serve_type) {
		// Stored because this method is also reached from a newly added type, while selectedItem
		// still holds the add command. The DIALOG2DETAIL result casts selectedItem to
		// ServerTypeItem.
		selectedItem = serve_type;
		// Mode 3 hands the id and payment back to the caller. Other modes ask for confirmation and
		// add a record dated today.
		if(listType == 3) {
			Intent result = new Intent();
			result.putExtra("ServeTypeId", serve_type.getId());
			result.putExtra("payment", serve_type.getPayment());
			setResult(RESULT_OK, result);
			finish();
		} else {
			Intent intent = new Intent(ContentList.this, DialogActivity.class);
			intent.putExtra("PromptString", "确定要添加今天" + AppUtils.getToday() + serve_type.getType_name() + "的一条记录吗？");
			startActivityForResult(intent, DIALOG2DETAIL_REQUEST_CODE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if(requestCode == DIALOG2DETAIL_REQUEST_CODE) {
			if(resultCode == RESULT_OK){
				ServerTypeItem item = (ServerTypeItem)(selectedItem);
				AccountingDatabase.addServeByType(ContentList.this, item.getId(), item.getPayment());
				SpeakClient.getInstance().speakQuiet("添加成功！");
			}
			// The activity finishes whether or not the user confirmed, so a declined confirmation
			// also leaves the picker.
			finish();
		} else if(requestCode == SERVETYPE_DELETE_REQUEST_CODE) {
			if(resultCode == RESULT_OK) {
				AccountingDatabase.deleteServeType(ContentList.this, 
						((ServerTypeItem)selectedItem).getId());
				SpeakClient.getInstance().speakQuiet("删除成功！");
				finish();
			}
		} else if(requestCode == CONTENT_DELETE_REQUEST_CODE) {
			if(resultCode == RESULT_OK) {
				AccountingDatabase.deleteClient(ContentList.this, 
						((ClientItem)selectedItem).getId());
				SpeakClient.getInstance().speakQuiet("删除成功！");
				finish();
			}
		} else if(requestCode == SERVETYPE_ADD_REQUEST_CODE){
			if(resultCode == RESULT_OK) {
				// The form returns the new service type as JSON under "beanitem". It is parsed
				// into a ServerTypeItem and handled as if it had been tapped.
				returnServeType(JSON.parseObject(data.getStringExtra("beanitem"), ServerTypeItem.class));
			}
		} else if(requestCode == CLIENT_ADD_REQUEST_CODE) {
			if(resultCode == RESULT_OK) {
				// If the form returns no "clientId" extra, client id 0 is returned.
				returnClientId(data.getIntExtra("clientId", 0));
			}
		} else if(requestCode == CLIENT_SEARCH_REQUEST_CODE) {
			if(resultCode == RESULT_OK) {
				String clientName = data.getStringExtra("CLIENT_SEARCH_RESULT");
				List<ListItem> matches = new ArrayList<ListItem>();
				Cursor cursor = AccountingDatabase.queryClientsByName(this, clientName);
				while(!cursor.isAfterLast()) {
					matches.add(new ClientItem(cursor.getInt(0), cursor.getString(1), cursor.getString(2)));
					cursor.moveToNext();
				}
				// Matches replace the whole current list plus an add command. The pushed level
				// gets no loader, so it starts from the list filled here. With no match the cursor
				// is closed, a spoken hint is given, and the current level stays.
				if(matches.size() > 0) {
					mItemList.clear();
					mItemList.addAll(matches);
					mItemList.add(new CommandListItem(R.string.c_add, getString(R.string.c_add)));
					cursor.close();
					FormLevel secondLevelAdapter = new FormLevel(null,clientClickListener,null,null);
					secondLevelAdapter.setStrings(getString(R.string.client_list_view) + "请选择客户", 
							getString(R.string.client_list_view) + "，该界面是个列表界面，每一项为一个客户项，选中并点击，进行相应的操作");
					notifyNewLevelEnter(ContentList.this, secondLevelAdapter);
				} else {
					cursor.close();
					SpeakClient.getInstance().speakSimple("没有找到此客户，您可以重新搜索一下");
				}
			}
		}
		// The base class sees every result after the handling above.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// With mCurrentLevel at 1, the default back handling runs. At any other level, back only
		// pops one list level.
		if(mCurrentLevel == 1)
			super.onBackPressed();
		else
			notifyBackToPreviousLevel(ContentList.this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing LIST_TYPE extra means mode 0, the client list. Values outside 0 to 4 push no
		// level at all.
		listType = getIntent().getIntExtra("LIST_TYPE", 0);
		if(listType == 0) {
			// Modes 0 and 1 refuse an empty table. They announce it by voice and close instead of
			// showing an empty list. The picker modes always open, because their lists still offer
			// an add command.
			if(!AccountingDatabase.isClientEmpty(ContentList.this)) {
				FormLevel secondLevelAdapter = new FormLevel(null,clientOperateListener,itemListLoader,itemListLoader);
				secondLevelAdapter.setStrings(getString(R.string.client_list_view), getString(R.string.client_list_view) + "，该界面是个列表界面，每一项为一个客户项，选中并点击，进行相应的操作");
				notifyNewLevelEnter(ContentList.this, secondLevelAdapter);
			} else {
				SpeakClient.getInstance().speakQuiet("用户列表为空！");
				finish();
			}
		} else if(listType == 1){
			if(!AccountingDatabase.isServeTypeEmpty(ContentList.this)) {
				FormLevel secondLevelAdapter = new FormLevel(null,serveTypeOperateListener,itemListLoader,itemListLoader);
				secondLevelAdapter.setStrings(getString(R.string.serve_type_listview), 
						getString(R.string.serve_type_listview) + "，该界面是个列表界面，每一项为一个服务项目，选中并点击，进行相应的操作");
				notifyNewLevelEnter(ContentList.this, secondLevelAdapter);
			} else {
				SpeakClient.getInstance().speakQuiet("服务项目列表为空！");
				finish();
			}
		} else if(listType == 2 || listType == 3) {
			FormLevel secondLevelAdapter = new FormLevel(null,serveTypeClickListener,itemListLoader,itemListLoader);
			secondLevelAdapter.setStrings(getString(R.string.serve_type_listview) + "请选择服务项目", 
					getString(R.string.serve_type_listview) + "，该界面是个列表界面，每一项为一个服务项目，选中并点击，添加该服务项目的一条记账记录");
			notifyNewLevelEnter(ContentList.this, secondLevelAdapter);
		} else if(listType == 4) {
			FormLevel secondLevelAdapter = new FormLevel(null,clientClickListener,clientListLoader,clientListLoader);
			secondLevelAdapter.setStrings(getString(R.string.client_list_view) + "请选择客户", 
					getString(R.string.client_list_view) + "，该界面是个列表界面，每一项为一个客户项，选中并点击，进行相应的操作");
			notifyNewLevelEnter(ContentList.this, secondLevelAdapter);
		}
	}

}
