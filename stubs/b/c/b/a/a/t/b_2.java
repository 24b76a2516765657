// Stand-in for the Mobile Ads rewarded video ad type; the one implementation is b.c.b.a.j.a.bf.
package b.c.b.a.a.t;

public interface b_2 {
}
