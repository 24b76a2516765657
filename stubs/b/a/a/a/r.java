// Stand-in for the billing result constants, with the usual billing response codes.
package b.a.a.a;

public class r {

    public static final q b_4 = make(3, "Billing service unavailable on device.");
    public static final q c = make(5, "Client is already in the process of connecting to the billing service.");
    public static final q e = make(5, "Invalid SKU type.");
    public static final q f = make(-2, "Client does not support extra params.");
    public static final q i = make(5, "SKU can't be null.");
    public static final q j = make(5, "SKU type can't be null.");
    public static final q k = make(0, "");
    public static final q l = make(-1, "Service disconnected.");
    public static final q m = make(-3, "Timeout communicating with service.");
    public static final q n = make(-2, "Client does not support subscriptions.");
    public static final q o = make(-2, "Client does not support subscriptions update.");

    private static q make(int code, String message) {
        q.b_2 builder = q.a();
        builder.a = code;
        builder.b = message;
        return builder.a();
    }
}
