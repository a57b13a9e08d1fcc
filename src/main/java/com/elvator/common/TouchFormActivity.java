package com.elvator.common;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;

import com.elvator.speak.SpeakServiceStub;

/**
 * Base of the app's spoken screens. It binds the speech service when it is created; mEnterString
 * is the screen's spoken prompt, mContextHelpString its help, spoken on the menu key.
 */
public class TouchFormActivity extends Activity
{
	/** The licence answer of the speech service; SpeakClient sets it when it binds. */
	public static boolean mStaticIsEvaluation = true;

	public String mEnterString;
	protected String mContextHelpString;
	protected Context mContext;

	private boolean mSpeakBound;

	private final ServiceConnection mSpeakConnection = new ServiceConnection()
	{
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder)
		{
			boolean wasConnected = SpeakClient.getInstance().getSpeakService() != null;
			SpeakClient.getInstance().bindService(SpeakServiceStub.asInterface(binder), TouchFormActivity.this, this);
			// the prompt spoken in onCreate was lost when no service was bound yet
			if (!wasConnected && mEnterString != null)
			{
				SpeakClient.getInstance().speakSimple(mEnterString);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name)
		{
			SpeakClient.getInstance().bindService(null, AppUtils.appContext, this);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mContext = this;
		if (AppUtils.appContext == null)
		{
			AppUtils.appContext = getApplicationContext();
		}
		mSpeakBound = bindService(SpeakClient.createServiceIntent(), mSpeakConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onDestroy()
	{
		if (mSpeakBound)
		{
			unbindService(mSpeakConnection);
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_MENU && mContextHelpString != null)
		{
			SpeakClient.getInstance().speakSimple(mContextHelpString);
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
}
