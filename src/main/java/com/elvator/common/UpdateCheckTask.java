package com.elvator.common;

import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.kevinsawicki.http.HttpRequest;

/**
 * Asks the update server for the newest version of the updater's package. When it is newer than
 * the installed one, the updater takes its description (url, size, md5, name, note) and downloads it.
 */
final class UpdateCheckTask extends AsyncTask<Void, Void, JSONObject>
{
	private final AppUpdater updater;

	UpdateCheckTask(AppUpdater updater)
	{
		this.updater = updater;
	}

	@Override
	protected JSONObject doInBackground(Void... params)
	{
		try
		{
			HttpRequest request = HttpRequest.get(updater.checkUrl, true,
					"packageName", updater.packageName, "versionCode", updater.currentVersionCode);
			request.connectTimeout(10000);
			request.readTimeout(10000);
			if (request.ok())
			{
				return JSON.parseObject(request.body());
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(JSONObject info)
	{
		if (info == null)
		{
			return;
		}
		updater.prefs.edit().putString(updater.packageName + "LastCheck", String.valueOf(System.currentTimeMillis())).apply();
		updater.newVersionCode = info.getIntValue("versionCode");
		if (updater.newVersionCode > updater.currentVersionCode)
		{
			updater.downloadUrl = info.getString("url");
			updater.fileSize = info.getLongValue("size");
			updater.expectedMd5 = info.getString("md5");
			updater.apkName = info.getString("apkName");
			updater.updateNote = info.getString("note");
			SpeakClient.getInstance().speakSimple("发现新版本" + updater.apkName + "，" + updater.updateNote);
			updater.startDownload();
		}
	}
}
