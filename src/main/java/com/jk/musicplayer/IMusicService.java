/*
 * Defines the binder contract through which a client controls and queries a music player service
 * that may run in another process. On the service side, Stub.onTransact takes each incoming
 * transaction code, reads the arguments from the data Parcel, calls the matching abstract method
 * and writes any result into the reply. On the client side, Proxy does the mirror image: it writes
 * the interface token and arguments, calls transact with the shared code, rethrows any service
 * exception and reads the results. Both sides must agree on the transaction codes, the token and
 * the exact order of every read and write. asInterface decides whether a caller talks to the
 * object directly or through a Proxy.
 */
package com.jk.musicplayer;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Interface of the music service (MusicService.ServiceStub), written in the form the aidl tool
 * gives an interface: the int[] arguments of getPlayQueueInfo are "out" arrays that carry the
 * queue state back to the caller.
 */
public interface IMusicService extends IInterface {

	/** Local-side IPC implementation stub class. */
	public static abstract class Stub extends Binder implements IMusicService {
		/**
		 * This token is written by the Proxy at the start of every call and checked by
		 * enforceInterface before any argument is read. It is also the key that
		 * queryLocalInterface matches, so both ends must use the identical string or calls are
		 * rejected.
		 */
		private static final String DESCRIPTOR = "com.jk.musicplayer.IMusicService";

		/** Construct the stub and attach it to the interface. */
		public Stub() {
			// Registering this object under DESCRIPTOR lets queryLocalInterface on the same binder
			// return it, so asInterface can hand back the object itself instead of wrapping it.
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an IMusicService interface, generating a proxy if needed.
		 * Returns null for a null binder and the object itself when it lives in this process.
		 */
		public static IMusicService asInterface(IBinder obj) {
			// A null binder, for example from a connection that produced none, yields null rather
			// than a Proxy around nothing.
			if (obj == null) {
				return null;
			}
			// queryLocalInterface is non-null only when the binder is an object in this process
			// that attached this descriptor. Calls then go straight to the implementation with no
			// parceling, so the out arrays of getPlayQueueInfo are filled in place by the
			// implementation.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if ((iin != null) && (iin instanceof IMusicService)) {
				return (IMusicService) iin;
			}
			// The binder belongs to another process, so every method is routed through parcels.
			// Each call to asInterface builds a new Proxy around the same binder.
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			// Each case must consume the data Parcel in exactly the order the matching Proxy
			// method wrote it, after the token. Any mismatch shifts every later read.
			switch (code) {
				// The built-in descriptor query is answered without enforceInterface, because it
				// carries no token.
				case INTERFACE_TRANSACTION: {
					reply.writeString(DESCRIPTOR);
					return true;
				}
				case TRANSACTION_loadDefPlayQueue: {
					// enforceInterface consumes the token the Proxy wrote first, and rejects the
					// call when it differs from DESCRIPTOR.
					data.enforceInterface(DESCRIPTOR);
					// Booleans travel as ints, and any nonzero value is read as true.
					boolean _arg0 = (0 != data.readInt());
					this.loadDefPlayQueue(_arg0);
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_loadPlayQueue: {
					data.enforceInterface(DESCRIPTOR);
					// The five ints arrive as playIndex, artistID, albumID, playlistID and moodID,
					// followed by the startPlay flag, matching the writes in Proxy.loadPlayQueue.
					int _arg0 = data.readInt();
					int _arg1 = data.readInt();
					int _arg2 = data.readInt();
					int _arg3 = data.readInt();
					int _arg4 = data.readInt();
					boolean _arg5 = (0 != data.readInt());
					this.loadPlayQueue(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_getPlayQueueInfo: {
					data.enforceInterface(DESCRIPTOR);
					// Only the lengths of the caller's arrays come across, not their contents. A
					// negative length stands for a null argument. For example, if the client
					// passes int[1] for each argument, five zero-filled arrays of length 1 are
					// allocated here and handed to the implementation to fill.
					int _arg0_length = data.readInt();
					int[] _arg0 = (_arg0_length < 0) ? null : new int[_arg0_length];
					int _arg1_length = data.readInt();
					int[] _arg1 = (_arg1_length < 0) ? null : new int[_arg1_length];
					int _arg2_length = data.readInt();
					int[] _arg2 = (_arg2_length < 0) ? null : new int[_arg2_length];
					int _arg3_length = data.readInt();
					int[] _arg3 = (_arg3_length < 0) ? null : new int[_arg3_length];
					int _arg4_length = data.readInt();
					int[] _arg4 = (_arg4_length < 0) ? null : new int[_arg4_length];
					// The boolean result is written before the arrays, because the Proxy reads it
					// first. The arrays then follow in argument order; writeIntArray writes the
					// length and then the elements, or -1 for a null array.
					boolean _result = this.getPlayQueueInfo(_arg0, _arg1, _arg2, _arg3, _arg4);
					reply.writeNoException();
					reply.writeInt(_result ? 1 : 0);
					reply.writeIntArray(_arg0);
					reply.writeIntArray(_arg1);
					reply.writeIntArray(_arg2);
					reply.writeIntArray(_arg3);
					reply.writeIntArray(_arg4);
					return true;
				}
				case TRANSACTION_getMusicPath: {
					data.enforceInterface(DESCRIPTOR);
					// A null string from the implementation is written as such and read back as
					// null by the Proxy.
					String _result = this.getMusicPath();
					reply.writeNoException();
					reply.writeString(_result);
					return true;
				}
				case TRANSACTION_getTrackID: {
					data.enforceInterface(DESCRIPTOR);
					// The track ID is the only long in the interface, so this case pairs writeLong
					// with readLong in Proxy.getTrackID.
					long _result = this.getTrackID();
					reply.writeNoException();
					reply.writeLong(_result);
					return true;
				}
				case TRANSACTION_getTrackName: {
					data.enforceInterface(DESCRIPTOR);
					String _result = this.getTrackName();
					reply.writeNoException();
					reply.writeString(_result);
					return true;
				}
				case TRANSACTION_getAlbumName: {
					data.enforceInterface(DESCRIPTOR);
					String _result = this.getAlbumName();
					reply.writeNoException();
					reply.writeString(_result);
					return true;
				}
				case TRANSACTION_getArtistName: {
					data.enforceInterface(DESCRIPTOR);
					String _result = this.getArtistName();
					reply.writeNoException();
					reply.writeString(_result);
					return true;
				}
				case TRANSACTION_getArtwork: {
					data.enforceInterface(DESCRIPTOR);
					Bitmap _result = this.getArtwork();
					reply.writeNoException();
					// A leading 1 or 0 tells the Proxy whether a bitmap follows, which is how a
					// null artwork survives the transfer.
					if (_result != null) {
						reply.writeInt(1);
						// PARCELABLE_WRITE_RETURN_VALUE marks the bitmap as a return value when it
						// is written into the reply.
						_result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
					} else {
						reply.writeInt(0);
					}
					return true;
				}
				case TRANSACTION_getPosition: {
					data.enforceInterface(DESCRIPTOR);
					// The position is returned as a plain int; this code does not set its unit.
					int _result = this.getPosition();
					reply.writeNoException();
					reply.writeInt(_result);
					return true;
				}
				case TRANSACTION_getDuration: {
					data.enforceInterface(DESCRIPTOR);
					int _result = this.getDuration();
					reply.writeNoException();
					reply.writeInt(_result);
					return true;
				}
				// The loop and shuffle settings cross as strings exactly as the implementation
				// returns them; no conversion happens on either side.
				case TRANSACTION_getLoopFlag: {
					data.enforceInterface(DESCRIPTOR);
					String _result = this.getLoopFlag();
					reply.writeNoException();
					reply.writeString(_result);
					return true;
				}
				case TRANSACTION_getShuffleFlag: {
					data.enforceInterface(DESCRIPTOR);
					String _result = this.getShuffleFlag();
					reply.writeNoException();
					reply.writeString(_result);
					return true;
				}
				// As with every boolean result, 1 means true and 0 means false, and the Proxy
				// treats any nonzero value as true.
				case TRANSACTION_isInitial: {
					data.enforceInterface(DESCRIPTOR);
					boolean _result = this.isInitial();
					reply.writeNoException();
					reply.writeInt(_result ? 1 : 0);
					return true;
				}
				case TRANSACTION_isReady: {
					data.enforceInterface(DESCRIPTOR);
					boolean _result = this.isReady();
					reply.writeNoException();
					reply.writeInt(_result ? 1 : 0);
					return true;
				}
				case TRANSACTION_isMusicPlaying: {
					data.enforceInterface(DESCRIPTOR);
					boolean _result = this.isMusicPlaying();
					reply.writeNoException();
					reply.writeInt(_result ? 1 : 0);
					return true;
				}
				// The void commands from here on send no arguments and return nothing but the
				// no-exception marker, which the Proxy still reads.
				case TRANSACTION_stop: {
					data.enforceInterface(DESCRIPTOR);
					this.stop();
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_pause: {
					data.enforceInterface(DESCRIPTOR);
					this.pause();
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_play: {
					data.enforceInterface(DESCRIPTOR);
					this.play();
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_prev: {
					data.enforceInterface(DESCRIPTOR);
					this.prev();
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_next: {
					data.enforceInterface(DESCRIPTOR);
					this.next();
					reply.writeNoException();
					return true;
				}
				// The session ID is passed through unchanged as an int.
				case TRANSACTION_getSessionID: {
					data.enforceInterface(DESCRIPTOR);
					int _result = this.getSessionID();
					reply.writeNoException();
					reply.writeInt(_result);
					return true;
				}
				case TRANSACTION_isAudioEffectAvailable: {
					data.enforceInterface(DESCRIPTOR);
					boolean _result = this.isAudioEffectAvailable();
					reply.writeNoException();
					reply.writeInt(_result ? 1 : 0);
					return true;
				}
				case TRANSACTION_suspend: {
					data.enforceInterface(DESCRIPTOR);
					this.suspend();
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
			// Codes outside this interface fall through to Binder.onTransact, which handles the
			// framework's own codes and returns false for anything else.
			return super.onTransact(code, data, reply, flags);
		}

		/** Forwards every call to a binder of another process through Parcels. */
		private static class Proxy implements IMusicService {
			/**
			 * The binder of the remote service. Every Proxy method transacts on it, and asBinder
			 * exposes it to the caller.
			 */
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			@Override
			public void loadDefPlayQueue(boolean startPlay) throws RemoteException {
				// Both parcels come from the shared pool, and the finally block returns them even
				// when transact or readException throws.
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(startPlay ? 1 : 0);
					// Flag 0 makes the call synchronous. The caller blocks until the service's
					// onTransact has run and filled the reply.
					mRemote.transact(Stub.TRANSACTION_loadDefPlayQueue, _data, _reply, 0);
					// readException rethrows an exception the service recorded in the reply. When
					// the call succeeded, it consumes the no-exception marker, so it must come
					// before any result is read.
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void loadPlayQueue(int playIndex, int artistID, int albumID, int playlistID, int moodID, boolean startPlay) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// The write order here is the contract that Stub.onTransact reads back for
					// this code.
					_data.writeInt(playIndex);
					_data.writeInt(artistID);
					_data.writeInt(albumID);
					_data.writeInt(playlistID);
					_data.writeInt(moodID);
					_data.writeInt(startPlay ? 1 : 0);
					mRemote.transact(Stub.TRANSACTION_loadPlayQueue, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public boolean getPlayQueueInfo(int[] playIndex, int[] artistID, int[] albumID, int[] playlistID, int[] moodID) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Only each array's length is sent, with -1 standing for null. The service
					// allocates arrays of these sizes itself, so the values already in the
					// caller's arrays never leave this process.
					_data.writeInt((playIndex == null) ? -1 : playIndex.length);
					_data.writeInt((artistID == null) ? -1 : artistID.length);
					_data.writeInt((albumID == null) ? -1 : albumID.length);
					_data.writeInt((playlistID == null) ? -1 : playlistID.length);
					_data.writeInt((moodID == null) ? -1 : moodID.length);
					mRemote.transact(Stub.TRANSACTION_getPlayQueueInfo, _data, _reply, 0);
					_reply.readException();
					// The boolean result is read before the arrays because Stub.onTransact wrote
					// it first.
					_result = (0 != _reply.readInt());
					_reply.readIntArray(playIndex);
					_reply.readIntArray(artistID);
					_reply.readIntArray(albumID);
					_reply.readIntArray(playlistID);
					_reply.readIntArray(moodID);
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public String getMusicPath() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				String _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getMusicPath, _data, _reply, 0);
					_reply.readException();
					// Returns null when the service returned null.
					_result = _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public long getTrackID() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				long _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getTrackID, _data, _reply, 0);
					_reply.readException();
					// Reads the long that Stub.onTransact wrote with writeLong for this code.
					_result = _reply.readLong();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public String getTrackName() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				String _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getTrackName, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public String getAlbumName() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				String _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getAlbumName, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public String getArtistName() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				String _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getArtistName, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public Bitmap getArtwork() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				Bitmap _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getArtwork, _data, _reply, 0);
					_reply.readException();
					// A 0 flag means the service had no artwork, so null is returned without
					// touching the rest of the reply.
					if (0 != _reply.readInt()) {
						// Bitmap.CREATOR rebuilds the bitmap from the bytes the service wrote with
						// writeToParcel.
						_result = Bitmap.CREATOR.createFromParcel(_reply);
					} else {
						_result = null;
					}
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public int getPosition() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getPosition, _data, _reply, 0);
					_reply.readException();
					// Reads the single int written for this code; position and duration follow the
					// same pattern.
					_result = _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public int getDuration() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getDuration, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public String getLoopFlag() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				String _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getLoopFlag, _data, _reply, 0);
					_reply.readException();
					// The loop flag string is returned exactly as the service produced it,
					// including null.
					_result = _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public String getShuffleFlag() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				String _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getShuffleFlag, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public boolean isInitial() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_isInitial, _data, _reply, 0);
					_reply.readException();
					// The service writes 1 or 0, and any nonzero int is read as true.
					_result = (0 != _reply.readInt());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public boolean isReady() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_isReady, _data, _reply, 0);
					_reply.readException();
					_result = (0 != _reply.readInt());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public boolean isMusicPlaying() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_isMusicPlaying, _data, _reply, 0);
					_reply.readException();
					_result = (0 != _reply.readInt());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public void stop() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Even void commands wait for the reply, so a failure on the service side
					// reaches the caller through readException.
					mRemote.transact(Stub.TRANSACTION_stop, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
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
			public void play() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_play, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void prev() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_prev, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void next() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_next, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public int getSessionID() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getSessionID, _data, _reply, 0);
					_reply.readException();
					// The session ID is read as the single int the service wrote.
					_result = _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public boolean isAudioEffectAvailable() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_isAudioEffectAvailable, _data, _reply, 0);
					_reply.readException();
					// Same int-to-boolean decoding as the other boolean queries.
					_result = (0 != _reply.readInt());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public void suspend() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// suspend and resume carry no arguments and no result; only the exception
					// marker is read back.
					mRemote.transact(Stub.TRANSACTION_suspend, _data, _reply, 0);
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
		 * Codes are numbered from FIRST_CALL_TRANSACTION in a fixed order, and the Proxy and Stub
		 * share these constants. Inserting or reordering an entry renumbers the following methods,
		 * so both ends must be built from the same list.
		 */
		static final int TRANSACTION_loadDefPlayQueue = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_loadPlayQueue = (IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_getPlayQueueInfo = (IBinder.FIRST_CALL_TRANSACTION + 2);
		static final int TRANSACTION_getMusicPath = (IBinder.FIRST_CALL_TRANSACTION + 3);
		static final int TRANSACTION_getTrackID = (IBinder.FIRST_CALL_TRANSACTION + 4);
		static final int TRANSACTION_getTrackName = (IBinder.FIRST_CALL_TRANSACTION + 5);
		static final int TRANSACTION_getAlbumName = (IBinder.FIRST_CALL_TRANSACTION + 6);
		static final int TRANSACTION_getArtistName = (IBinder.FIRST_CALL_TRANSACTION + 7);
		static final int TRANSACTION_getArtwork = (IBinder.FIRST_CALL_TRANSACTION + 8);
		static final int TRANSACTION_getPosition = (IBinder.FIRST_CALL_TRANSACTION + 9);
		static final int TRANSACTION_getDuration = (IBinder.FIRST_CALL_TRANSACTION + 10);
		static final int TRANSACTION_getLoopFlag = (IBinder.FIRST_CALL_TRANSACTION + 11);
		static final int TRANSACTION_getShuffleFlag = (IBinder.FIRST_CALL_TRANSACTION + 12);
		static final int TRANSACTION_isInitial = (IBinder.FIRST_CALL_TRANSACTION + 13);
		static final int TRANSACTION_isReady = (IBinder.FIRST_CALL_TRANSACTION + 14);
		static final int TRANSACTION_isMusicPlaying = (IBinder.FIRST_CALL_TRANSACTION + 15);
		static final int TRANSACTION_stop = (IBinder.FIRST_CALL_TRANSACTION + 16);
		static final int TRANSACTION_pause = (IBinder.FIRST_CALL_TRANSACTION + 17);
		static final int TRANSACTION_play = (IBinder.FIRST_CALL_TRANSACTION + 18);
		static final int TRANSACTION_prev = (IBinder.FIRST_CALL_TRANSACTION + 19);
		static final int TRANSACTION_next = (IBinder.FIRST_CALL_TRANSACTION + 20);
		static final int TRANSACTION_getSessionID = (IBinder.FIRST_CALL_TRANSACTION + 21);
		static final int TRANSACTION_isAudioEffectAvailable = (IBinder.FIRST_CALL_TRANSACTION + 22);
		static final int TRANSACTION_suspend = (IBinder.FIRST_CALL_TRANSACTION + 23);
		static final int TRANSACTION_resume = (IBinder.FIRST_CALL_TRANSACTION + 24);
	}

	/**
	 * Every method declares RemoteException, because through a Proxy a failed transaction or a
	 * dead service process surfaces as that exception.
	 */
	public void loadDefPlayQueue(boolean startPlay) throws RemoteException;
	public void loadPlayQueue(int playIndex, int artistID, int albumID, int playlistID, int moodID, boolean startPlay) throws RemoteException;
	/**
	 * The arrays act as out parameters. The caller allocates them, their contents are not sent to
	 * a remote service, and on return they hold the values the service wrote. The returned boolean
	 * travels separately, ahead of the arrays.
	 */
	public boolean getPlayQueueInfo(int[] playIndex, int[] artistID, int[] albumID, int[] playlistID, int[] moodID) throws RemoteException;
	public String getMusicPath() throws RemoteException;
	public long getTrackID() throws RemoteException;
	public String getTrackName() throws RemoteException;
	public String getAlbumName() throws RemoteException;
	public String getArtistName() throws RemoteException;
	public Bitmap getArtwork() throws RemoteException;
	public int getPosition() throws RemoteException;
	public int getDuration() throws RemoteException;
	public String getLoopFlag() throws RemoteException;
	public String getShuffleFlag() throws RemoteException;
	public boolean isInitial() throws RemoteException;
	public boolean isReady() throws RemoteException;
	public boolean isMusicPlaying() throws RemoteException;
	public void stop() throws RemoteException;
	public void pause() throws RemoteException;
	public void play() throws RemoteException;
	public void prev() throws RemoteException;
	public void next() throws RemoteException;
	public int getSessionID() throws RemoteException;
	public boolean isAudioEffectAvailable() throws RemoteException;
	public void suspend() throws RemoteException;
	public void resume() throws RemoteException;
}
