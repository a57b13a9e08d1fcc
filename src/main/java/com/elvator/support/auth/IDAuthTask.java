package com.elvator.support.auth;

import android.content.Context;

import com.elvator.support.app.AsyncTaskDialog;

/**
 * Work done after signing in to the cloud: runAfter runs in the background with the new token and
 * returns a code (200 on success); postTask then runs on the main thread with that code, or with the
 * sign-in's failure code.
 */
public interface IDAuthTask
{
	int runAfter(Context context, AsyncTaskDialog dialog, String token);

	void postTask(Context context, int code, String token);
}
