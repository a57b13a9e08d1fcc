/*
 * Client and service sides of one Binder interface with three calls. The Proxy writes the
 * interface token and the arguments into a Parcel, sends the call code and reads back any
 * exception the service reported. The Stub checks the token and reads the arguments in the same
 * order before calling the implementation. Both sides must keep codes and argument order in step,
 * or the service reads the wrong values.
 */
package com.elvator.option;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The system option service of the companion app ("com.elvator.dmoption"), which writes files
 * where the app itself may not: open a file, write to its handle, close it.
 */
public interface IOptionService extends IInterface {
	int openFile(String path, boolean append) throws RemoteException;

	void write(int handle, byte[] buffer, int offset, int length) throws RemoteException;

	void closeFile(int handle) throws RemoteException;

	abstract class Stub extends Binder implements IOptionService {
		static final String DESCRIPTOR = "com.elvator.option.IOptionService";
		/**
		 * The three codes are consecutive, which lets onTransact route them with one range check.
		 */
		static final int OPEN_FILE = IBinder.FIRST_CALL_TRANSACTION;
		static final int WRITE = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int CLOSE_FILE = IBinder.FIRST_CALL_TRANSACTION + 2;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IOptionService asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			// A binder from the same process yields the implementation itself, so calls skip
			// marshalling; any other binder is wrapped in a Proxy.
			IInterface local = binder.queryLocalInterface(DESCRIPTOR);
			if (local instanceof IOptionService) {
				return (IOptionService) local;
			}
			return new Proxy(binder);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			// Codes outside the three calls, such as the system's interface query, go to Binder's
			// own handling.
			if (code < OPEN_FILE || code > CLOSE_FILE) {
				return super.onTransact(code, data, reply, flags);
			}
			data.enforceInterface(DESCRIPTOR);
			if (code == OPEN_FILE) {
				// The append flag travels as an int: any nonzero value means true.
				int handle = openFile(data.readString(), data.readInt() != 0);
				reply.writeNoException();
				reply.writeInt(handle);
			} else if (code == WRITE) {
				write(data.readInt(), data.createByteArray(), data.readInt(), data.readInt());
				reply.writeNoException();
			} else {
				closeFile(data.readInt());
				reply.writeNoException();
			}
			return true;
		}

		private static final class Proxy implements IOptionService {
			private final IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			/**
			 * Recycles data on every path; the caller owns the returned reply and must recycle it,
			 * since it is recycled here only when the call throws.
			 */
			private Parcel call(int code, Parcel data) throws RemoteException {
				Parcel reply = Parcel.obtain();
				try {
					remote.transact(code, data, reply, 0);
					reply.readException();
					return reply;
				} catch (RuntimeException | RemoteException e) {
					reply.recycle();
					throw e;
				} finally {
					data.recycle();
				}
			}

			private static Parcel start() {
				Parcel data = Parcel.obtain();
				data.writeInterfaceToken(DESCRIPTOR);
				return data;
			}

			@Override
			public int openFile(String path, boolean append) throws RemoteException {
				Parcel data = start();
				data.writeString(path);
				data.writeInt(append ? 1 : 0);
				Parcel reply = call(OPEN_FILE, data);
				int handle = reply.readInt();
				reply.recycle();
				return handle;
			}

			@Override
			public void write(int handle, byte[] buffer, int offset, int length) throws RemoteException {
				Parcel data = start();
				data.writeInt(handle);
				data.writeByteArray(buffer);
				data.writeInt(offset);
				data.writeInt(length);
				call(WRITE, data).recycle();
			}

			@Override
			public void closeFile(int handle) throws RemoteException {
				Parcel data = start();
				data.writeInt(handle);
				call(CLOSE_FILE, data).recycle();
			}
		}
	}
}
