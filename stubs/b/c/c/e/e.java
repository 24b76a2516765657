// Stand-in for the components library's component factory interface.
package b.c.c.e;

public interface e {
    Object a(a_2 container);
}
