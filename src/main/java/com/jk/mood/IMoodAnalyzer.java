/*
 * Carries five calls between a client and the analyzer over Binder. A client passes the IBinder it
 * receives to Stub.asInterface and calls the methods on the result. Across processes, the Proxy
 * writes the interface token and arguments into a Parcel, and transact sends it with a numeric
 * code. Stub.onTransact on the service side checks the token, reads the arguments in the same
 * order, calls the implementation and writes the result back. The service supplies the methods by
 * extending Stub.
 */
package com.jk.mood;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Interface of the mood analyzer service (MoodAnalyzer), written in the form the aidl tool gives
 * an interface. Its descriptor is also the action that binds the service.
 */
public interface IMoodAnalyzer extends IInterface {

	/** Local-side IPC implementation stub class. */
	public static abstract class Stub extends Binder implements IMoodAnalyzer {
		/**
		 * The Proxy writes this first in every request and enforceInterface checks it, so both
		 * sides must use the same string.
		 */
		private static final String DESCRIPTOR = "com.jk.mood.IMoodAnalyzer";

		/** Construct the stub and attach it to the interface. */
		public Stub() {
			// Registers this object under the descriptor, so queryLocalInterface returns it and
			// callers in the same process skip Parcels entirely.
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an IMoodAnalyzer interface, generating a proxy if needed.
		 * Returns null for a null binder and the object itself when it lives in this process.
		 */
		public static IMoodAnalyzer asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if ((iin != null) && (iin instanceof IMoodAnalyzer)) {
				return (IMoodAnalyzer) iin;
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
				// Answers the framework's interface query with the descriptor; this case needs no
				// token check.
				case INTERFACE_TRANSACTION: {
					reply.writeString(DESCRIPTOR);
					return true;
				}
				case TRANSACTION_getProgress: {
					data.enforceInterface(DESCRIPTOR);
					// Reads the one long that Proxy.getProgress writes after the token; reads must
					// follow the write order exactly.
					long _arg0 = data.readLong();
					int _result = this.getProgress(_arg0);
					reply.writeNoException();
					reply.writeInt(_result);
					return true;
				}
				case TRANSACTION_getCurrentSongId: {
					data.enforceInterface(DESCRIPTOR);
					long _result = this.getCurrentSongId();
					reply.writeNoException();
					reply.writeLong(_result);
					return true;
				}
				case TRANSACTION_isActive: {
					data.enforceInterface(DESCRIPTOR);
					boolean _result = this.isActive();
					reply.writeNoException();
					// A boolean travels as an int, 1 or 0, and Proxy.isActive treats any nonzero
					// value as true.
					reply.writeInt(_result ? 1 : 0);
					return true;
				}
				case TRANSACTION_pause: {
					data.enforceInterface(DESCRIPTOR);
					this.pause();
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_resume: {
					data.enforceInterface(DESCRIPTOR);
					this.resume();
					reply.writeNoException();
					return true;
				}
			}
			// Codes not handled here go to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		/** Forwards every call to a binder of another process through Parcels. */
		private static class Proxy implements IMoodAnalyzer {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			@Override
			public int getProgress(long songId) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeLong(songId);
					// Flags 0 makes the call synchronous: transact blocks until the service has
					// written the reply.
					mRemote.transact(Stub.TRANSACTION_getProgress, _data, _reply, 0);
					// Rethrows an exception that the service side recorded in the reply; after
					// writeNoException it simply returns, and the result can be read.
					_reply.readException();
					_result = _reply.readInt();
				} finally {
					// Both Parcels go back to the pool in finally, even when transact or
					// readException throws.
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public long getCurrentSongId() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				long _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getCurrentSongId, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readLong();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public boolean isActive() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_isActive, _data, _reply, 0);
					_reply.readException();
					_result = (0 != _reply.readInt());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public void pause() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_pause, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void resume() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_resume, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}

		/**
		 * The Proxy sends by these numbers and onTransact dispatches by them, so each method must
		 * keep its own code; two methods sharing a code would run the wrong one.
		 */
		static final int TRANSACTION_getProgress = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_getCurrentSongId = (IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_isActive = (IBinder.FIRST_CALL_TRANSACTION + 2);
		static final int TRANSACTION_pause = (IBinder.FIRST_CALL_TRANSACTION + 3);
		static final int TRANSACTION_resume = (IBinder.FIRST_CALL_TRANSACTION + 4);
	}

	public int getProgress(long songId) throws RemoteException;
	public long getCurrentSongId() throws RemoteException;
	public boolean isActive() throws RemoteException;
	public void pause() throws RemoteException;
	public void resume() throws RemoteException;
}
