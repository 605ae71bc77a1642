/*
 * Defines a Binder interface with two calls, startService taking an optional Intent and
 * verifyPackage taking a package name and returning a boolean, plus the Stub and Proxy classes
 * that carry those calls between processes. A caller gets an IDefaultBinder from asInterface. A
 * Stub registered in the same process is returned directly, and any other binder is wrapped in
 * Proxy, which packs the interface token and arguments into a Parcel and transacts. On the
 * receiving side, Stub.onTransact checks the token, reads the arguments in the same order, runs
 * the concrete method and writes the reply. Both sides depend on the same descriptor string and
 * the transaction codes declared at the end of Stub.
 */
package taltetra;

import android.content.Intent;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDefaultBinder extends IInterface {

    void startService(Intent intent) throws RemoteException;
    boolean verifyPackage(String packageName) throws RemoteException;


    public static abstract class Stub extends android.os.Binder implements IDefaultBinder {
        public Stub() {
            // Registering the descriptor lets queryLocalInterface return this object itself, so
            // asInterface hands back the Stub with no Parcel marshalling when caller and
            // implementation share a process.
            this.attachInterface(this, "com.albeno.servicemanager.IDefaultBinder");
        }

        public static IDefaultBinder asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                // A null binder gives a null result rather than a Proxy, so callers must check it.
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface("com.albeno.servicemanager.IDefaultBinder");
            if (((iin != null) && (iin instanceof IDefaultBinder))) {
                return ((IDefaultBinder) iin);
            }
            // No local object under this descriptor means the calls must cross the binder, so they
            // go through a Proxy that holds the raw IBinder.
            return new IDefaultBinder.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString("com.albeno.servicemanager.IDefaultBinder");
                    return true;
                }
                case TRANSACTION_startService: {
                    data.enforceInterface("com.albeno.servicemanager.IDefaultBinder");
                    Intent _arg0;
                    // The leading int is the null flag written by Proxy.startService: 0 means no
                    // Intent follows and the implementation receives null, and any other value
                    // means a parcelled Intent comes next.
                    if ((0 != data.readInt())) {
                        _arg0 = Intent.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.startService(_arg0);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_verifyPackage:{
                    data.enforceInterface("com.albeno.servicemanager.IDefaultBinder");
                    String arg0 = data.readString();
                    boolean result = this.verifyPackage(arg0);
                    // The no-exception marker goes before the result because Proxy.verifyPackage
                    // calls readException first and only then readInt.
                    reply.writeNoException();
                    // Booleans travel as ints, true as 1 and false as 0, and Proxy decodes them
                    // with != 0.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
            }
            // Codes not matched above are passed to the Binder base class.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IDefaultBinder {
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
                    // The token must equal the descriptor that enforceInterface checks in
                    // onTransact, or the receiving side throws SecurityException instead of
                    // running the call.
                    _data.writeInterfaceToken("com.albeno.servicemanager.IDefaultBinder");
                    if ((intent != null)) {
                        _data.writeInt(1);
                        intent.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flags 0 makes this a blocking two-way call, so _reply is filled before
                    // readException rethrows any exception the remote side wrote.
                    mRemote.transact(Stub.TRANSACTION_startService, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Both Parcels come from a pool and are recycled in finally, even when
                    // transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean verifyPackage(String packageName) throws RemoteException {

                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.albeno.servicemanager.IDefaultBinder");
                    _data.writeString(packageName);
                    mRemote.transact(Stub.TRANSACTION_verifyPackage, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

        }

        /**
         * Proxy writes these codes and onTransact switches on them, so both sides must use the
         * same offsets from FIRST_CALL_TRANSACTION.
         */
        static final int TRANSACTION_startService = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_verifyPackage= (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    }
}
