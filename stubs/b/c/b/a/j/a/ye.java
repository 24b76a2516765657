// Stand-in for the Mobile Ads reward item handed to the rewarded callback; it carries nothing.
package b.c.b.a.j.a;

public class ye {
}
