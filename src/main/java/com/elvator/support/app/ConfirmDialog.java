package com.elvator.support.app;

import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvator.common.SpeakClient;

/**
 * Asks a yes/no question: a right swipe (or the OK button) confirms, a left swipe (or back, or
 * the cancel button) cancels, as the spoken hints say.
 */
public class ConfirmDialog extends FullScreenDialog
{
	private final String mMessage;

	public ConfirmDialog(Context context, String message)
	{
		super(context);
		mMessage = message;
	}

	public static ConfirmDialog open(Context context, String message, onResultListener listener)
	{
		ConfirmDialog dialog = new ConfirmDialog(context, message);
		dialog.setOnResultListener(listener);
		dialog.show();
		return dialog;
	}

	/** The OK button's label. */
	protected String onOkText()
	{
		return "确定";
	}

	/** The hint that tells how to confirm. */
	public String optOkText()
	{
		return "右划确定";
	}

	/** The hint that tells how to cancel. */
	public String optCancelText()
	{
		return "左划取消";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView message = new TextView(getContext());
		message.setText(mMessage);
		layout.addView(message);
		addCloseButton(layout, onOkText(), true).setContentDescription(optOkText());
		addCloseButton(layout, "取消", false).setContentDescription(optCancelText());
		setContentView(layout);
	}

	@Override
	public void show()
	{
		super.show();
		SpeakClient.getInstance().speakSimple(mMessage + "，" + optOkText() + "，" + optCancelText());
	}

	@Override
	protected void onConfirm()
	{
		close(true);
	}
}
