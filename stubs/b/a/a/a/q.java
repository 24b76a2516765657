// Stand-in for the billing result (response code a, debug message b); a plain value with a builder.
package b.a.a.a;

public class q {

    public int a;
    public String b;

    public static b_2 a() {
        return new b_2();
    }

    public static class b_2 {

        public int a;
        public String b = "";

        public q a() {
            q result = new q();
            result.a = a;
            result.b = b;
            return result;
        }
    }
}
