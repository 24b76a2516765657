// Stand-in for the Mobile Ads rewarded video listener: c(int) failed, a(ye) rewarded, O() closed.
package b.c.b.a.a.t;

import b.c.b.a.j.a.ye;

public interface c_2 {
    void c(int errorCode);

    void n();

    void o();

    void a(ye reward);

    void C();

    void E();

    void K();

    void O();
}
