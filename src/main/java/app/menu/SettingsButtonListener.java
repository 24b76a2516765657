/*
 * Opens the settings dialog when the settings icon is released inside its bounds and past the
 * fragment's debounce. The dialog is built in code on every such release. Its transparent window
 * holds a square panel with a title, a divider, and two rows of icon plus slider for music and
 * sound volume, with a close button in the corner. The sliders start from the activity's current
 * volumes and pass changes to MusicVolumeListener and SoundVolumeListener. The close button
 * dismisses through DialogCloseListener. Sizes derive from width, one eleventh of the screen
 * width, and from the fragment's iconSize.
 */
package app.menu;

import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;


import com.torderex.lightpipe.R;

public class SettingsButtonListener implements View.OnTouchListener {
    public final MenuFragment fragment;
    
    public SettingsButtonListener(MenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                view.setScaleX(0.92F);
                view.setScaleY(0.92F);
                break;
            case MotionEvent.ACTION_UP:
                view.setScaleX(1.0F);
                view.setScaleY(1.0F);
                if (!MenuFragment.isOutsideTouch(this.fragment, event, view) && !this.fragment.isRapidClick()) {
                    this.fragment.activity.soundPool.play(this.fragment.activity.clickSoundId, this.fragment.activity.soundVolume, this.fragment.activity.soundVolume, 1, 0, 1.0F);
                    int width = this.fragment.activity.displayMetrics.widthPixels / 11;
                    final Dialog dialog = new Dialog(this.fragment.activity);
                    // A transparent window background lets only the panel's own image show.
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    // Back and taps outside the panel also close the dialog, besides the close
                    // button.
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(true);
                    RelativeLayout containerLayout = new RelativeLayout(this.fragment.activity);
                    RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    RelativeLayout rootLayout = new RelativeLayout(this.fragment.activity);
                    // With width 98 the outer panel is 735 px square and the content 686 px,
                    // aligned to the bottom-left. The width × width close button at the top-right
                    // (x 637–735, y 0–98) therefore overlaps the content's corner by half a unit
                    // each way.
                    RelativeLayout.LayoutParams panelParams = new RelativeLayout.LayoutParams(width * 7 + width / 2, width * 7 + width / 2);
                    panelParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    rootLayout.setLayoutParams(panelParams);
                    RelativeLayout layout = new RelativeLayout(this.fragment.activity);
                    layout.setBackgroundResource(R.mipmap.shop_bg);
                    RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(width * 7, width * 7);
                    contentParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    TextView titleTextView = new TextView(this.fragment.activity);
                    titleTextView.setId(View.generateViewId());
                    titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24.0F);
                    // The title takes one unit of height across the full panel width.
                    RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, width);
                    titleTextView.setTextColor(this.fragment.getResources().getColor(R.color.status_img_true));
                    titleTextView.setTypeface(this.fragment.activity.boldTypeface);
                    titleTextView.setGravity(Gravity.CENTER);
                    titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    View dividerView = new View(this.fragment.activity);
                    dividerView.setId(View.generateViewId());
                    dividerView.setBackgroundColor(this.fragment.getResources().getColor(R.color.status_img_true));
                    RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
                    dividerParams.addRule(RelativeLayout.BELOW, titleTextView.getId());
                    ImageView sfxImageView = new ImageView(this.fragment.activity);
                    sfxImageView.setId(View.generateViewId());
                    sfxImageView.setImageResource(R.mipmap.music_on);
                    // Icons are two thirds of iconSize, e.g. 80 px for iconSize 120.
                    RelativeLayout.LayoutParams musicIconParams = new RelativeLayout.LayoutParams(this.fragment.iconSize / 3 * 2, this.fragment.iconSize / 3 * 2);
                    musicIconParams.setMargins(width / 2, 0, width / 2, width / 2);
                    SeekBar seekBar = new SeekBar(this.fragment.activity);
                    seekBar.setId(View.generateViewId());
                    seekBar.setMax(100);
                    // The cast truncates, so a volume of 0.456 starts the bar at 45. The listener
                    // is attached after this call, so setting the initial value does not call back
                    // into MusicVolumeListener.
                    seekBar.setProgress((int) (this.fragment.activity.musicVolume * 100.0F));
                    seekBar.setOnSeekBarChangeListener(new MusicVolumeListener(this.fragment));
                    GradientDrawable bgDrawable = new GradientDrawable();
                    bgDrawable.setColor(ContextCompat.getColor(this.fragment.activity, R.color.text_white));
                    bgDrawable.setCornerRadius(Utils.dpToPx(5.0F));
                    seekBar.setBackground(bgDrawable);
                    RelativeLayout.LayoutParams musicBarParams = new RelativeLayout.LayoutParams(this.fragment.iconSize * 4, this.fragment.iconSize / 3 * 2);
                    musicBarParams.addRule(RelativeLayout.RIGHT_OF, sfxImageView.getId());
                    musicBarParams.setMargins(0, 0, width / 2, width / 2);
                    ImageView soundImageView = new ImageView(this.fragment.activity);
                    soundImageView.setImageResource(R.mipmap.sound_on);
                    RelativeLayout.LayoutParams soundIconParams = new RelativeLayout.LayoutParams(this.fragment.iconSize / 3 * 2, this.fragment.iconSize / 3 * 2);
                    soundIconParams.setMargins(width / 2, 0, width / 2, 0);
                    soundIconParams.addRule(RelativeLayout.BELOW, sfxImageView.getId());
                    SeekBar soundSeekBar = new SeekBar(this.fragment.activity);
                    soundSeekBar.setMax(100);
                    // As with the music bar, the progress is set before the listener is attached.
                    soundSeekBar.setProgress((int) (this.fragment.activity.soundVolume * 100.0F));
                    GradientDrawable soundBarDrawable = new GradientDrawable();
                    soundBarDrawable.setColor(ContextCompat.getColor(this.fragment.activity, R.color.text_white));
                    soundBarDrawable.setCornerRadius(Utils.dpToPx(5.0F));
                    soundSeekBar.setBackground(soundBarDrawable);
                    RelativeLayout.LayoutParams soundBarParams = new RelativeLayout.LayoutParams(this.fragment.iconSize * 4, this.fragment.iconSize / 3 * 2);
                    // The sound bar is placed right of the music icon, since the sound icon has no
                    // id. Both icons share width and horizontal margins, so the two bars line up
                    // in one column.
                    soundBarParams.addRule(RelativeLayout.RIGHT_OF, sfxImageView.getId());
                    soundBarParams.addRule(RelativeLayout.BELOW, seekBar.getId());
                    soundBarParams.setMargins(0, 0, width / 2, 0);
                    soundSeekBar.setOnSeekBarChangeListener(new SoundVolumeListener(this.fragment));
                    RelativeLayout layout2 = new RelativeLayout(this.fragment.activity);
                    RelativeLayout.LayoutParams controlsParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    controlsParams.addRule(RelativeLayout.BELOW, dividerView.getId());
                    // The space below the title is width × 6 − 1 (one unit of title and 1 px of
                    // divider out of seven). From it come two icon heights and the music row's
                    // half-unit gap; the rest is halved and a half unit subtracted. With width 98
                    // and iconSize 120: (588 − 1 − 160 − 49) / 2 − 49 = 140.
                    controlsParams.setMargins(0, (width * 6 - 1 - this.fragment.iconSize / 3 * 2 * 2 - width / 2) / 2 - width / 2, 0, 0);
                    layout2.addView(sfxImageView, musicIconParams);
                    layout2.addView(seekBar, musicBarParams);
                    layout2.addView(soundImageView, soundIconParams);
                    layout2.addView(soundSeekBar, soundBarParams);
                    ImageView closeImageView = new ImageView(this.fragment.activity);
                    closeImageView.setImageResource(R.mipmap.close);
                    closeImageView.setId(View.generateViewId());
                    closeImageView.setPadding(width / 4, width / 4, width / 4, width / 4);
                    closeImageView.setBackgroundResource(R.mipmap.click_circle_bg);
                    RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(width, width);
                    closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    // The close listener receives this dialog so a release inside the button
                    // dismisses it.
                    closeImageView.setOnTouchListener(new DialogCloseListener(this.fragment, dialog));
                    titleTextView.setText("Setting");
                    layout.addView(titleTextView, titleParams);
                    layout.addView(dividerView, dividerParams);
                    layout.addView(layout2, controlsParams);
                    // Content is added before the close button so the button draws above the
                    // overlapping corner.
                    rootLayout.addView(layout, contentParams);
                    rootLayout.addView(closeImageView, closeParams);
                    containerLayout.addView(rootLayout);
                    dialog.setContentView(containerLayout, rootParams);
                    dialog.show();
                }
                break;
        }

        return true;
    }
}
