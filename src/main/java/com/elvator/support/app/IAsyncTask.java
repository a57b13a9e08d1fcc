package com.elvator.support.app;

/**
 * Work run by an AsyncTaskDialog. doInBackground returns 200 on success, any other code on
 * failure; onSuccess and onFail return true when they have told the user themselves.
 */
public interface IAsyncTask
{
	Integer doInBackground(AsyncTaskDialog dialog);

	boolean onSuccess();

	boolean onFail(int result);

	void onCanceled();
}
