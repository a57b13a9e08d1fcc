package com.elvator.support.app;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvator.common.SpeakClient;

/**
 * Asks for a line (or, with a multi-line validator, a text). Confirming (a right swipe, the OK
 * button, enter on a single line, or back when back confirms) hands the text to the validator;
 * an error is spoken and the dialog stays, otherwise it closes and the text goes to the handler.
 */
public class InputDialog extends FullScreenDialog
{
	public interface IInputHandler
	{
		void onInput(String text);
	}

	/** Accepts any text that is not empty. */
	public static final Validator DefaultValidator = new InputValidator(1, 0, false);

	/** Whether the back key of the dialogs opened from now on confirms instead of cancelling. */
	private static boolean sBackConfirm;

	private final String mTitle;
	private final boolean mBackConfirm;
	private String mInput;
	private String mCancelText = "取消";
	private Validator mValidator = DefaultValidator;
	private int mInputType = InputType.TYPE_CLASS_TEXT;
	private IInputHandler mHandler;
	private EditText mEditText;

	public InputDialog(Context context, String title)
	{
		super(context);
		mTitle = title;
		mBackConfirm = sBackConfirm;
	}

	public static void setBackConfirm(boolean backConfirm)
	{
		sBackConfirm = backConfirm;
	}

	public static InputDialog openInput(Context context, String title, String cancelText, String input,
			int inputType, Validator validator, IInputHandler handler)
	{
		InputDialog dialog = new InputDialog(context, title);
		dialog.setCancelText(cancelText);
		dialog.setInput(input);
		dialog.setInputType(inputType);
		dialog.setValidator(validator);
		dialog.mHandler = handler;
		dialog.show();
		return dialog;
	}

	/** The cancel button's label; null shows no cancel button. */
	public void setCancelText(String cancelText)
	{
		mCancelText = cancelText;
	}

	public void setInput(String input)
	{
		mInput = input;
		if (mEditText != null)
			mEditText.setText(input);
	}

	/** The text typed so far. */
	public String getInput()
	{
		return mEditText != null ? mEditText.getText().toString() : mInput;
	}

	public void setValidator(Validator validator)
	{
		mValidator = validator;
	}

	/** An android.text.InputType value. */
	public void setInputType(int inputType)
	{
		mInputType = inputType;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(getContext());
		title.setText(mTitle);
		layout.addView(title);
		mEditText = new EditText(getContext());
		boolean multiLine = mValidator.isMultiLine();
		mEditText.setInputType(multiLine ? mInputType | InputType.TYPE_TEXT_FLAG_MULTI_LINE : mInputType);
		mEditText.setSingleLine(!multiLine);
		if (mValidator.getMaxLength() > 0)
			mEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(mValidator.getMaxLength()) });
		if (mInput != null)
			mEditText.setText(mInput);
		mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				submit();
				return true;
			}
		});
		layout.addView(mEditText);
		Button ok = new Button(getContext());
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				submit();
			}
		});
		layout.addView(ok);
		if (mCancelText != null)
			addCloseButton(layout, mCancelText, false);
		setContentView(layout);
		mEditText.requestFocus();
	}

	@Override
	public void show()
	{
		super.show();
		String limit = mValidator.getLimitString();
		String prompt = TextUtils.isEmpty(limit) ? mTitle : mTitle + "，" + limit;
		if (!TextUtils.isEmpty(prompt))
			SpeakClient.getInstance().speakSimple(prompt);
	}

	/** Checks the typed text; an error is spoken, otherwise the dialog closes and hands it on. */
	final void submit()
	{
		String text = getInput();
		if (text == null)
			text = "";
		String error = mValidator.isValid(text);
		if (error != null)
		{
			SpeakClient.getInstance().speakSimple(error);
			return;
		}
		dismiss();
		if (mHandler != null)
			mHandler.onInput(text);
		close(true);
	}

	@Override
	protected void onConfirm()
	{
		submit();
	}

	@Override
	public void onBackPressed()
	{
		if (mBackConfirm)
			submit();
		else
			super.onBackPressed();
	}
}
