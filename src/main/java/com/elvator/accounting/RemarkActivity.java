/*
 * Collects a service count and/or a remark by voice-guided input and writes them through
 * AccountingDatabase, choosing one of four flows from an intent extra. onCreate reads the mode,
 * shows only the needed fields and speaks an entry prompt; submit, reached through the base form
 * or a D-pad down key, then saves or updates and finishes. New records take their service type,
 * client, time and payment from static fields on AccountingMainActivity, so those must be set
 * before this screen opens.
 */
package com.elvator.accounting;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elvator.common.FocusUtils;
import com.elvator.common.InputTouchFormActivity;
import com.elvator.common.SpeakClient;

public class RemarkActivity extends InputTouchFormActivity {

	private TextView serveNumLabel;
	private EditText serveNumInput;

	private TextView remarkLabel;
	private EditText remarkInput;

	/**
	 * Mode 1 adds a record with deduction, 2 asks for a count then a remark before adding, 3 edits
	 * an existing remark, 4 edits an existing count; any other value shows no fields and makes
	 * submit do nothing.
	 */
	private int mode;
	/**
	 * Identifies the existing record edited in modes 3 and 4; it is 0 when the extra is absent.
	 */
	private int serveId;

	/**
	 * Holds the parsed count between the two submit steps of mode 2.
	 */
	private float serveNum = 0;

	@Override
	protected final void submit() {
		if (mode == 2) {
			// Mode 2 takes two submits: the first, while the count field has focus, parses it and
			// moves to the remark; the next one saves.
			if (serveNumInput.isFocused()) {
				try {
					// Float.valueOf turns "2.5" into 2.5, but empty or non-numeric text such as
					// "abc" throws and lands in the catch, so the hint is never taken as the
					// value.
					serveNum = Float.valueOf(serveNumInput.getText().toString());
					FocusUtils.focus(remarkInput);
					SpeakClient.getInstance().speakSimple(getString(R.string.input_accounting_remark));
				}
				catch (NumberFormatException e) {
					serveNumInput.setText("");
					FocusUtils.focus(serveNumInput);
					SpeakClient.getInstance().speakSimple("您输入的次数不正确，请重新输入整数或小数");
				}
			}
			else {
				String remark = remarkInput.getText().toString();
				AccountingDatabase.addServeRecord(this, AccountingMainActivity.serveTypeId,
						AccountingMainActivity.clientId, AccountingMainActivity.serveTime, serveNum,
						remark, AccountingMainActivity.payment);
				SpeakClient.getInstance().speakQuiet("本次记账添加成功！");
				finish();
			}
		}
		else if (mode == 1) {
			String remark = remarkInput.getText().toString();
			// Mode 1 passes no count, unlike addServeRecord in mode 2.
			AccountingDatabase.addServeRecordWithDeduct(this, AccountingMainActivity.serveTypeId,
					AccountingMainActivity.clientId, AccountingMainActivity.serveTime, remark,
					AccountingMainActivity.payment);
			SpeakClient.getInstance().speakQuiet("本次记账添加成功！");
			finish();
		}
		else if (mode == 3) {
			AccountingDatabase.updateServeRemark(this, serveId, remarkInput.getText().toString());
			SpeakClient.getInstance().speakQuiet("服务记录备注更新成功！");
			finish();
		}
		else if (mode == 4) {
			try {
				serveNum = Float.valueOf(serveNumInput.getText().toString());
				AccountingDatabase.updateServeNum(this, serveId, serveNum);
				SpeakClient.getInstance().speakQuiet("服务次数更新成功！");
				finish();
			}
			catch (NumberFormatException e) {
				serveNumInput.setText("");
				FocusUtils.focus(serveNumInput);
				SpeakClient.getInstance().speakSimple("您输入的次数不正确，请重新输入整数或小数");
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.remark);

		serveNumLabel = findViewById(R.id.tv_serve_num);
		serveNumInput = findViewById(R.id.et_serve_num);

		remarkLabel = findViewById(R.id.tv_remark);
		remarkInput = findViewById(R.id.et_remark);

		setupInputViews();

		// Without the extra the screen falls back to mode 1.
		mode = getIntent().getIntExtra("RemarkActivityFor", 1);
		serveId = getIntent().getIntExtra("ServeId", 0);

		if (mode == 1) {
			mEnterString = "备注输入界面，请输入本次记账备注";
			mContextHelpString = "备注输入界面，备注选填，你可以选择是否填写备注，右划修改！";
			remarkLabel.setVisibility(View.VISIBLE);
			remarkInput.setVisibility(View.VISIBLE);
			addInputView(remarkInput);
			remarkInput.requestFocus();
		}
		else if (mode == 2) {
			mEnterString = getString(R.string.specialcounting_input_view);
			mContextHelpString = "服务次数和备注输入界面，请输入服务次数和备注," + "备注选填，你可以选择是否填写备注，右划修改！";
			serveNumLabel.setVisibility(View.VISIBLE);
			serveNumInput.setVisibility(View.VISIBLE);
			addInputView(serveNumInput);

			remarkLabel.setVisibility(View.VISIBLE);
			remarkInput.setVisibility(View.VISIBLE);
			addInputView(remarkInput);

			serveNumInput.requestFocus();
			serveNumInput.setHint("1.0");
		}
		else if (mode == 3) {
			mEnterString = getString(R.string.remark_input_view);
			mContextHelpString = "备注输入界面，备注选填，你可以选择是否填写备注，右划修改！";
			remarkLabel.setVisibility(View.VISIBLE);
			remarkLabel.setText("请输入备注：");
			remarkInput.setVisibility(View.VISIBLE);
			addInputView(remarkInput);
			remarkInput.requestFocus();
			String remark = getIntent().getStringExtra("ServeRemark");
			if (remark != null) {
				remarkInput.setText(remark);
				remarkInput.setSelection(remark.length());
			}
		}
		else if (mode == 4) {
			mEnterString = getString(R.string.num_input_view);
			mContextHelpString = "服务次数输入界面，请输入服务次数，右划修改！";
			serveNumLabel.setVisibility(View.VISIBLE);
			serveNumInput.setVisibility(View.VISIBLE);
			addInputView(serveNumInput);

			serveNumInput.requestFocus();
			// The current count is shown only as a hint, defaulting to 1; the field itself stays
			// empty, so submitting untouched takes the error path.
			serveNumInput.setHint(String.valueOf(getIntent().getFloatExtra("ServeNum", 1)));
		}
		SpeakClient.getInstance().speakQuiet(mEnterString);

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_DPAD_UP:
			this.onBackPressed();
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			submit();
			break;
		default:
			break;
		}

		// The base class still receives every key-up after the D-pad handling above.
		return super.onKeyUp(keyCode, event);
	}
}
