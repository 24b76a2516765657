/*
 * Handles the sound-effects slider. Progress changes set the activity's soundVolume to
 * progress/100, which the menu click handlers pass to soundPool.play. The value is written under
 * sp_sound_volume when the drag ends. No player is updated here.
 */
package app.menu;

import android.widget.SeekBar;

public class SoundVolumeListener implements SeekBar.OnSeekBarChangeListener {
    public final MenuFragment fragment;
    
    public SoundVolumeListener(MenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        this.fragment.activity.soundVolume = progress / 100.0F;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        BitmapLoader.putFloat("sp_sound_volume", seekBar.getProgress() / 100.0F);
    }
}
