/*
 * Holds one process-wide sign-in token and signs a package in to the cloud. loginCloud posts the
 * package name as a dialog's background work, stores the returned token, then runs the
 * IDAuthTask's runAfter with it; postTask later gets the outcome code on the main thread. isLogin
 * is true once a non-empty token is stored, by sign-in or setAuthToken.
 */
package com.elvator.support.auth;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.elvator.support.Fusion;
import com.elvator.support.app.AsyncTaskDialog;
import com.elvator.support.app.IAsyncTask;
import com.github.kevinsawicki.http.HttpRequest;

/** The cloud sign-in: keeps the token the cloud handed out (or one given to a screen) for the cloud calls. */
public final class NewDAuth
{
	static final String LOGIN_URL = "https://cloud.example:8080/cloud/api/auth/login.do";
	private static final NewDAuth sInstance = new NewDAuth();
	/**
	 * volatile because the background sign-in writes it while the main thread reads it.
	 */
	private volatile String mToken;

	private NewDAuth()
	{
	}

	public static NewDAuth getInstance()
	{
		return sInstance;
	}

	public static boolean isLogin()
	{
		return !Fusion.isEmpty(sInstance.mToken);
	}

	public String getAuthToken()
	{
		return mToken;
	}

	public void setAuthToken(String token)
	{
		mToken = token;
	}

	/** Signs the package in to the cloud, keeps the token, then runs task with it. */
	public void loginCloud(final Context context, final String packageName, final IDAuthTask task)
	{
		AsyncTaskDialog.open(context, null, "登录云服务", new IAsyncTask()
		{
			private String token;

			@Override
			public Integer doInBackground(AsyncTaskDialog dialog)
			{
				try
				{
					ApiResponse response = JSON.parseObject(HttpRequest.post(LOGIN_URL).form("package", packageName).body(), ApiResponse.class);
					// A non-200 code, or 200 with empty data, ends here with the cloud's code, so
					// runAfter never runs and the stored token is left as it was.
					if (response.getCode() != 200 || Fusion.isEmpty(response.getData()))
						return response.getCode();
					token = response.getData();
					setAuthToken(token);
					return task.runAfter(context, dialog, token);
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
				task.postTask(context, 200, token);
				return false;
			}

			@Override
			public boolean onFail(int result)
			{
				task.postTask(context, result, token);
				return true;
			}

			@Override
			public void onCanceled()
			{
			}
		});
	}
}
