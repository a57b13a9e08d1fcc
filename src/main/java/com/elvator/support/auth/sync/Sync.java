/*
 * Runs each cloud backup request as a dialog-run Task. request makes the HTTP call in the
 * background and returns a code. answer turns a JSON reply into that code and feeds its data to
 * onData, and onSuccess then hands the result on: the list to an IListHandler, an upload to
 * SyncFragment, a downloaded file to an IRestoreHandler. Any runtime exception in request becomes
 * code -1.
 */
package com.elvator.support.auth.sync;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elvator.support.app.AsyncTaskDialog;
import com.elvator.support.app.IAsyncTask;
import com.github.kevinsawicki.http.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The cloud's backup store: list, upload and download the backups of a type, each while a dialog says so. */
public final class Sync
{
	static final String URL = "https://cloud.example:8080/cloud/api/sync/";

	/** Gets the downloaded backup; returns true when it has told the user the outcome. */
	public interface IRestoreHandler
	{
		boolean onDownload(File file);
	}

	interface IListHandler
	{
		void onList(List<SyncFile> files);
	}

	private Sync()
	{
	}

	/** A request run by a dialog; a failed connection or an answer not understood is a failure. */
	private abstract static class Task implements IAsyncTask
	{
		/**
		 * Runs inside doInBackground; returns 200 for success or another code for failure.
		 */
		abstract int request();

		void onData(Object data)
		{
		}

		@Override
		public final Integer doInBackground(AsyncTaskDialog dialog)
		{
			try
			{
				return request();
			}
			catch (RuntimeException e)
			{
				e.printStackTrace();
				return -1;
			}
		}

		@Override
		public boolean onFail(int result)
		{
			return false;
		}

		@Override
		public void onCanceled()
		{
		}
	}

	/** The answer's code; data, when the code is 200, goes to onData. */
	private static int answer(String body, Task task)
	{
		// A reply is an object with an integer code and a data value; data is passed on only when
		// the code is 200, so onData sees nothing on failure.
		JSONObject answer = JSON.parseObject(body);
		if (answer.getIntValue("code") == 200)
			task.onData(answer.get("data"));
		return answer.getIntValue("code");
	}

	static void list(Context context, final String token, final SyncType type, final IListHandler handler)
	{
		AsyncTaskDialog.open(context, null, "获取备份列表", new Task()
		{
			final List<SyncFile> files = new ArrayList<SyncFile>();

			@Override
			void onData(Object data)
			{
				// The data must be an array of backup objects; any other shape throws a
				// ClassCastException inside request, which Task turns into -1.
				for (Object file : (JSONArray) data)
					files.add(new SyncFile((JSONObject) file));
			}

			@Override
			int request()
			{
				return answer(HttpRequest.get(URL + "list.do", true, "token", token, "type", type.name()).body(), this);
			}

			@Override
			public boolean onSuccess()
			{
				handler.onList(files);
				return true;
			}
		});
	}

	public static void upload(final Context context, final String token, final SyncType type, final File file)
	{
		AsyncTaskDialog.open(context, null, "上传备份", new Task()
		{
			SyncFile uploaded;

			@Override
			void onData(Object data)
			{
				uploaded = new SyncFile((JSONObject) data);
			}

			@Override
			int request()
			{
				return answer(HttpRequest.post(URL + "upload.do", true, "token", token, "type", type.name(), "name", file.getName())
						.contentType("application/octet-stream").send(file).body(), this);
			}

			@Override
			public boolean onSuccess()
			{
				SyncFragment.onUploaded(context, uploaded);
				return false;
			}
		});
	}

	public static void restore(final Context context, final String token, final SyncType type, final long id, final IRestoreHandler handler)
	{
		AsyncTaskDialog.open(context, null, "下载备份", new Task()
		{
			// The name depends only on the type, so every download of a type writes to the same
			// cache file.
			final File file = new File(context.getCacheDir(), "restore_" + type.name());

			@Override
			int request()
			{
				HttpRequest request = HttpRequest.get(URL + "download.do", true, "token", token, "type", type.name(), "id", id);
				// A download reply is the file itself rather than JSON, so only the HTTP status
				// decides failure.
				if (!request.ok())
					return request.code();
				request.receive(file);
				return 200;
			}

			@Override
			public boolean onSuccess()
			{
				return handler.onDownload(file);
			}
		});
	}
}
