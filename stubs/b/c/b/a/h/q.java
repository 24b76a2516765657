// Stand-in for the submit-score request: a leaderboard id and the score kept for it.
package b.c.b.a.h;

public class q {
    public final String leaderboardId;
    public final long score;

    public q(String leaderboardId, long score) {
        this.leaderboardId = leaderboardId;
        this.score = score;
    }
}
