/*
 * Blocking one-shot lookup. getGoogleAdId refuses the main thread, binds to the advertising id
 * service and waits up to ten seconds on a latch for the binder. It then makes one raw transaction
 * and unbinds once the bind has succeeded. The nested Connection only passes the binder from the
 * bind callback to the waiting thread.
 */
package com.lanbero.gamesdk.common.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Reads the Google advertising id without the Play services library: it binds to the advertising
 * id service of Google Play services and asks it over Binder, as the library does.
 * getGoogleAdId blocks, so it must not run on the main thread; every failure is thrown.
 */
public class AdvertisingIdClient {

    private static final String ACTION_START = "com.google.android.gms.ads.identifier.service.START";
    private static final String GMS_PACKAGE = "com.google.android.gms";
    private static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
    // Transaction code of IAdvertisingIdService.getId().
    private static final int TRANSACTION_GET_ID = 1;
    private static final long BIND_TIMEOUT_SECONDS = 10;

    public String getGoogleAdId(Context context) throws Exception {
        // Waiting on the latch from the main thread would never end, because onServiceConnected is
        // delivered on the main thread and could not run while it is blocked.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot be called from the main thread");
        }
        // Binding through the application context ties the connection to the process rather than
        // to one activity.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;

        Intent intent = new Intent(ACTION_START);
        intent.setPackage(GMS_PACKAGE);
        // Without Google Play services nothing answers the intent.
        if (appContext.getPackageManager().resolveService(intent, 0) == null) {
            throw new IOException("Google Play services not available");
        }

        Connection connection = new Connection();
        if (!appContext.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            throw new IOException("Google Play connection failed");
        }
        try {
            IBinder binder = connection.getBinder();
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                // The request parcel holds only the interface token. The reply is read in order:
                // first an exception header, which readException throws if one is set, then the id
                // string.
                data.writeInterfaceToken(DESCRIPTOR);
                binder.transact(TRANSACTION_GET_ID, data, reply, 0);
                reply.readException();
                String id = reply.readString();
                // A null id comes back as an empty string, so a successful call never returns
                // null.
                return id == null ? "" : id;
            } finally {
                reply.recycle();
                data.recycle();
            }
        } finally {
            try {
                // Unbinding runs even when the transaction throws. An IllegalArgumentException
                // from unbinding an unregistered connection is ignored.
                appContext.unbindService(connection);
            } catch (IllegalArgumentException ignored) {
            }
        }
    }

    private static class Connection implements ServiceConnection {
        /**
         * Counted down once on connect; getBinder waits on it.
         */
        private final CountDownLatch connected = new CountDownLatch(1);
        /**
         * Volatile, so the waiting thread sees the binder that the callback thread set.
         */
        private volatile IBinder binder;

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binder = service;
            connected.countDown();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        IBinder getBinder() throws Exception {
            // A timeout and a null binder both end as an IOException. A later disconnect does not
            // clear the binder.
            if (!connected.await(BIND_TIMEOUT_SECONDS, TimeUnit.SECONDS) || binder == null) {
                throw new IOException("Google Play advertising id service not connected");
            }
            return binder;
        }
    }
}
