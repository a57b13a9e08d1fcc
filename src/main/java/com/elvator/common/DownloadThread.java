/*
 * Runs the download on its own thread and reports only through the handler, so the messages arrive
 * on the handler's looper. The file is written in 8 KB blocks straight from the connection's
 * stream.
 */
package com.elvator.common;

import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a url into dir/fileName. Tells the handler: 2 with the percent in arg1 as it goes,
 * 1 when done, 3 with the reason in obj when it fails.
 */
public final class DownloadThread extends Thread
{
	private final String url;
	private final String dir;
	private final String fileName;
	private final Handler handler;

	public DownloadThread(String url, String dir, String fileName, Handler handler)
	{
		this.url = url;
		this.dir = dir;
		this.fileName = fileName;
		this.handler = handler;
	}

	@Override
	public void run()
	{
		try
		{
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			// Ten seconds to connect and ten between reads, so a stalled server ends in message 3
			// rather than holding the thread.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
			{
				throw new Exception("HTTP " + connection.getResponseCode());
			}
			// This is -1 when the server sends no length; then no progress messages go out, only
			// the final 1.
			long total = connection.getContentLength();
			new File(dir).mkdirs();
			try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(new File(dir, fileName)))
			{
				byte[] buffer = new byte[8192];
				long done = 0;
				int percent = -1;
				for (int n; (n = in.read(buffer)) > 0; )
				{
					out.write(buffer, 0, n);
					done += n;
					// A message goes out only when the whole percent changes: with a total of
					// 200000, 8192 bytes done gives 4, and 16384 gives 8.
					if (total > 0 && done * 100 / total != percent)
					{
						percent = (int) (done * 100 / total);
						handler.obtainMessage(2, percent, 0).sendToTarget();
					}
				}
			}
			handler.sendEmptyMessage(1);
		}
		catch (Exception e)
		{
			// String.valueOf turns a missing exception message into the text null.
			handler.obtainMessage(3, String.valueOf(e.getMessage())).sendToTarget();
		}
	}
}
