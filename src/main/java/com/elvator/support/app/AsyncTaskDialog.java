package com.elvator.support.app;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import com.elvator.common.SpeakClient;

/**
 * Runs an IAsyncTask in the background while it says what is being done. A result of 200 goes to
 * onSuccess, any other to onFail; when they leave it to the dialog, it says the task succeeded or
 * failed. Back or a left swipe cancels the task.
 */
public class AsyncTaskDialog extends FullScreenDialog
{
	private final String mTitle;
	private final String mMessage;
	private final IAsyncTask mTask;
	private Runner mRunner;

	public AsyncTaskDialog(Context context, String title, String message, IAsyncTask task)
	{
		super(context);
		mTitle = title;
		mMessage = message;
		mTask = task;
	}

	public static AsyncTaskDialog open(Context context, String title, String message, IAsyncTask task)
	{
		AsyncTaskDialog dialog = new AsyncTaskDialog(context, title, message, task);
		dialog.show();
		return dialog;
	}

	private String getPrompt()
	{
		return mTitle != null ? mTitle : "正在" + mMessage + "，请稍候";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		TextView text = new TextView(getContext());
		text.setText(getPrompt());
		setContentView(text);
	}

	@Override
	public void show()
	{
		super.show();
		SpeakClient.getInstance().speakSimple(getPrompt());
		mRunner = new Runner();
		mRunner.execute();
	}

	@Override
	public void onBackPressed()
	{
		mRunner.cancel(true);
		dismiss();
		SpeakClient.getInstance().speakSimple("已取消");
		mTask.onCanceled();
	}

	private final class Runner extends AsyncTask<Void, Void, Integer>
	{
		@Override
		protected Integer doInBackground(Void... params)
		{
			return mTask.doInBackground(AsyncTaskDialog.this);
		}

		@Override
		protected void onPostExecute(Integer result)
		{
			dismiss();
			if (result != null && result == 200)
			{
				if (!mTask.onSuccess())
					SpeakClient.getInstance().speakSimple(mMessage + "成功");
			}
			else if (!mTask.onFail(result == null ? -1 : result))
			{
				SpeakClient.getInstance().speakSimple(mMessage + "失败");
			}
		}
	}
}
