/*
 * Binder contract for asking and changing which packages are locked. Stub is the service side: it
 * attaches itself under DESCRIPTOR, and onTransact reads each call's arguments from the parcel in
 * the order Proxy writes them, calls the matching method and writes the result. asInterface
 * returns the object itself when the binder lives in the same process, and otherwise wraps it in
 * Proxy, which sends each call through transact. Both sides must agree on the transaction codes
 * and on the order of the arguments.
 */
package com.doit.aar.applock;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * The lock service's binder interface, "key_applock" in the app's binder registry.
 */
public interface IAppLockService extends IInterface {

    boolean isLocked(String packageName) throws RemoteException;

    void setLocked(String packageName, boolean locked) throws RemoteException;

    List<String> getLockedApps() throws RemoteException;

    abstract class Stub extends Binder implements IAppLockService {
        private static final String DESCRIPTOR = "com.doit.aar.applock.IAppLockService";
        /**
         * The codes count up from FIRST_CALL_TRANSACTION; Proxy and onTransact use the same
         * constants, and renumbering them breaks calls from another process that uses the old
         * numbers.
         */
        static final int TRANSACTION_isLocked = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_setLocked = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getLockedApps = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAppLockService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // In the same process queryLocalInterface returns the Stub attached in the
            // constructor, so calls run directly without parcels.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IAppLockService) {
                return (IAppLockService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_isLocked:
                    // Throws if the caller's interface token, written by writeInterfaceToken, is
                    // not this DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    boolean locked = isLocked(data.readString());
                    reply.writeNoException();
                    // A boolean travels as an int: 1 for true, 0 for false.
                    reply.writeInt(locked ? 1 : 0);
                    return true;
                case TRANSACTION_setLocked:
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the package and then the flag, the order in which Proxy.call writes
                    // them.
                    setLocked(data.readString(), data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getLockedApps:
                    data.enforceInterface(DESCRIPTOR);
                    List<String> apps = getLockedApps();
                    reply.writeNoException();
                    reply.writeStringList(apps);
                    return true;
                // Answers the standard interface query with the descriptor, so a caller can ask
                // which interface this binder implements.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IAppLockService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Writes the token and, when the package is non-null, the package followed by the
             * value; getLockedApps passes null, so only the token is sent. The reply is returned
             * still open, and each caller reads it and then recycles it.
             */
            private Parcel call(int code, String packageName, int value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (packageName != null) {
                        data.writeString(packageName);
                        data.writeInt(value);
                    }
                    remote.transact(code, data, reply, 0);
                    // Rethrows an exception that the service side wrote into the reply;
                    // writeNoException on that side makes this a no-op.
                    reply.readException();
                    return reply;
                } finally {
                    // Only data is recycled here, because on success the reply is still being read
                    // by the caller.
                    data.recycle();
                }
            }

            @Override
            public boolean isLocked(String packageName) throws RemoteException {
                Parcel reply = call(TRANSACTION_isLocked, packageName, 0);
                boolean locked = reply.readInt() != 0;
                reply.recycle();
                return locked;
            }

            @Override
            public void setLocked(String packageName, boolean locked) throws RemoteException {
                call(TRANSACTION_setLocked, packageName, locked ? 1 : 0).recycle();
            }

            @Override
            public List<String> getLockedApps() throws RemoteException {
                Parcel reply = call(TRANSACTION_getLockedApps, null, 0);
                // Reads the list that onTransact wrote with writeStringList.
                List<String> apps = reply.createStringArrayList();
                reply.recycle();
                return apps;
            }
        }
    }
}
