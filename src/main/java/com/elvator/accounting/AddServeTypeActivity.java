/*
 * Voice-guided three-field form (name, payment, remark) that adds or edits a serve type.
 * SERVE_TYPE_OPERATE 2 prefills the fields from extras for editing, and other values add a new
 * type. The down key calls submit, which moves from field to field by focus: it checks that the
 * name is not empty, then that the payment parses as a float, and from the remark it saves. After
 * saving it starts an export and finishes. When opened to add a type for accounting, it returns
 * the new record as JSON instead of a spoken message.
 */
package com.elvator.accounting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.elvator.accounting.bean.ServerTypeItem;
import com.elvator.common.AppUtils;
import com.elvator.common.FocusUtils;
import com.elvator.common.InputTouchFormActivity;
import com.elvator.common.SpeakClient;

public class AddServeTypeActivity extends InputTouchFormActivity {
	private EditText nameEdit;
	private EditText paymentEdit;
	private EditText remarkEdit;
	
	private int serveTypeId;
	/**
	 * 1 (the default) means add and 2 means edit. submit updates only for 2 and adds for any other
	 * value.
	 */
	private int operateType;
	private boolean addForAccounting;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addservetype);
		
		nameEdit = findViewById(R.id.et_stname);
		paymentEdit = findViewById(R.id.et_payment);
		remarkEdit = findViewById(R.id.et_stremark);
		
		addInputView(nameEdit);
		addInputView(paymentEdit);
		addInputView(remarkEdit);
		setupInputViews();
		
		Intent intent = getIntent();
		operateType = intent.getIntExtra("SERVE_TYPE_OPERATE", 1);
		if (operateType == 1) {
			// Read only in add mode, so it stays false when editing.
			addForAccounting = intent.getBooleanExtra("SERVE_ADD_FOR_ACCOUNTING", false);
		}
		
		if (operateType == 2) {
			mEnterString = "服务项目修改界面，请输入服务项目名称";
			mContextHelpString = "服务项目修改界面，请输入服务项目名称，提成和备注后右划修改！";
			
			// The row to update defaults to 0 if the extra is missing.
			serveTypeId = intent.getIntExtra("id", 0);
			nameEdit.setText(intent.getStringExtra("type_name"));
			// The float is shown in its String.valueOf form. For example, 12.5 becomes "12.5" and
			// 3 becomes "3.0", and both parse again on save.
			paymentEdit.setText(String.valueOf(intent.getFloatExtra("payment", 0)));
			remarkEdit.setText(intent.getStringExtra("remark"));
		} else {
			mEnterString = "服务项目添加界面，请输入服务项目名称";
			mContextHelpString = "服务项目添加界面，请输入服务项目名称，提成和备注后右划添加！";
		}
		
		SpeakClient.getInstance().speakSimple(mEnterString);
		nameEdit.requestFocus();
	}
	
	@Override
	protected final void onPrevious() {
		// Up moves back one field per press: remark to payment, payment to name, and from the name
		// it leaves the screen.
		if (remarkEdit.hasFocus()) {
			FocusUtils.focus(paymentEdit);
			SpeakClient.getInstance().speakQuiet(getString(R.string.input_payment));
		} else if (paymentEdit.hasFocus()) {
			FocusUtils.focus(nameEdit);
			SpeakClient.getInstance().speakQuiet(getString(R.string.input_serve_type_name));
		} else {
			onBackPressed();
		}
	}
	
	@Override
	protected final void submit() {
		if (nameEdit.hasFocus()) {
			// An empty name is refused and focus stays on the name.
			if (TextUtils.isEmpty(nameEdit.getText())) {
				SpeakClient.getInstance().speakSimple("服务项目名称不能为空，请输入服务项目名称！");
				FocusUtils.focus(nameEdit);
				return;
			}
			FocusUtils.focus(paymentEdit);
			AppUtils.prepareInput(paymentEdit);
			SpeakClient.getInstance().speakQuiet(getString(R.string.input_payment));
		} else {
			if (paymentEdit.hasFocus()) {
				// The text must not be empty and must parse as a float, as it is parsed on save.
				if (TextUtils.isEmpty(paymentEdit.getText())) {
					SpeakClient.getInstance().speakSimple("提成不能为空，请输入提成！");
					FocusUtils.focus(paymentEdit);
					return;
				}
				// The parsed value is discarded, since only a thrown exception matters here. "12"
				// and "0.5" pass, while "abc" reaches the catch.
				try {
					Float.valueOf(paymentEdit.getText().toString());
				} catch (NumberFormatException e) {
					SpeakClient.getInstance().speakSimple("您输入的提成不正确，请重新输入整数或小数");
					FocusUtils.focus(paymentEdit);
					return;
				}
				FocusUtils.focus(remarkEdit);
				AppUtils.prepareInput(remarkEdit);
				SpeakClient.getInstance().speakQuiet(getString(R.string.input_serve_remark));
				return;
			}
			
			// Reached only when neither the name nor the payment has focus, which means the remark
			// step.
			String name_text = nameEdit.getText().toString();
			float payment = Float.valueOf(paymentEdit.getText().toString());
			String remark_text = remarkEdit.getText().toString();
			
			if (operateType == 2) {
				AccountingDatabase.updateServeType(this, serveTypeId, name_text, payment, remark_text);
				SpeakClient.getInstance().speakQuiet("修改成功！");
			} else {
				// addServeType returns a long row id, which is narrowed to int for the item.
				int id = (int) AccountingDatabase.addServeType(this, name_text, payment, remark_text);
				if (addForAccounting) {
					// The item is built from the entered values plus the new id, so the caller
					// gets the whole record without another query.
					ServerTypeItem item = new ServerTypeItem();
					item.setType_name(name_text);
					item.setPayment(payment);
					item.setRemark(remark_text);
					item.setId(id);
					
					Intent intent = new Intent();
					// fastjson serialises the item to a JSON string under "beanitem" for the
					// caller to parse back.
					intent.putExtra("beanitem", JSON.toJSONString(item));
					setResult(RESULT_OK, intent);
				} else {
					SpeakClient.getInstance().speakQuiet("添加成功！");
				}
			}
			
			// Runs after both the update and the add paths, so every saved change starts an
			// export.
			AccountExportTask.startExport(mContext);
			finish();
		}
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
