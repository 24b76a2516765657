/*
 * Handles the music slider. Each progress change sets the activity's musicVolume to progress/100
 * and applies it to the music player on both channels. The value is saved under sp_music_volume
 * only when the drag ends.
 */
package app.menu;

import android.widget.SeekBar;

public class MusicVolumeListener implements SeekBar.OnSeekBarChangeListener {
    public final MenuFragment fragment;

    public MusicVolumeListener(MenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The settings dialog sets the bar's max to 100, so 0–100 maps to 0.0–1.0; for example, 45
        // gives 0.45.
        fragment.activity.musicVolume = progress / 100.0F;
        this.fragment.activity.musicPlayer.setVolume(this.fragment.activity.musicVolume, this.fragment.activity.musicVolume);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        BitmapLoader.putFloat("sp_music_volume", seekBar.getProgress() / 100.0F);
    }
}
