/*
 * Checks for and installs updates of the running app. checkUpdate starts an UpdateCheckTask only
 * when the network is available and the stored last-check time for this package is more than a day
 * old. startDownload runs a DownloadThread that reports back to the handler with what=1 for done,
 * 2 for progress and 3 for failure. A finished file is installed only if its size, MD5 and package
 * name all match. Otherwise it is deleted.
 */
package com.elvator.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.elvator.common.DownloadFile;
import com.elvator.common.FileHasher;

import java.util.concurrent.Executors;

public final class AppUpdater
{
	String packageName;
	/**
	 * Stays -1 until checkUpdate reads the installed version code.
	 */
	int currentVersionCode = -1;
	SharedPreferences prefs;
	String downloadUrl;
	String fileName = null;
	long fileSize;
	String expectedMd5;
	int newVersionCode;
	private UpdateCheckTask checkTask = null;
	String checkUrl = "https://updates.example/market/checkupdate.do";
	Activity activity;

	int downloadPercent = 0;
	String apkName;
	String updateNote;
	/**
	 * True while a progress announcement is being spoken, so progress messages that arrive
	 * meanwhile only update downloadPercent.
	 */
	boolean percentNotified = false;

	public AppUpdater(String currentFileName, Activity activity)
	{
		packageName = activity.getPackageName();
		fileName = currentFileName;
		this.activity = activity;
		prefs = PreferenceManager.getDefaultSharedPreferences(activity);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	{
		@Override
		public final void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 1:// 下载完成
					// Must match the path startDownload gives DownloadThread: the storage dir, the
					// "下载" subfolder, then fileName.
					String downloadedPath = AppUtils.getStorageDir(activity).getAbsolutePath() +"/"+ "下载" +"/"+ fileName;
					final DownloadFile file = DownloadFile.open(activity, downloadedPath);
					final String downloadPackage = file.getPackage();

					final String downloadMd5 = FileHasher.hash(downloadedPath);
					final long downloadFileSize = file.getSize();
					// The size may differ by up to 511 bytes. For example, expected 1000000
					// against 1000300 passes, and 1000600 fails. The MD5 and the package must
					// match exactly.
					if (Math.abs(fileSize-downloadFileSize)<512 && downloadMd5.equals(expectedMd5) && packageName.equals(downloadPackage))
					{
						SpeakClient.getInstance().speakQuiet("下载成功,开始安装...");
						AppUtils.installApp(activity, fileName);
					}
					else
					{
						SpeakClient.getInstance().speakSimple("下载失败，文件校验失败，请稍候再试！");
						file.delete();
					}
					break;

				case 2:// 下载进度
					downloadPercent = msg.arg1;
					if (!percentNotified)
					{
						percentNotified = true;
						// The runnable runs only when speaking reports status 0. This re-arms the
						// next progress announcement.
						SpeakClient.getInstance().speakThen("已下载百分之" + downloadPercent, new Runnable()
						{
							@Override
							public final void run()
							{
								percentNotified = false;
							}
						});
					}
					break;
				case 3:// 下载失败
					String failString = (String) msg.obj;
					SpeakClient.getInstance().speakSimple("下载失败，请稍候再试！");
					Toast.makeText(activity, "Fail:" + failString, Toast.LENGTH_LONG ).show();
					break;
			}
		}
	};

	public final void checkUpdate() 
	{		
		currentVersionCode = VersionUtils.getVersionCode(activity, packageName);

		String lastCheckTimePackageKey = packageName + "LastCheck";
		String lastCheckTimeString = prefs.getString(lastCheckTimePackageKey, null);
		// A missing key gives 0, so the first check passes the time test. A stored value that is
		// not a decimal number makes Long.valueOf throw.
		long lastCheckTime = lastCheckTimeString == null ? 0 : Long.valueOf(lastCheckTimeString);
		// 1000*60*60*24 = 86400000 ms, which is one day and fits in an int.
		if (AppUtils.isNetworkAvailable(activity) && System.currentTimeMillis()-lastCheckTime>1000*60*60*24)
		{
			// A pending or running task is left alone, so only one check runs at a time.
			if (this.checkTask == null || this.checkTask.getStatus() == AsyncTask.Status.FINISHED)
			{
				this.checkTask = new UpdateCheckTask(this);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
				{
					// Uses a fresh cached pool, so the task does not wait behind other AsyncTasks
					// on the default serial executor.
					this.checkTask.executeOnExecutor(Executors.newCachedThreadPool());
				}
				else
				{
					this.checkTask.execute();
				}
			}
		}
	}

	public final void startDownload()
	{
		String downloadFilePath = AppUtils.getStorageDir(activity).getAbsolutePath() +"/"+ "下载" +"/";
		DownloadThread dt = new DownloadThread(downloadUrl, downloadFilePath, fileName, handler);
		dt.start();
		SpeakClient.getInstance().speakQuiet("开始下载");
		// Reset after the thread starts. Progress messages (what=2) overwrite it later.
		downloadPercent = 0;
	}
}
