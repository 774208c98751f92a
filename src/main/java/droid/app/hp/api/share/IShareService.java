/*
 * AIDL 接口 IShareService.aidl 的 Java 形式（按 aidl 工具生成代码的写法手写）
 * 平台向其他应用共享账号、服务器等信息的远程服务接口，由 ShareService 实现
 */
package droid.app.hp.api.share;

public interface IShareService extends android.os.IInterface {
	/** Local-side IPC implementation stub class. */
	public static abstract class Stub extends android.os.Binder implements droid.app.hp.api.share.IShareService {
		/**
		 * Client and service must use this exact string. enforceInterface rejects transactions
		 * written with another token.
		 */
		private static final java.lang.String DESCRIPTOR = "droid.app.hp.api.share.IShareService";

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		public static droid.app.hp.api.share.IShareService asInterface(android.os.IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			// A same-process binder is the Stub itself and is used directly. Other binders are
			// wrapped in Proxy, which parcels every call.
			android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof droid.app.hp.api.share.IShareService))) {
				return ((droid.app.hp.api.share.IShareService) iin);
			}
			return new droid.app.hp.api.share.IShareService.Stub.Proxy(obj);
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
			case TRANSACTION_request: {
				data.enforceInterface(DESCRIPTOR);
				// Each case reads arguments in exactly the order the Proxy writes them. Changing
				// one side alone shifts every argument.
				this.request(data.readString());
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_registerCallback: {
				data.enforceInterface(DESCRIPTOR);
				// The callback arrives as a binder and is wrapped through IShareCallback.Stub. A
				// null binder gives a null callback.
				this.registerCallback(droid.app.hp.api.share.IShareCallback.Stub.asInterface(data.readStrongBinder()));
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_recordAppUse: {
				data.enforceInterface(DESCRIPTOR);
				// Four strings are read in a fixed order: appId, appType, appName, appVersion.
				java.lang.String _arg0 = data.readString();
				java.lang.String _arg1 = data.readString();
				java.lang.String _arg2 = data.readString();
				java.lang.String _arg3 = data.readString();
				this.recordAppUse(_arg0, _arg1, _arg2, _arg3);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_callService: {
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _arg0 = data.readString();
				java.lang.String _arg1 = data.readString();
				this.callService(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_uploadLog: {
				data.enforceInterface(DESCRIPTOR);
				// Five strings are read in a fixed order, with filePath last.
				java.lang.String _arg0 = data.readString();
				java.lang.String _arg1 = data.readString();
				java.lang.String _arg2 = data.readString();
				java.lang.String _arg3 = data.readString();
				java.lang.String _arg4 = data.readString();
				this.uploadLog(_arg0, _arg1, _arg2, _arg3, _arg4);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_registerWithActionCallback: {
				data.enforceInterface(DESCRIPTOR);
				// Same as registerCallback, but the callback is wrapped through
				// IShareCallbackWithAction.Stub.
				this.registerWithActionCallback(droid.app.hp.api.share.IShareCallbackWithAction.Stub.asInterface(data.readStrongBinder()));
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_isRunning: {
				data.enforceInterface(DESCRIPTOR);
				boolean _result = this.isRunning(data.readString());
				reply.writeNoException();
				// A boolean travels as an int, 1 for true and 0 for false.
				reply.writeInt(((_result) ? (1) : (0)));
				return true;
			}
			case TRANSACTION_recordModuleUse: {
				data.enforceInterface(DESCRIPTOR);
				this.recordModuleUse(data.readString());
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_getToken: {
				data.enforceInterface(DESCRIPTOR);
				// The result goes after writeNoException, so the Proxy reads it after
				// readException.
				java.lang.String _result = this.getToken(data.readString());
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			}
			// Unknown codes go to Binder, which returns false for them.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements droid.app.hp.api.share.IShareService {
			private android.os.IBinder mRemote;

			Proxy(android.os.IBinder remote) {
				mRemote = remote;
			}

			@Override
			public android.os.IBinder asBinder() {
				return mRemote;
			}

			/** 写入参数（回调接口写作 Binder，其余为字符串），调用远端；返回已读过异常的应答，由调用方回收 */
			private android.os.Parcel call(int code, android.os.IInterface callback, java.lang.String... args)
					throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Only the two register calls write a binder. For every other code the
					// callback argument is ignored and only the strings are written.
					if (code == TRANSACTION_registerCallback || code == TRANSACTION_registerWithActionCallback) {
						// A null callback is sent as a null binder, and the service side then
						// receives null.
						_data.writeStrongBinder(((callback != null)) ? (callback.asBinder()) : (null));
					}
					for (java.lang.String arg : args) {
						_data.writeString(arg);
					}
					// Flag 0 makes the call synchronous, so it blocks until the service replies.
					mRemote.transact(code, _data, _reply, 0);
					_reply.readException();
				} catch (android.os.RemoteException | RuntimeException e) {
					// On failure the reply is recycled here because the caller never receives it.
					// On success the caller owns the reply and must recycle it.
					_reply.recycle();
					throw e;
				} finally {
					// The request parcel is recycled on both success and failure.
					_data.recycle();
				}
				return _reply;
			}

			@Override
			public void request(java.lang.String request) throws android.os.RemoteException {
				// Void methods read nothing from the reply and recycle it at once.
				call(TRANSACTION_request, null, request).recycle();
			}

			@Override
			public void registerCallback(droid.app.hp.api.share.IShareCallback callback) throws android.os.RemoteException {
				call(TRANSACTION_registerCallback, callback).recycle();
			}

			@Override
			public void recordAppUse(java.lang.String appId, java.lang.String appType, java.lang.String appName,
					java.lang.String appVersion) throws android.os.RemoteException {
				call(TRANSACTION_recordAppUse, null, appId, appType, appName, appVersion).recycle();
			}

			@Override
			public void callService(java.lang.String action, java.lang.String params) throws android.os.RemoteException {
				call(TRANSACTION_callService, null, action, params).recycle();
			}

			@Override
			public void uploadLog(java.lang.String appId, java.lang.String appType, java.lang.String appName,
					java.lang.String appVersion, java.lang.String filePath) throws android.os.RemoteException {
				call(TRANSACTION_uploadLog, null, appId, appType, appName, appVersion, filePath).recycle();
			}

			@Override
			public void registerWithActionCallback(droid.app.hp.api.share.IShareCallbackWithAction callback)
					throws android.os.RemoteException {
				call(TRANSACTION_registerWithActionCallback, callback).recycle();
			}

			@Override
			public boolean isRunning(java.lang.String pkgName) throws android.os.RemoteException {
				android.os.Parcel _reply = call(TRANSACTION_isRunning, null, pkgName);
				try {
					// Any non-zero value counts as true, which matches the 1/0 written by
					// onTransact.
					return (0 != _reply.readInt());
				} finally {
					_reply.recycle();
				}
			}

			@Override
			public void recordModuleUse(java.lang.String param) throws android.os.RemoteException {
				call(TRANSACTION_recordModuleUse, null, param).recycle();
			}

			@Override
			public java.lang.String getToken(java.lang.String packageName) throws android.os.RemoteException {
				android.os.Parcel _reply = call(TRANSACTION_getToken, null, packageName);
				try {
					// Reads the string written after writeNoException. It may be null if the
					// service returned null.
					return _reply.readString();
				} finally {
					_reply.recycle();
				}
			}
		}

		/**
		 * Codes are positional and must match the service's numbering. Inserting or reordering a
		 * method breaks older peers.
		 */
		static final int TRANSACTION_request = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_registerCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_recordAppUse = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
		static final int TRANSACTION_callService = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
		static final int TRANSACTION_uploadLog = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
		static final int TRANSACTION_registerWithActionCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
		static final int TRANSACTION_isRunning = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
		static final int TRANSACTION_recordModuleUse = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
		static final int TRANSACTION_getToken = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
	}

	public void request(java.lang.String request) throws android.os.RemoteException;

	public void registerCallback(droid.app.hp.api.share.IShareCallback callback) throws android.os.RemoteException;

	public void recordAppUse(java.lang.String appId, java.lang.String appType, java.lang.String appName,
			java.lang.String appVersion) throws android.os.RemoteException;

	public void callService(java.lang.String action, java.lang.String params) throws android.os.RemoteException;

	public void uploadLog(java.lang.String appId, java.lang.String appType, java.lang.String appName,
			java.lang.String appVersion, java.lang.String filePath) throws android.os.RemoteException;

	public void registerWithActionCallback(droid.app.hp.api.share.IShareCallbackWithAction callback)
			throws android.os.RemoteException;

	public boolean isRunning(java.lang.String pkgName) throws android.os.RemoteException;

	public void recordModuleUse(java.lang.String param) throws android.os.RemoteException;

	public java.lang.String getToken(java.lang.String packageName) throws android.os.RemoteException;
}
