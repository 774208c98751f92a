/*
 * AIDL 接口 IShareCallback.aidl 的 Java 形式（按 aidl 工具生成代码的写法手写）
 */
package droid.app.hp.api.share;

public interface IShareCallback extends android.os.IInterface {
	/** Local-side IPC implementation stub class. */
	public static abstract class Stub extends android.os.Binder implements droid.app.hp.api.share.IShareCallback {
		/**
		 * Both sides must use this exact string. enforceInterface rejects a transaction that
		 * carries another token.
		 */
		private static final java.lang.String DESCRIPTOR = "droid.app.hp.api.share.IShareCallback";

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		public static droid.app.hp.api.share.IShareCallback asInterface(android.os.IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			// In the same process the binder is this Stub and is returned directly, so no
			// parceling happens. Across processes the calls go through Proxy.
			android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof droid.app.hp.api.share.IShareCallback))) {
				return ((droid.app.hp.api.share.IShareCallback) iin);
			}
			return new droid.app.hp.api.share.IShareCallback.Stub.Proxy(obj);
		}

		@Override
		public android.os.IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION: {
				// Lets a caller read the descriptor without invoking any method.
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_onSuccess: {
				data.enforceInterface(DESCRIPTOR);
				// The single string is read in the same position the Proxy writes it.
				this.onSuccess(data.readString());
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_onFailure: {
				data.enforceInterface(DESCRIPTOR);
				this.onFailure(data.readString());
				reply.writeNoException();
				return true;
			}
			}
			// Unknown codes go to Binder, which returns false for them.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements droid.app.hp.api.share.IShareCallback {
			private android.os.IBinder mRemote;

			Proxy(android.os.IBinder remote) {
				mRemote = remote;
			}

			@Override
			public android.os.IBinder asBinder() {
				return mRemote;
			}

			@Override
			public void onSuccess(java.lang.String result) throws android.os.RemoteException {
				transact(TRANSACTION_onSuccess, result);
			}

			@Override
			public void onFailure(java.lang.String msg) throws android.os.RemoteException {
				transact(TRANSACTION_onFailure, msg);
			}

			private void transact(int code, java.lang.String arg) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(arg);
					// Flag 0 makes the call synchronous, so it waits for the reply.
					mRemote.transact(code, _data, _reply, 0);
					// Rethrows here any exception the remote side wrote into the reply.
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}

		/**
		 * Codes are positional. Reordering or inserting methods shifts them and breaks peers built
		 * with the old numbering.
		 */
		static final int TRANSACTION_onSuccess = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_onFailure = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
	}

	public void onSuccess(java.lang.String result) throws android.os.RemoteException;

	public void onFailure(java.lang.String msg) throws android.os.RemoteException;
}
