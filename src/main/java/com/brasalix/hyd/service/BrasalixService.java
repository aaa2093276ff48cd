/*
 * Binder IPC interface with a single call, checkPermission, that takes a path string and returns a
 * boolean. asInterface hands back the local object when the binder is in this process, and
 * otherwise wraps it in Proxy. Proxy writes the descriptor token and the path, transacts, then
 * reads any reported exception and an int. On the serving side, onTransact checks the token, reads
 * the string, calls the implementation and writes back a no-exception marker and 1 or 0. The write
 * order in Proxy must match the read order in onTransact.
 */
package com.brasalix.hyd.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface BrasalixService extends IInterface{
	/** Local-side IPC implementation stub class. */
	public static abstract class Stub extends Binder implements BrasalixService
	{
	    private static final String DESCRIPTOR = "com.brasalix.hyd.service.BrasalixService";
	    /** Construct the stub and attach it to the interface. */
	    public Stub()
	    {
	        this.attachInterface(this, DESCRIPTOR);
	    }
	    /**
	     * Cast an IBinder object into an com.brasalix.hyd.service.BrasalixService interface,
	     * generating a proxy if needed.
	     */
	    public static BrasalixService asInterface(IBinder obj)
	    {
	        if ((obj == null)) {
	            return null;
	        }
	        // queryLocalInterface is non-null only when the binder lives in this process, so such
	        // calls skip parcel marshalling.
	        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
	        if (((iin != null) && (iin instanceof BrasalixService))) {
	            return ((BrasalixService) iin);
	        }
	        return new Proxy(obj);
	    }
	    @Override
	    public IBinder asBinder()
	    {
	        return this;
	    }
	    @Override
	    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
	    {
	        switch (code) {
	            // INTERFACE_TRANSACTION is the system's descriptor query, answered with
	            // DESCRIPTOR.
	            case INTERFACE_TRANSACTION: {
	                reply.writeString(DESCRIPTOR);
	                return true;
	            }
	            case TRANSACTION_checkPermission: {
	                // enforceInterface throws if the caller's interface token does not match
	                // DESCRIPTOR.
	                data.enforceInterface(DESCRIPTOR);
	                java.lang.String _arg0;
	                _arg0 = data.readString();
	                boolean _result = this.checkPermission(_arg0);
	                reply.writeNoException();
	                // The boolean travels as an int; Proxy treats any nonzero value as true.
	                reply.writeInt(((_result) ? (1) : (0)));
	                return true;
	            }
	        }
	        // Unknown codes fall through to Binder's default handling.
	        return super.onTransact(code, data, reply, flags);
	    }
	    private static class Proxy implements BrasalixService
	    {
	        private IBinder mRemote;
	        Proxy(IBinder remote)
	        {
	            mRemote = remote;
	        }
	        @Override
	        public IBinder asBinder()
	        {
	            return mRemote;
	        }
	        public String getInterfaceDescriptor()
	        {
	            return DESCRIPTOR;
	        }
	        @Override
	        public boolean checkPermission(String path) throws RemoteException
	        {
	            Parcel _data = Parcel.obtain();
	            Parcel _reply = Parcel.obtain();
	            boolean _result;
	            try {
	                _data.writeInterfaceToken(DESCRIPTOR);
	                _data.writeString(path);
	                mRemote.transact(Stub.TRANSACTION_checkPermission, _data, _reply, 0);
	                // Rethrows an exception reported by the remote side before the result int is
	                // read.
	                _reply.readException();
	                _result = ((0 != _reply.readInt()) ? true : false);
	            } finally {
	                _reply.recycle();
	                _data.recycle();
	            }
	            return _result;
	        }
	    }
	    /**
	     * Both sides must use this same code; FIRST_CALL_TRANSACTION is the lowest code open to
	     * user calls.
	     */
	    static final int TRANSACTION_checkPermission = (IBinder.FIRST_CALL_TRANSACTION + 0);
	}
	public boolean checkPermission(String path) throws RemoteException;
}
