// Stand-in for the consume params: purchase token a and developer payload b.
package b.a.a.a;

public class s {

    public String a;
    public String b;

    /** The argument is unused (the callers pass null). */
    public s(Object unused) {
    }
}
