package com.elvator.support.app;

import android.content.Context;

import com.github.kevinsawicki.http.HttpRequest;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Posts the values set with setHeader as a form to a URL while an AsyncTaskDialog says what is being
 * done; the task turns the answer into a code, 200 meaning success.
 */
public class AsyncPostDialog
{
	/** handleResponse turns the answer into a code; onSuccess and onFail return true when they have told the user themselves. */
	public interface IAsyncPostTask
	{
		boolean onSuccess();

		boolean onFail();

		int handleResponse(String response);
	}

	private final Context mContext;
	private final String mTitle;
	private final String mMessage;
	private final Map<String, String> mHeaders = new LinkedHashMap<String, String>();

	public AsyncPostDialog(Context context, String title, String message)
	{
		mContext = context;
		mTitle = title;
		mMessage = message;
	}

	public void setHeader(String name, String value)
	{
		mHeaders.put(name, value);
	}

	public Map<String, String> getHeaders()
	{
		return mHeaders;
	}

	public void request(final String url, final IAsyncPostTask task)
	{
		AsyncTaskDialog.open(mContext, mTitle, mMessage, new IAsyncTask()
		{
			@Override
			public Integer doInBackground(AsyncTaskDialog dialog)
			{
				try
				{
					return task.handleResponse(HttpRequest.post(url).form(mHeaders).body());
				}
				catch (RuntimeException e)
				{
					e.printStackTrace();
					return -1;
				}
			}

			@Override
			public boolean onSuccess()
			{
				return task.onSuccess();
			}

			@Override
			public boolean onFail(int result)
			{
				return task.onFail();
			}

			@Override
			public void onCanceled()
			{
			}
		});
	}
}
