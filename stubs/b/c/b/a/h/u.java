// Stand-in for the current-player request: answered with a player named after the account.
package b.c.b.a.h;

public class u {
}
