/*
 * AIDL 接口 IService.aidl 的 Java 形式（按 aidl 工具生成代码的写法手写）：H50 打印服务，按绑定时
 * Intent 带的标签内容打印，返回结果提示文字
 */
package Jack.IxvodorPrinterHelper;

/**
 * Binder interface for the print service. The descriptor string must be identical in Stub and
 * Proxy, because enforceInterface rejects calls whose token does not match.
 */
public interface IService extends android.os.IInterface {
	/** Local-side IPC implementation stub class. */
	public static abstract class Stub extends android.os.Binder implements Jack.IxvodorPrinterHelper.IService {
		private static final java.lang.String DESCRIPTOR = "Jack.IxvodorPrinterHelper.IService";

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Returns the object itself when the binder lives in this process, so no parcels are used.
		 * Otherwise returns a Proxy. A null binder gives null.
		 */
		public static Jack.IxvodorPrinterHelper.IService asInterface(android.os.IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof Jack.IxvodorPrinterHelper.IService))) {
				return ((Jack.IxvodorPrinterHelper.IService) iin);
			}
			return new Jack.IxvodorPrinterHelper.IService.Stub.Proxy(obj);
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
			case TRANSACTION_callMethodInService: {
				// Checks the token that Proxy wrote with writeInterfaceToken.
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _result = this.callMethodInService();
				// This must be written before the result, because Proxy calls readException before
				// readString.
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements Jack.IxvodorPrinterHelper.IService {
			private android.os.IBinder mRemote;

			Proxy(android.os.IBinder remote) {
				mRemote = remote;
			}

			@Override
			public android.os.IBinder asBinder() {
				return mRemote;
			}

			@Override
			public java.lang.String callMethodInService() throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_callMethodInService, _data, _reply, 0);
					_reply.readException();
					return _reply.readString();
				} finally {
					// Both parcels go back to the pool here, even when transact throws.
					_reply.recycle();
					_data.recycle();
				}
			}
		}

		/**
		 * Codes start at FIRST_CALL_TRANSACTION. Stub and Proxy must use the same value.
		 */
		static final int TRANSACTION_callMethodInService = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
	}

	public java.lang.String callMethodInService() throws android.os.RemoteException;
}
