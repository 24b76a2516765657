// Stand-in for the billing client: connection state and fields the inlined code reads, a background
// executor for calls, and failures handed to the purchases listener with no purchases. No store behind it.
package b.a.a.a;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ResultReceiver;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class k extends b_2 {

    /** Connection state: 0 disconnected, 1 connecting, 2 connected, 3 closed. */
    public int a;
    /** Library version sent with service requests. */
    public final String b_4 = "stand-in";
    /** Broadcast manager holding the context and the purchases listener. */
    public final a_2 d;
    /** Application context. */
    public final Context e;
    /** Child-directed and under-age-of-consent settings. */
    public final int f;
    public final int g;
    /** Service connection of the current setup, or null. */
    public f i;
    /** Support flags, set from a connected service (never set here): subscriptions, subscription
     * updates, extra buy-intent params, API 9. */
    public boolean j;
    public boolean k;
    public boolean l;
    public boolean n;
    /** Pending purchases enabled. */
    public final boolean p;
    /** Receives the purchase flow's result and hands it to the purchases listener with no purchases. */
    public final ResultReceiver r_2;

    private IBinder service;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ExecutorService executor;

    public k(Context context, int childDirected, int underAgeOfConsent, boolean enablePendingPurchases,
            x listener) {
        this.e = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.f = childDirected;
        this.g = underAgeOfConsent;
        this.p = enablePendingPurchases;
        this.d = new a_2(this.e, listener);
        this.r_2 = new ResultReceiver(mainHandler) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                q.b_2 builder = q.a();
                builder.a = resultCode;
                builder.b = b.a.a.b.a_2.a(resultData, "BillingClient");
                d.b().a(builder.a(), null);
            }
        };
    }

    @Override
    public boolean b() {
        return a == 2 && service != null;
    }

    /** Ends the connection: unregisters the receiver, unbinds the service, stops the executor. */
    @Override
    public void a() {
        a_2.b_2 receiver = d.b_4;
        if (receiver.b_4) {
            d.a.unregisterReceiver(receiver);
            receiver.b_4 = false;
        }
        if (i != null && (a == 1 || a == 2)) {
            e.unbindService(i);
        }
        i = null;
        service = null;
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
        a = 3;
    }

    /** The result to report when a call can't be scheduled. */
    public q c() {
        if (a == 0 || a == 3) {
            return r.l;
        }
        q.b_2 builder = q.a();
        builder.a = 6;
        builder.b = "Service error.";
        return builder.a();
    }

    /** Hands a failure to the purchases listener with no purchases. */
    public void a(q result) {
        d.b().a(result, null);
    }

    /**
     * Runs the call on the client's background thread. If it has not finished after the time-out,
     * it is cancelled and onTimeout (if any) runs on the main thread. Null if it can't be scheduled.
     */
    public Future<?> a(Callable<?> call, long timeoutMs, Runnable onTimeout) {
        try {
            if (executor == null) {
                executor = Executors.newSingleThreadExecutor(task -> {
                    Thread thread = new Thread(task, "BillingClient");
                    thread.setDaemon(true);
                    return thread;
                });
            }
            Future<?> future = executor.submit(call);
            mainHandler.postDelayed(() -> {
                if (!future.isDone()) {
                    future.cancel(true);
                    if (onTimeout != null) {
                        onTimeout.run();
                    }
                }
            }, timeoutMs);
            return future;
        } catch (Exception exc) {
            return null;
        }
    }

    /** Runs a listener call on the main thread. */
    void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /** The service connection of one setup; reports the setup result to its listener. */
    public class f implements ServiceConnection {

        private final o listener;

        /** The second argument is unused (the callers pass null). */
        public f(o listener, Object unused) {
            this.listener = listener;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // Marks the client connected and reports r.k at once. The library's connection first
            // asks the bound service which billing versions it supports, and may report a failure
            // instead.
            service = binder;
            a = 2;
            listener.a(r.k);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
            a = 0;
            listener.a();
        }
    }
}
