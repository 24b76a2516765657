package app.menu;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import b.c.b.a.j.a.bf;
import b.c.b.a.j.a.ye;

import com.torderex.lightpipe.MenuActivity;
import com.torderex.lightpipe.R;
import com.torderex.lightpipe.WApplication;

/**
 * Rewarded-ad listener. a(ye) only records that a reward was earned and O() applies it, so nothing
 * is granted unless a(ye) ran first.
 */
public class RewardAdListener implements b.c.b.a.a.t.c_2 {

    public final MenuActivity activity;
    /**
     * Cleared by O() even when there is no game screen, so a reward earned without one is dropped,
     * not kept for later.
     */
    public boolean rewardPending;

    // Retry loading the rewarded video two minutes after a failed load.
    @Override
    public void c(int i) {
        // Posted on the activity's root view, so each failed load schedules exactly one further
        // attempt.
        activity.rootLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                MenuActivity activity = RewardAdListener.this.activity;
                bf rewardedAd = (bf) activity.rewardedVideoAd;
                String adUnitId = activity.getString(R.string.rewardvideoad_id);
                b.c.b.a.a.d adRequest = new b.c.b.a.a.d.a_2().a();
                rewardedAd.a(adUnitId, adRequest);
            }
        }, 120000);
    }

    @Override
    public void n() {
    }

    @Override
    public void o() {
    }

    public RewardAdListener(MenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(ye reward) {
        rewardPending = true;
    }

    @Override
    public void C() {
    }

    @Override
    public void E() {
    }

    @Override
    public void K() {
    }

    // Grants the pending reward (5 moves), stores the encrypted reward time and loads the next ad.
    @Override
    public void O() {
        if (rewardPending) {
            GameFragment gameFragment = activity.secondaryFragment;
            if (gameFragment != null) {
                gameFragment.buyMoveCount += 5;
                gameFragment.buyMoveText.setText("" + gameFragment.buyMoveCount);
                gameFragment.showRewardDialog("x 5");
                // The countdown is reset to the full ad duration before it starts.
                gameFragment.countdownMillis = gameFragment.adCountdownDuration;
                gameFragment.startAdCountdown();
                // The move count is saved before the encrypted timestamp, so the moves persist
                // even if that later write throws.
                BitmapLoader.putInt("sp_buy_move_count", gameFragment.buyMoveCount);
                long currentTimeMillis = System.currentTimeMillis();
                try {
                    // Key and value are both encrypted and then Base64-encoded with NO_WRAP. Any
                    // reader must encode the key the same way to find the entry.
                    String encodedKey = Base64.encodeToString(Utils.xor("view_ads_countdown_time".getBytes(), Utils.storageKey()), Base64.NO_WRAP);
                    String encodedValue = Base64.encodeToString(Utils.xor(("" + currentTimeMillis).getBytes(), Utils.storageKey()), Base64.NO_WRAP);
                    SharedPreferences.Editor editor = WApplication.instance.getSharedPreferences(WApplication.instance.getPackageName(), Context.MODE_PRIVATE).edit();
                    editor.putString(encodedKey, encodedValue);
                    // Any exception is swallowed, so the timestamp can be missing while the moves
                    // were already granted.
                    editor.commit();
                } catch (Exception ignored) {
                }
            }
            rewardPending = false;
        }
        // The next ad is requested after every O(), whether or not a reward was granted.
        MenuActivity activity = this.activity;
        bf rewardedAd = (bf) activity.rewardedVideoAd;
        String adUnitId = activity.getString(R.string.rewardvideoad_id);
        b.c.b.a.a.d adRequest = new b.c.b.a.a.d.a_2().a();
        rewardedAd.a(adUnitId, adRequest);
    }
}
