/*
 * Binder IPC glue for a billing service with five calls. A caller turns a bound service's IBinder
 * into this interface with Stub.asInterface, which returns the local object when the binder lives
 * in this process and otherwise wraps it in a Proxy. Each Proxy method writes the interface token
 * and its arguments into a Parcel, sends them under a transaction code, then reads back an
 * exception header and the result. On the service side, Stub.onTransact checks the token, reads
 * the arguments in the same order and calls the abstract method the service implements. Both ends
 * must agree on the codes and on the order and kind of every field.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The Play in-app billing (v3) service interface, written out as the AIDL compiler would generate
 * it from IInAppBillingService.aidl: the interface, its Stub with asInterface, and the Proxy that
 * marshals each call to the bound service.
 */
public interface IInAppBillingService extends IInterface {

    /** Local-side IPC implementation stub class. */
    abstract class Stub extends Binder implements IInAppBillingService {
        /**
         * Interface token. Every Proxy call writes it first, and onTransact checks it with
         * enforceInterface, so a parcel carrying a different token is refused and both ends must
         * use the same string.
         */
        private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

        /**
         * Transaction codes are the method positions counted from FIRST_CALL_TRANSACTION. Proxy
         * and onTransact share these constants, so renumbering one changes both sides together,
         * and a peer built with the old numbers would then receive the wrong calls.
         */
        static final int TRANSACTION_isBillingSupported = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getSkuDetails = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getBuyIntent = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getPurchases = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_consumePurchase = IBinder.FIRST_CALL_TRANSACTION + 4;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface on its own binder
            // returns it; this is what lets asInterface skip the Proxy within one process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Casts an IBinder object into an IInAppBillingService interface, generating a proxy if
         * needed.
         */
        public static IInAppBillingService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A non-null answer means the binder is an object in this process. It is returned
            // directly, and its calls become plain method calls with no parceling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IInAppBillingService) {
                return (IInAppBillingService) iin;
            }
            // A remote binder, or a local one registered under another descriptor, is wrapped so
            // that every call goes through transact.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the descriptor query with DESCRIPTOR alone, with no enforceInterface
                // check and no exception header.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_isBillingSupported: {
                    data.enforceInterface(DESCRIPTOR);
                    // Arguments are read in the order Proxy writes them: apiVersion, packageName,
                    // type. Java evaluates call arguments from left to right, which keeps the
                    // reads in that order.
                    int result = this.isBillingSupported(data.readInt(), data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getSkuDetails: {
                    data.enforceInterface(DESCRIPTOR);
                    int apiVersion = data.readInt();
                    String packageName = data.readString();
                    String type = data.readString();
                    // A leading int says whether a Bundle follows. A 0 means the caller passed
                    // null, and any other value means a parceled Bundle comes next, matching the 1
                    // or 0 that Proxy.getSkuDetails writes.
                    Bundle skusBundle = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    writeBundle(reply, this.getSkuDetails(apiVersion, packageName, type, skusBundle));
                    return true;
                }
                case TRANSACTION_getBuyIntent: {
                    data.enforceInterface(DESCRIPTOR);
                    // Five fields, read in Proxy order: apiVersion, packageName, sku, type,
                    // developerPayload.
                    writeBundle(reply, this.getBuyIntent(data.readInt(), data.readString(), data.readString(),
                            data.readString(), data.readString()));
                    return true;
                }
                case TRANSACTION_getPurchases: {
                    data.enforceInterface(DESCRIPTOR);
                    writeBundle(reply, this.getPurchases(data.readInt(), data.readString(), data.readString(),
                            data.readString()));
                    return true;
                }
                case TRANSACTION_consumePurchase: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = this.consumePurchase(data.readInt(), data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
            }
            // Codes not handled here go to Binder's default handling, which returns false for
            // codes it does not know.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Writes the reply layout that Proxy.readBundle expects: an empty exception header, then 1
         * followed by the Bundle, or a single 0 for null.
         */
        private static void writeBundle(Parcel reply, Bundle result) {
            reply.writeNoException();
            if (result != null) {
                reply.writeInt(1);
                result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
            } else {
                reply.writeInt(0);
            }
        }

        private static class Proxy implements IInAppBillingService {
            /**
             * Binder that calls are sent to. asBinder returns this binder rather than the proxy
             * itself.
             */
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException {
                // Both parcels come from the pool and are returned to it in the finally block,
                // even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(apiVersion);
                    data.writeString(packageName);
                    data.writeString(type);
                    // Flags 0 makes a two-way call, so transact blocks until the service has
                    // written its reply.
                    mRemote.transact(TRANSACTION_isBillingSupported, data, reply, 0);
                    // readException rethrows an exception that the service reported in place of a
                    // result. It must run before readInt, because writeNoException puts its header
                    // first in the reply.
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(apiVersion);
                    data.writeString(packageName);
                    data.writeString(type);
                    // A null Bundle is sent as a single 0; otherwise 1 is written and then the
                    // Bundle, which is the layout onTransact reads.
                    if (skusBundle != null) {
                        data.writeInt(1);
                        skusBundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_getSkuDetails, data, reply, 0);
                    return readBundle(reply);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(apiVersion);
                    data.writeString(packageName);
                    data.writeString(sku);
                    data.writeString(type);
                    data.writeString(developerPayload);
                    mRemote.transact(TRANSACTION_getBuyIntent, data, reply, 0);
                    return readBundle(reply);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(apiVersion);
                    data.writeString(packageName);
                    data.writeString(type);
                    // continuationToken may be null; writeString carries the null across, and
                    // readString on the service side returns null.
                    data.writeString(continuationToken);
                    mRemote.transact(TRANSACTION_getPurchases, data, reply, 0);
                    return readBundle(reply);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(apiVersion);
                    data.writeString(packageName);
                    data.writeString(purchaseToken);
                    mRemote.transact(TRANSACTION_consumePurchase, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Reads the writeBundle layout: the exception header, then a flag int, then the Bundle
             * when the flag is non-zero. A 0 flag yields null.
             */
            private static Bundle readBundle(Parcel reply) {
                reply.readException();
                return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
            }
        }
    }

    /**
     * Service-side Stub subclasses implement these calls, and Proxy implements them by transacting
     * with the matching code.
     */
    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;
}
