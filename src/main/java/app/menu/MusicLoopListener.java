/*
 * Restarts activity.musicPlayer whenever a player finishes, so the music repeats; it uses the
 * activity's player, not the mp passed in.
 */
package app.menu;

import android.media.MediaPlayer;

import com.torderex.lightpipe.MenuActivity;

public class MusicLoopListener implements MediaPlayer.OnCompletionListener {

    public final MenuActivity activity;

    public MusicLoopListener(MenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        activity.musicPlayer.start();
    }
}
