// Stand-in for a leaderboard score: x() is the display score, the number as text.
package b.c.b.a.h.l;

public class a_2 {
    private final long score;

    public a_2(long score) {
        this.score = score;
    }

    public String x() {
        return Long.toString(score);
    }
}
