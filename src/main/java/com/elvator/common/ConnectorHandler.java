/*
 * Runs on the connector's looper and dispatches its messages. what=1 forwards a speak id and
 * status to onResult. what=2 reports failure to the callback in msg.obj with id -1 and status 10,
 * skipping a null callback.
 */
package com.elvator.common;

import android.os.Looper;
import android.os.Message;

final class ConnectorHandler extends ServiceHandlerBase
{
	public ConnectorHandler(SpeakServiceConnector target, Looper looper)
	{
		super(target, looper);
	}

	@Override
	protected final void handleMessage(Message msg, Object target)
	{
		SpeakServiceConnector connector = (SpeakServiceConnector)target;
		switch (msg.what)
		{
			case 1:
				connector.onResult(msg.arg1, msg.arg2);
				break;
			case 2:
				SpeakCallback callback = (SpeakCallback)msg.obj;
				if (callback != null)
				{
					callback.onResult(-1, 10);
				}
				break;
		}
	}
}
