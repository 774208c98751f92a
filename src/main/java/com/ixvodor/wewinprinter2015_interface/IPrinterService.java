/*
 * AIDL 接口 IPrinterService.aidl 的 Java 形式（按 aidl 工具生成代码的写法手写）：串口打印服务，
 * 注册客户端回调、查询打印机占用状态、转发打印指令并返回打印机应答
 */
package com.ixvodor.wewinprinter2015_interface;

public interface IPrinterService extends android.os.IInterface {
	/** Local-side IPC implementation stub class. */
	public static abstract class Stub extends android.os.Binder implements com.ixvodor.wewinprinter2015_interface.IPrinterService {
		private static final java.lang.String DESCRIPTOR = "com.ixvodor.wewinprinter2015_interface.IPrinterService";

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		public static com.ixvodor.wewinprinter2015_interface.IPrinterService asInterface(android.os.IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof com.ixvodor.wewinprinter2015_interface.IPrinterService))) {
				return ((com.ixvodor.wewinprinter2015_interface.IPrinterService) iin);
			}
			return new com.ixvodor.wewinprinter2015_interface.IPrinterService.Stub.Proxy(obj);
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
			case TRANSACTION_register: {
				data.enforceInterface(DESCRIPTOR);
				this.register(com.ixvodor.wewinprinter2015_interface.IPrinterClient.Stub.asInterface(data.readStrongBinder()));
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_queryWorkingDev: {
				data.enforceInterface(DESCRIPTOR);
				int _result = this.queryWorkingDev();
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_callIxvodorPrinterService: {
				data.enforceInterface(DESCRIPTOR);
				byte[] _result = this.callIxvodorPrinterService(data.createByteArray());
				reply.writeNoException();
				reply.writeByteArray(_result);
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements com.ixvodor.wewinprinter2015_interface.IPrinterService {
			private android.os.IBinder mRemote;

			Proxy(android.os.IBinder remote) {
				mRemote = remote;
			}

			@Override
			public android.os.IBinder asBinder() {
				return mRemote;
			}

			@Override
			public void register(com.ixvodor.wewinprinter2015_interface.IPrinterClient client) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder((((client != null)) ? (client.asBinder()) : (null)));
					mRemote.transact(Stub.TRANSACTION_register, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public int queryWorkingDev() throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_queryWorkingDev, _data, _reply, 0);
					_reply.readException();
					return _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public byte[] callIxvodorPrinterService(byte[] sendByte) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeByteArray(sendByte);
					mRemote.transact(Stub.TRANSACTION_callIxvodorPrinterService, _data, _reply, 0);
					_reply.readException();
					return _reply.createByteArray();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}

		static final int TRANSACTION_register = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_queryWorkingDev = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_callIxvodorPrinterService = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
	}

	public void register(com.ixvodor.wewinprinter2015_interface.IPrinterClient client) throws android.os.RemoteException;

	public int queryWorkingDev() throws android.os.RemoteException;

	public byte[] callIxvodorPrinterService(byte[] sendByte) throws android.os.RemoteException;
}
