/*
 * Voice-guided form that searches for, adds or edits a client, with the mode taken from intent
 * extras. In search mode the remark is hidden and the typed name is returned to the caller.
 * Otherwise CLIENT_OPERATE 2 edits the client passed in and other values add one. The up key moves
 * back one field or leaves. The down key calls submit, which decides its step by which field has
 * focus: from the name it moves to the remark or returns the search result, and from the remark it
 * saves.
 */
package com.elvator.accounting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elvator.common.AppUtils;
import com.elvator.common.FocusUtils;
import com.elvator.common.InputTouchFormActivity;
import com.elvator.common.SpeakClient;

public class AddClientActivity extends InputTouchFormActivity {
	private EditText nameEdit;
	private EditText remarkEdit;
	
	/**
	 * 1 (the default) means add and 2 means edit. submit adds only for 1 and updates for any other
	 * value.
	 */
	private int operateType;
	private int clientId;
	private String clientName;
	private String remark;
	/**
	 * When set, a new client's id goes back to the caller instead of a spoken success message.
	 */
	private boolean addForAccounting;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.addclient);
		
		nameEdit = findViewById(R.id.et_cname);
		remarkEdit = findViewById(R.id.et_cremark);
		
		addInputView(nameEdit);
		setupInputViews();
		
		TextView txtRemark = findViewById(R.id.tx_remark);
		
		Intent intent = getIntent();
		boolean clientSearch = intent.getBooleanExtra("CLIENT_SEARCH", false);
		if (clientSearch) {
			// Search mode never registers the remark as an input view, so only the name field
			// takes part.
			txtRemark.setVisibility(View.GONE);
			remarkEdit.setVisibility(View.GONE);
			mEnterString = "客户搜索界面，请输入客户名称";
			SpeakClient.getInstance().speakSimple(mEnterString);
		} else {
			addInputView(remarkEdit);
			operateType = intent.getIntExtra("CLIENT_OPERATE", 1);
			if (operateType == 1) {
				addForAccounting = intent.getBooleanExtra("CLIENT_ADD_FOR_ACCOUNTING", false);
			}
			if (operateType == 2) {
				mEnterString = "客户修改界面，请输入客户名称";
				mContextHelpString = "客户修改界面，请输入客户名称和备注后右划修改！";

				// The id identifies the row that submit updates. It defaults to 0 if the extra is
				// missing.
				clientId = intent.getIntExtra("id", 0);
				clientName = intent.getStringExtra("client_name");
				remark = intent.getStringExtra("remark");
				nameEdit.setText(clientName);
				remarkEdit.setText(remark);
			} else {
				mEnterString = "客户添加界面，请输入客户名称";
				mContextHelpString = "客户添加界面，请输入客户名称和备注后右划添加！";
			}
			SpeakClient.getInstance().speakSimple(mEnterString);
		}
		// Every mode starts on the name, the search too: submit reads the focus.
		nameEdit.requestFocus();
	}
	
	@Override
	protected final void onPrevious() {
		// Up from the remark returns to the name. Up from the name leaves the screen.
		if (remarkEdit.hasFocus()) {
			FocusUtils.focus(nameEdit);
			SpeakClient.getInstance().speakQuiet(getString(R.string.input_client_name));
		} else {
			onBackPressed();
		}
	}
	
	@Override
	protected final void submit() {
		if (nameEdit.hasFocus()) { // 在客户名称位置
			// An empty name is refused and focus stays on the name, so the form cannot move on
			// without one.
			if (TextUtils.isEmpty(nameEdit.getText())) {
				SpeakClient.getInstance().speakSimple("客户名称不能为空，请输入客户名称！");
				FocusUtils.focus(nameEdit);
				return;
			}
			// The mode is read again from the intent rather than from a field.
			boolean clientSearch = getIntent().getBooleanExtra("CLIENT_SEARCH", false);
			if (!clientSearch) {
				FocusUtils.focus(remarkEdit);
				AppUtils.prepareInput(remarkEdit);
				SpeakClient.getInstance().speakQuiet(getString(R.string.input_client_remark));
				return;
			} else {
				String name = nameEdit.getText().toString();
				Intent intent = new Intent();
				intent.putExtra("CLIENT_SEARCH_RESULT", name);
				setResult(RESULT_OK, intent);
			}
		} else {
			String name_text = nameEdit.getText().toString();
			String remark_text = remarkEdit.getText().toString();
			
			if (operateType == 1) {
				// addClient returns a long row id, which is narrowed to int before it goes into
				// the result.
				int id = (int) AccountingDatabase.addClient(this, name_text, remark_text);
				if (addForAccounting) {					
					Intent intent = new Intent();
					intent.putExtra("clientId", id);
					setResult(RESULT_OK, intent);
				} else {
					SpeakClient.getInstance().speakQuiet("添加成功！");
				}
			} else {
				AccountingDatabase.updateClient(this, clientId, name_text, remark_text);
				SpeakClient.getInstance().speakQuiet("修改成功！");
			}
		}
		// Reached after a search result or a save. The name step in add or edit mode returns early
		// and never gets here.
		finish();
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Up and down call the form's own navigation, and every key is still passed on to the
		// superclass.
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_DPAD_UP:
			onPrevious();
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			submit();
			break;
		}
		return super.onKeyUp(keyCode, event);
	}
	
}
