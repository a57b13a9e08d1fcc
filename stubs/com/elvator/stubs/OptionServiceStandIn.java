/*
 * Stands in for the option service of the companion app com.elvator.dmoption, which the editor binds
 * with com.elvator.SystemOptionService.fordownload and saves through: install() registers it for that
 * intent. It opens (making the folders on the way), writes and closes the files for real.
 */
package com.elvator.stubs;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.RemoteException;

import com.elvator.option.IOptionService;

import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public final class OptionServiceStandIn extends IOptionService.Stub
{
	public static final String PACKAGE = "com.elvator.dmoption";
	private final Map<Integer, OutputStream> open = new HashMap<Integer, OutputStream>();
	private int lastHandle = 0;

	public static OptionServiceStandIn install(Application app)
	{
		OptionServiceStandIn service = new OptionServiceStandIn();
		Intent intent = new Intent("com.elvator.SystemOptionService.fordownload").setPackage(PACKAGE);
		Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(PACKAGE, "com.elvator.SystemOptionService"), service);
		return service;
	}

	@Override
	public synchronized int openFile(String path, boolean append) throws RemoteException
	{
		try
		{
			new File(path).getParentFile().mkdirs(); // the service makes the folders the app may not
			open.put(++lastHandle, new FileOutputStream(path, append));
			return lastHandle;
		}
		catch (IOException e)
		{
			throw new RemoteException(e.toString());
		}
	}

	@Override
	public synchronized void write(int handle, byte[] buffer, int offset, int length) throws RemoteException
	{
		try
		{
			open.get(handle).write(buffer, offset, length);
		}
		catch (IOException e)
		{
			throw new RemoteException(e.toString());
		}
	}

	@Override
	public synchronized void closeFile(int handle) throws RemoteException
	{
		try
		{
			open.remove(handle).close();
		}
		catch (IOException e)
		{
			throw new RemoteException(e.toString());
		}
	}
}
