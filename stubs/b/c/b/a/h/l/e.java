// Stand-in for the leaderboards API type; implemented by b.c.b.a.j.i.c_2.
package b.c.b.a.h.l;

public interface e {
}
