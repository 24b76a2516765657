// Stand-in for the billing broadcast manager: holds the context and the purchases listener, and the
// purchases-updated receiver. No store sends that broadcast here, so no purchase arrives through it.
package b.a.a.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class a_2 {

    public final Context a;
    public final b_2 b_4;
    private final x listener;

    public a_2(Context context, x listener) {
        this.a = context;
        this.listener = listener;
        this.b_4 = new b_2(this);
    }

    /** The receiver to register for the purchases-updated broadcast. */
    public static BroadcastReceiver a(a_2 manager) {
        return manager.b_4;
    }

    /** The purchases-updated listener. */
    public x b() {
        return listener;
    }

    /** The purchases-updated receiver; b_4 is true while it is registered. */
    public static class b_2 extends BroadcastReceiver {

        public final a_2 this$0;
        public boolean b_4;

        public b_2(a_2 manager) {
            this.this$0 = manager;
        }

        /**
         * Passes a failed result on with no purchases. Purchases come only from the store, which is
         * not here, so a broadcast claiming success is ignored.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            int code = b.a.a.b.a_2.b(intent.getExtras(), "BillingBroadcastManager");
            if (code == 0) {
                return;
            }
            q.b_2 builder = q.a();
            builder.a = code;
            builder.b = b.a.a.b.a_2.a(intent.getExtras(), "BillingBroadcastManager");
            this$0.listener.a(builder.a(), null);
        }
    }
}
