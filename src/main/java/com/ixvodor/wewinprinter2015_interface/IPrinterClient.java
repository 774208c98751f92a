/*
 * AIDL 接口 IPrinterClient.aidl 的 Java 形式（按 aidl 工具生成代码的写法手写）：打印服务回调客户端的消息
 */
package com.ixvodor.wewinprinter2015_interface;

public interface IPrinterClient extends android.os.IInterface {
	/** Local-side IPC implementation stub class. */
	public static abstract class Stub extends android.os.Binder implements com.ixvodor.wewinprinter2015_interface.IPrinterClient {
		private static final java.lang.String DESCRIPTOR = "com.ixvodor.wewinprinter2015_interface.IPrinterClient";

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		public static com.ixvodor.wewinprinter2015_interface.IPrinterClient asInterface(android.os.IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof com.ixvodor.wewinprinter2015_interface.IPrinterClient))) {
				return ((com.ixvodor.wewinprinter2015_interface.IPrinterClient) iin);
			}
			return new com.ixvodor.wewinprinter2015_interface.IPrinterClient.Stub.Proxy(obj);
		}

		@Override
		public android.os.IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_callIxvodorPrinterClient: {
				data.enforceInterface(DESCRIPTOR);
				this.callIxvodorPrinterClient(data.readString());
				reply.writeNoException();
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements com.ixvodor.wewinprinter2015_interface.IPrinterClient {
			private android.os.IBinder mRemote;

			Proxy(android.os.IBinder remote) {
				mRemote = remote;
			}

			@Override
			public android.os.IBinder asBinder() {
				return mRemote;
			}

			@Override
			public void callIxvodorPrinterClient(java.lang.String message) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(message);
					mRemote.transact(Stub.TRANSACTION_callIxvodorPrinterClient, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}

		static final int TRANSACTION_callIxvodorPrinterClient = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
	}

	public void callIxvodorPrinterClient(java.lang.String message) throws android.os.RemoteException;
}
