/*
 * Defines the CPU temperature binder interface together with its stub and proxy. A caller holding
 * an IBinder calls asInterface: in the same process it gets the Stub object itself; across
 * processes it gets a Proxy. The Proxy writes the interface token and any arguments into a Parcel,
 * sends a numbered transaction and reads the reply. Stub.onTransact reverses that on the serving
 * side: it checks the token, calls the matching method and writes the result. Both sides must
 * agree on each transaction number and on the order and type of every value.
 */
package taltetra;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICpuTemp extends IInterface {
    public float getCpuTemp() throws RemoteException;
    public void startMonitoring() throws RemoteException;
    public void stopMonitoring() throws RemoteException;
    public void resetMonitoring() throws RemoteException;
    public boolean isMonitoring() throws RemoteException;
    public float getCpuTempAdjusted(float temp) throws RemoteException;
    public float getAverageCpuTemp() throws RemoteException;
    public boolean isThrottling() throws RemoteException;
    public boolean isOverheated() throws RemoteException;

    /**
     * Base for the serving side. Subclasses such as CpuTempBinder supply the nine methods, and
     * this class turns incoming transactions into calls on them.
     */
    public static abstract class Stub extends Binder implements ICpuTemp {
        /**
         * Every Proxy call writes this as the token and every numbered case checks it, so both
         * sides must use the same text.
         */
        private static final String DESCRIPTOR = "com.xman.device.cpu.ICpuTemp";

        public Stub() {
            // Registering this object under the descriptor lets queryLocalInterface find it when
            // the binder is used inside its own process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ICpuTemp asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }

            // A local match skips parceling entirely, so same-process calls run directly on the
            // implementation.
            IInterface in = binder.queryLocalInterface(DESCRIPTOR);
            if (in != null && (in instanceof ICpuTemp)) {
                return (ICpuTemp) in;
            }

            // Anything else, such as a binder from another process, is wrapped so that its calls
            // go through transact.
            return new ICpuTemp.Stub.Proxy(binder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flag) throws RemoteException {
            switch (code) {
                // The standard interface query is answered with the descriptor, which tells the
                // asker what interface this binder serves.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                // Codes 1 to 9 follow the interface's method order and match the numbers each
                // Proxy method sends.
                case 1: {
                    // enforceInterface throws a SecurityException when the token in the parcel
                    // differs from the descriptor, so the method is never reached for a mismatched
                    // call.
                    data.enforceInterface(DESCRIPTOR);

                    float temp = getCpuTemp();

                    // writeNoException goes first because Proxy calls readException before it
                    // reads the value.
                    reply.writeNoException();
                    reply.writeFloat(temp);
                    return true;
                }
                case 2: {
                    data.enforceInterface(DESCRIPTOR);

                    startMonitoring();

                    reply.writeNoException();
                    return true;
                }
                case 3: {
                    data.enforceInterface(DESCRIPTOR);

                    stopMonitoring();

                    reply.writeNoException();
                    return true;
                }
                case 4: {
                    data.enforceInterface(DESCRIPTOR);

                    resetMonitoring();

                    reply.writeNoException();
                    return true;
                }
                case 5: {
                    data.enforceInterface(DESCRIPTOR);

                    boolean result = isMonitoring();

                    reply.writeNoException();
                    // Booleans travel as an int, 1 for true and 0 for false.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 6: {
                    data.enforceInterface(DESCRIPTOR);

                    // The single float argument is read right after the token, the same position
                    // where Proxy wrote it.
                    float sourceTemp = data.readFloat();
                    float temp = getCpuTempAdjusted(sourceTemp);

                    reply.writeNoException();
                    reply.writeFloat(temp);
                    return true;
                }
                case 7: {
                    data.enforceInterface(DESCRIPTOR);

                    float temp = getAverageCpuTemp();

                    reply.writeNoException();
                    reply.writeFloat(temp);
                    return true;
                }
                case 8: {
                    data.enforceInterface(DESCRIPTOR);

                    boolean result = isThrottling();

                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 9: {
                    data.enforceInterface(DESCRIPTOR);

                    boolean result = isOverheated();

                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                default:
                    break;
            }

            // Unknown codes fall back to Binder's own handling.
            return super.onTransact(code, data, reply, flag);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements ICpuTemp {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder rather than this proxy, so the real binder can be
                // passed on or compared.
                return remote;
            }

            @Override
            public float getCpuTemp() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                // The initial 0 is never returned: on failure the exception leaves the method
                // before the return.
                float temp = 0f;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    remote.transact(1, _data, _reply, 0);

                    // readException rethrows any exception the serving side wrote, before any
                    // result is read.
                    _reply.readException();
                    temp = _reply.readFloat();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return temp;
            }

            @Override
            public void startMonitoring() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    remote.transact(2, _data, _reply, 0);

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void stopMonitoring() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    remote.transact(3, _data, _reply, 0);

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void resetMonitoring() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    remote.transact(4, _data, _reply, 0);

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isMonitoring() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean result = false;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    remote.transact(5, _data, _reply, 0);

                    _reply.readException();
                    // The serving side writes 1 or 0, and any non-zero int reads as true.
                    result = (_reply.readInt() != 0);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }

            @Override
            public float getCpuTempAdjusted(float temp) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                float result = 0f;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    // The argument is written after the token, which is the order onTransact reads
                    // them in.
                    _data.writeFloat(temp);

                    remote.transact(6, _data, _reply, 0);

                    _reply.readException();
                    result = _reply.readFloat();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }

            @Override
            public float getAverageCpuTemp() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                float result = 0f;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    remote.transact(7, _data, _reply, 0);

                    _reply.readException();
                    result = _reply.readFloat();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }

            @Override
            public boolean isThrottling() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean result = false;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    remote.transact(8, _data, _reply, 0);

                    _reply.readException();
                    result = (_reply.readInt() != 0);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }

            @Override
            public boolean isOverheated() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean result = false;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    remote.transact(9, _data, _reply, 0);

                    _reply.readException();
                    result = (_reply.readInt() != 0);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }
        }
    }
}
