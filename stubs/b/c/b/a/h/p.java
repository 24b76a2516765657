// Stand-in for the leaderboard-intent request: names the leaderboard; answered with a plain Intent.
package b.c.b.a.h;

public class p {
    public final String leaderboardId;

    public p(String leaderboardId) {
        this.leaderboardId = leaderboardId;
    }
}
