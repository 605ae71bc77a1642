/*
 * Defines a Binder interface for starting and stopping a service, each call taking an optional
 * Intent and returning nothing, with a Stub for the receiving side and a Proxy for the calling
 * side. asInterface returns the local Stub when one is registered under the descriptor in this
 * process, and otherwise a Proxy that turns each call into a Parcel transaction. Both calls use
 * the same wire layout: interface token, an int null flag, then the Intent if the flag is
 * non-zero. The descriptor passed to attachInterface, queryLocalInterface, writeInterfaceToken and
 * enforceInterface has to be the identical string everywhere, spelling included, and the
 * transaction codes at the end of Stub must match on both sides.
 */
package taltetra;

import android.content.Intent;
import android.os.IInterface;
import android.os.RemoteException;

public interface IServiceManager extends IInterface {

    void startService(Intent intent) throws RemoteException;
    void stopService(Intent intent) throws RemoteException;


    public static abstract class Stub extends android.os.Binder implements IServiceManager {
        public Stub() {
            // Attaching this object under the descriptor is what lets asInterface find it through
            // queryLocalInterface and skip the Proxy within one process.
            this.attachInterface(this, "com.albeno.servicemanager.ISeviceManager");
        }

        public static IServiceManager asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface("com.albeno.servicemanager.ISeviceManager");
            // The instanceof check makes sure a local object registered under the same descriptor
            // really implements this interface before it is cast.
            if (((iin != null) && (iin instanceof IServiceManager))) {
                return ((IServiceManager) iin);
            }
            return new IServiceManager.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // Answering the interface query with the descriptor lets a client check which
                    // interface this binder serves.
                    reply.writeString("com.albeno.servicemanager.ISeviceManager");
                    return true;
                }
                case TRANSACTION_startService: {
                    // enforceInterface throws SecurityException if the token written by the caller
                    // is not this exact descriptor.
                    data.enforceInterface("com.albeno.servicemanager.ISeviceManager");
                    Intent _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = Intent.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.startService(_arg0);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_stopService: {
                    data.enforceInterface("com.albeno.servicemanager.ISeviceManager");
                    Intent _arg0;
                    // Same null-flag layout as startService: for example, Proxy.stopService(null)
                    // writes only the token and 0, so the implementation here receives a null
                    // Intent.
                    if ((0 != data.readInt())) {
                        _arg0 = Intent.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.stopService(_arg0);
                    // Writing the no-exception marker is required even for void calls, because the
                    // Proxy always calls readException on the reply.
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not handled above are passed to the Binder base class.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IServiceManager {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void startService(Intent intent) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.albeno.servicemanager.ISeviceManager");
                    // The int written first is the flag that onTransact tests before it reads an
                    // Intent, so the flag and the Intent must stay in this order.
                    if ((intent != null)) {
                        _data.writeInt(1);
                        intent.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_startService, _data, _reply, 0);
                    // readException rethrows on this thread an exception the remote startService
                    // reported through the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void stopService(Intent intent) throws RemoteException {

                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.albeno.servicemanager.ISeviceManager");
                    if ((intent != null)) {
                        _data.writeInt(1);
                        intent.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_stopService, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Recycling in finally returns both pooled Parcels even if transact throws
                    // RemoteException.
                    _reply.recycle();
                    _data.recycle();
                }
            }

        }

        /**
         * Proxy writes these codes and onTransact switches on them, so a reordering must be made
         * on both sides.
         */
        static final int TRANSACTION_startService = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_stopService = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    }
}
