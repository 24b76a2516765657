// Stand-in for the leaderboards API: keeps submitted scores per leaderboard id in process memory.
package b.c.b.a.j.i;

import b.c.b.a.h.l.a_2;
import b.c.b.a.h.l.e;
import com.google.android.gms.common.api.Status;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class c_2 implements e {
    private final Map<String, Long> scores = new ConcurrentHashMap<>();

    public void submit(String leaderboardId, long score) {
        // Keeps the latest score, even a lower one, while Play Games keeps the player's best.
        scores.put(leaderboardId, score);
    }

    public b.c.b.a.d.m.g<a_2> a(b.c.b.a.d.m.e apiClient, String leaderboardId, int span, int collection) {
        Long score = scores.get(leaderboardId);
        b.c.b.a.d.m.g<a_2> pending = new b.c.b.a.d.m.g<>();
        pending.setResult(score == null ? null : new a_2(score), Status.RESULT_SUCCESS);
        return pending;
    }
}
