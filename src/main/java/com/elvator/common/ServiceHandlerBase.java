package com.elvator.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/** A handler that passes its messages to a target it does not keep alive. */
abstract class ServiceHandlerBase extends Handler
{
	private final WeakReference<Object> target;

	ServiceHandlerBase(Object target, Looper looper)
	{
		super(looper);
		this.target = new WeakReference<Object>(target);
	}

	@Override
	public final void handleMessage(Message msg)
	{
		Object t = target.get();
		if (t != null)
		{
			handleMessage(msg, t);
		}
	}

	protected abstract void handleMessage(Message msg, Object target);
}
