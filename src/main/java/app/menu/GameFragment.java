/*
 * Builds and runs the game screen around a square BoardView: a toolbar above the board, hanging
 * Shop and View Ads boards, and dialogs for adding moves, the shop, game over and rewards.
 * onCreateView builds the view tree once, copies the "ad" asset into an SQLite file, and restores
 * the stored bought-move count and ad cooldown; later calls reuse the cached root. reloadLevel
 * swaps in a fresh board from BitmapLoader and re-anchors the toolbar above it. A countdown thread
 * posts to uiHandler, which also drains leftover moves and eases translated views back. Confirm
 * and purchases save the bought-move pool through BitmapLoader.putInt.
 */
package app.menu;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetFileDescriptor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import b.a.a.a.u;
import b.a.a.a.y;
import b.c.b.a.j.a.bf;

import com.torderex.lightpipe.MenuActivity;
import com.torderex.lightpipe.R;
import com.torderex.lightpipe.WApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Map;

public class GameFragment extends Fragment {
    public String tag = GameFragment.class.getName();
    /**
     * Set in onAttach from the host context. Every dialog, sound, ad view and purchase call below
     * goes through it, so none of them works before the fragment is attached.
     */
    public MenuActivity activity;
    /**
     * Created in onCreateView and reset then released in onDestroy. onResume and onPause start or
     * pause it only while musicPrepared is true.
     */
    public MediaPlayer bgMusicPlayer;
    /**
     * Built once by onCreateView and kept across view recreations. onDestroyView only detaches it
     * from its container, and a later onCreateView hands back this same tree.
     */
    public RelativeLayout rootLayout;

    public RelativeLayout moveLabelLayout, moveButtonLayout, levelBadgeLayout;
    public TextView remainingMovesLabel, buyMoveLabel, remainingMovesText, buyMoveText;
    public TextView levelText, retryButton, nextButton;
    public ImageView homeButton;
    public TextView viewAdsText, viewAdsButton, shopButton;
    /**
     * The current board. reloadLevel and createLevelView both replace it, and updateLayoutParams
     * anchors the toolbar to its generated id.
     */
    public BoardView levelView;
    /**
     * Starts at level 1. The level label reads it when the view is built, and reloadLevel and
     * createLevelView read it when a board is made.
     */
    public int levelNumber = 1;

    public ImageView ropeLeft, ropeRight;
    public DisplayMetrics displayMetrics;
    public Typeface typeface;
    /**
     * cellSize is one eleventh of the screen width and smallSpace a thirteenth of cellSize. On a
     * 1080 px wide screen that gives 98 and 7 px, and nearly every size and margin below is a
     * multiple of one of them.
     */
    public int cellSize, smallSpace;
    /**
     * Kept as fields because updateLayoutParams rewrites these same param objects after each
     * reload instead of making new ones.
     */
    public RelativeLayout.LayoutParams levelButtonParams, homeButtonParams, levelParams, moveParams;

    /**
     * Set only through setMusicPrepared. While it is false, onResume and onPause leave the player
     * alone.
     */
    public boolean musicPrepared;

    /**
     * Moves left on the board. onMove spends one per move, Confirm in the add-move dialog
     * overwrites it, and handler message 102 drains it into bought moves one at a time.
     */
    public int remainingMoves;

    /**
     * Cooldown between rewarded ads in milliseconds, here 30 s; onCreateView measures the stored
     * timestamp against it.
     */
    public long adCountdownDuration = 30000L;
    /**
     * Milliseconds left in the ad cooldown. The countdown thread lowers it by 1000 each second,
     * and uiHandler reads it on its looper to pick the button label.
     */
    public long countdownMillis;
    /**
     * countdownRunning keeps the countdown loop going until uiHandler clears it at zero. paused
     * mutes the move-conversion sound while the fragment is paused. Each moving flag stays true
     * while its easing step still leaves the lead view translated.
     */
    public boolean countdownRunning = true, paused, newRecord, movingViewFlag, movingShopFlag, movingAdsFlag;
    /**
     * onGameOver builds a new game-over dialog only while this field and gameOverDialog are both
     * null.
     */
    public Dialog winDialog;
    public Dialog gameOverDialog;
    /**
     * The starting 1 is replaced in onCreateView by the stored count, or by 0 when nothing is
     * stored.
     */
    public int buyMoveCount = 1;

    /**
     * Full-screen layer with the congratulations text and a See You button. It is added last to
     * rootLayout, so it covers everything once shown, and it stays GONE until then.
     */
    public RelativeLayout congratsLayer;

    /**
     * prepare is synchronous, so this blocks until the asset is ready. Any failure is swallowed
     * after the asset is closed, and musicPrepared is not set here. setDataSource on a player that
     * already has a source throws, and that is swallowed too, so a second call does nothing unless
     * the player was reset first.
     */
    public final void prepareMusic() {
        // Declared outside the try so the catch can still close it when a later step throws.
        AssetFileDescriptor descriptor = null;
        try {
            bgMusicPlayer.setVolume(activity.musicVolume, activity.musicVolume);
            // openFd throws for an asset stored compressed in the package. The catch then leaves
            // the player with no source.
            descriptor = activity.getAssets().openFd("dianliu.aac");
            // The descriptor covers a slice of the package file, so the start offset and length
            // limit playback to this one asset.
            bgMusicPlayer.setDataSource(descriptor.getFileDescriptor(),
                    descriptor.getStartOffset(), descriptor.getLength());
            bgMusicPlayer.prepare();
            bgMusicPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                }
            });
            descriptor.close();
        } catch (Exception e) {
            try {
                if (descriptor != null) {
                    descriptor.close();
                }
            } catch (Exception closeFailure) {
            }
        }
    }

    /**
     * Uptime of the last accepted click. Every button that calls isClickTooSoon shares it, so a
     * tap on one button also blocks a tap on another within the window.
     */
    public long lastClickTime;

    /**
     * Debounces taps with a 300 ms window of uptime. A rejected tap does not move lastClickTime,
     * so the window runs from the last accepted tap. For example, if a tap is accepted at 1000,
     * one at 1200 is rejected and one at 1350 is accepted. uptimeMillis is not changed when the
     * wall clock is set.
     */
    public final boolean isClickTooSoon() {
        long currentTime = SystemClock.uptimeMillis();
        if (currentTime - lastClickTime < 300) {
            return true;
        }

        lastClickTime = currentTime;
        return false;
    }

    /**
     * Loads the current level's spec and replaces the board, then restores the drawing order. The
     * map's "l" entry goes to the board as its level text and "n" is parsed as the grid size. A
     * missing or non-numeric "n" makes Integer.valueOf throw NumberFormatException before the old
     * board is touched.
     */
    public final void reloadLevel() {
        Map<String, String> levelSpec = BitmapLoader.loadLevel(levelNumber);
        // The old board's resources and listener are released before it leaves the layout.
        if (levelView != null) {
            levelView.releaseResources();
            levelView.clearListener();
        }
        rootLayout.removeView(levelView);
        // createLevelView also assigns levelView, and the new board gets a fresh generated id.
        levelView = createLevelView(levelSpec.get("l"), Integer.valueOf(levelSpec.get("n")));
        rootLayout.addView(levelView);

        // The toolbar rules name the board by its id, so they must be rewritten for the new id.
        // Otherwise ABOVE would still point at the removed board.
        updateLayoutParams();
        // The new board was added last, so it draws on top. Bringing the ropes and hanging boards
        // forward again puts them back over it, in this order.
        ropeRight.bringToFront();
        shopButton.bringToFront();
        ropeLeft.bringToFront();
        viewAdsButton.bringToFront();
        rootLayout.invalidate();
    }

    /**
     * Moves the four toolbar groups from their first top margins to sit 25 px above the board, two
     * on the left and two on the right. addRule with a verb that is already set replaces its
     * anchor, so repeated reloads leave one ABOVE rule each. If this runs before onCreateView has
     * made the params, the NullPointerException is caught and nothing changes.
     */
    public final void updateLayoutParams() {
        try {
            levelButtonParams.setMargins(0, 0, 25, 25);
            levelButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            levelButtonParams.addRule(RelativeLayout.ABOVE, levelView.getId());
            moveButtonLayout.setLayoutParams(levelButtonParams);

            homeButtonParams.setMargins(0, 0, 25, 25);
            // The home button stays just left of the buy group, so the right side still reads
            // home, then buy.
            homeButtonParams.addRule(RelativeLayout.LEFT_OF, moveButtonLayout.getId());
            homeButtonParams.addRule(RelativeLayout.ABOVE, levelView.getId());
            homeButton.setLayoutParams(homeButtonParams);

            levelParams.setMargins(25, 0, 0, 25);
            levelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            levelParams.addRule(RelativeLayout.ABOVE, levelView.getId());
            levelBadgeLayout.setLayoutParams(levelParams);

            moveParams.setMargins(25, 0, 0, 25);
            // The moves label stays right of the level badge, so the left side reads level, then
            // moves.
            moveParams.addRule(RelativeLayout.RIGHT_OF, levelBadgeLayout.getId());
            moveParams.addRule(RelativeLayout.ABOVE, levelView.getId());
            moveLabelLayout.setLayoutParams(moveParams);
        } catch (Exception e) {
        }
    }

    /**
     * The Handler is bound to the looper of the thread that constructs the fragment, so messages
     * posted from the countdown thread are handled there. Messages with a what outside 101 to 105
     * only reach the superclass.
     */
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (UPDATE_COUNTDOWN_WHAT == msg.what) {
                // At or below zero the label falls back to "View Ads", the exact text the shop's
                // ad row checks before it shows an ad. Clearing countdownRunning ends the
                // countdown thread's loop after its current sleep.
                long millis = countdownMillis;
                String buttonText = "View Ads";
                if (millis > 0) {
                    buttonText = Utils.countdownLabel(millis);
                }
                // Both labels are written, the hanging button and the shop row while the shop is
                // open, because the shop dialog's dismiss listener nulls viewAdsText.
                countdownRunning = countdownMillis > 0;

                if (viewAdsText != null) {
                    viewAdsText.setText(buttonText);
                }
                if (viewAdsButton != null) {
                    viewAdsButton.setText(buttonText);
                }
            } else if (UPDATE_REMAINING_TIME_WHAT == msg.what) {
                // Each message turns one leftover move into one bought move and plays the saving
                // sound unless the fragment is paused. Once remainingMoves is 0, another message
                // takes it to -1 and the labels stop changing. buyMoveCount is only shown here and
                // is not stored.
                if (!paused) {
                    activity.soundPool.play(activity.savingSoundId,
                            activity.soundVolume, activity.soundVolume, 1, 0, 1.0f);
                }
                remainingMoves--;
                if (remainingMoves >= 0) {
                    // 自增
                    buyMoveCount++;
                    buyMoveText.setText("" + buyMoveCount);
                    remainingMovesText.setText("" + remainingMoves);
                    buyMoveLabel.setText("" + buyMoveCount);
                    remainingMovesLabel.setText("" + remainingMoves);
                }
            } else if (MOVING_VIEW_WHAT == msg.what) {
                // 移动
                Object[] data = (Object[]) msg.obj;
                // msg.obj must be an Object[] of three views followed by three boxed Floats: the
                // x, y and rotation steps. Any other boxed number type throws ClassCastException
                // on unboxing.
                View leftRope = (View) data[0];
                View rightRope = (View) data[1];
                View shopButton = (View) data[2];
                float xSpeed = (float) data[3];
                float ySpeed = (float) data[4];
                float rSpeed = (float) data[5];
                // Each axis steps one speed toward zero and clamps there instead of overshooting.
                // A translation of -50 with a speed of 20 goes to -30, then -10, then 0, and a
                // value already at zero stays there.
                float tX = 0;
                if (leftRope.getTranslationX() != 0) {
                    if (leftRope.getTranslationX() > 0) {
                        if (leftRope.getTranslationX() - xSpeed < 0) {
                            tX = 0;
                        } else {
                            tX = leftRope.getTranslationX() - xSpeed;
                        }
                    } else {
                        if (leftRope.getTranslationX() + xSpeed > 0) {
                            tX = 0;
                        } else {
                            tX = leftRope.getTranslationX() + xSpeed;
                        }
                    }
                }
                float tY = 0;
                if (leftRope.getTranslationY() != 0) {
                    if (leftRope.getTranslationY() > 0) {
                        if (leftRope.getTranslationY() - ySpeed < 0) {
                            tY = 0;
                        } else {
                            tY = leftRope.getTranslationY() - ySpeed;
                        }
                    } else {
                        if (leftRope.getTranslationY() + ySpeed > 0) {
                            tY = 0;
                        } else {
                            tY = leftRope.getTranslationY() + ySpeed;
                        }
                    }
                }
                // The rotation is read from the right rope alone and then applied to both the
                // right rope and the shop button.
                float rD = 0;
                if (rightRope.getRotation() != 0) {
                    if (rightRope.getRotation() > 0) {
                        if (rightRope.getRotation() - rSpeed < 0) {
                            rD = 0;
                        } else {
                            rD = rightRope.getRotation() - rSpeed;
                        }
                    } else {
                        if (rightRope.getRotation() + rSpeed > 0) {
                            rD = 0;
                        } else {
                            rD = rightRope.getRotation() + rSpeed;
                        }
                    }
                }

                // Only the left rope keeps an x offset. The right rope and the shop button get x
                // reset to 0 and take the left rope's y, so all three rise together.
                leftRope.setTranslationX(tX);
                leftRope.setTranslationY(tY);

                rightRope.setTranslationX(0);
                rightRope.setTranslationY(tY);

                shopButton.setTranslationX(0);
                shopButton.setTranslationY(tY);

                rightRope.setRotation(rD);
                shopButton.setRotation(rD);

                // Rotation is not part of the flag, so it can read false while a rotation is still
                // easing back.
                movingViewFlag = tX != 0 || tY != 0;
            } else if (MOVING_SHOP_VIEW_WHAT == msg.what) {
                // 移动
                Object[] data = (Object[]) msg.obj;
                // Same stepping for a two-view group laid out as [in view, out view, x step, y
                // step, rotation step]. The in view's offsets drive both y positions, and the out
                // view's rotation eases on its own.
                View shopInView = (View) data[0];
                View shopOutView = (View) data[1];
                float xSpeed = (float) data[2];
                float ySpeed = (float) data[3];
                float rSpeed = (float) data[4];
                float tX = 0;
                if (shopInView.getTranslationX() != 0) {
                    if (shopInView.getTranslationX() > 0) {
                        if (shopInView.getTranslationX() - xSpeed < 0) {
                            tX = 0;
                        } else {
                            tX = shopInView.getTranslationX() - xSpeed;
                        }
                    } else {
                        if (shopInView.getTranslationX() + xSpeed > 0) {
                            tX = 0;
                        } else {
                            tX = shopInView.getTranslationX() + xSpeed;
                        }
                    }
                }
                float tY = 0;
                if (shopInView.getTranslationY() != 0) {
                    if (shopInView.getTranslationY() > 0) {
                        if (shopInView.getTranslationY() - ySpeed < 0) {
                            tY = 0;
                        } else {
                            tY = shopInView.getTranslationY() - ySpeed;
                        }
                    } else {
                        if (shopInView.getTranslationY() + ySpeed > 0) {
                            tY = 0;
                        } else {
                            tY = shopInView.getTranslationY() + ySpeed;
                        }
                    }
                }

                float rD = 0;
                if (shopOutView.getRotation() != 0) {
                    if (shopOutView.getRotation() > 0) {
                        if (shopOutView.getRotation() - rSpeed < 0) {
                            rD = 0;
                        } else {
                            rD = shopOutView.getRotation() - rSpeed;
                        }
                    } else {
                        if (shopOutView.getRotation() + rSpeed > 0) {
                            rD = 0;
                        } else {
                            rD = shopOutView.getRotation() + rSpeed;
                        }
                    }
                }

                shopInView.setTranslationX(tX);
                shopInView.setTranslationY(tY);

                shopOutView.setTranslationX(0);
                shopOutView.setTranslationY(tY);

                shopOutView.setRotation(rD);

                movingShopFlag = tX != 0 || tY != 0;
            } else if (MOVING_VIEW_ADS_VIEW_WHAT == msg.what) {
                // 移动
                Object[] data = (Object[]) msg.obj;
                // Same scheme and the same five-element layout for the View Ads group.
                // movingAdsFlag tracks translation only.
                View adsInView = (View) data[0];
                View adsOutView = (View) data[1];
                float xSpeed = (float) data[2];
                float ySpeed = (float) data[3];
                float rSpeed = (float) data[4];
                float tX = 0;
                if (adsInView.getTranslationX() != 0) {
                    if (adsInView.getTranslationX() > 0) {
                        if (adsInView.getTranslationX() - xSpeed < 0) {
                            tX = 0;
                        } else {
                            tX = adsInView.getTranslationX() - xSpeed;
                        }
                    } else {
                        if (adsInView.getTranslationX() + xSpeed > 0) {
                            tX = 0;
                        } else {
                            tX = adsInView.getTranslationX() + xSpeed;
                        }
                    }
                }
                float tY = 0;
                if (adsInView.getTranslationY() != 0) {
                    if (adsInView.getTranslationY() > 0) {
                        if (adsInView.getTranslationY() - ySpeed < 0) {
                            tY = 0;
                        } else {
                            tY = adsInView.getTranslationY() - ySpeed;
                        }
                    } else {
                        if (adsInView.getTranslationY() + ySpeed > 0) {
                            tY = 0;
                        } else {
                            tY = adsInView.getTranslationY() + ySpeed;
                        }
                    }
                }

                float rD = 0;
                if (adsOutView.getRotation() != 0) {
                    if (adsOutView.getRotation() > 0) {
                        if (adsOutView.getRotation() - rSpeed < 0) {
                            rD = 0;
                        } else {
                            rD = adsOutView.getRotation() - rSpeed;
                        }
                    } else {
                        if (adsOutView.getRotation() + rSpeed > 0) {
                            rD = 0;
                        } else {
                            rD = adsOutView.getRotation() + rSpeed;
                        }
                    }
                }

                adsInView.setTranslationX(tX);
                adsInView.setTranslationY(tY);

                adsOutView.setTranslationX(0);
                adsOutView.setTranslationY(tY);

                adsOutView.setRotation(rD);

                movingAdsFlag = tX != 0 || tY != 0;
            }
        }
    };

    /**
     * Starts a new thread that lowers countdownMillis by 1000 and posts UPDATE_COUNTDOWN_WHAT once
     * a second. The flag is set first, so the loop runs at least once, and it ends after uiHandler
     * clears the flag at zero. From 3000 the thread posts at 2000, 1000 and 0. An interrupt only
     * cuts one sleep short.
     */
    public final void startAdCountdown() {
        countdownRunning = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (countdownRunning) {
                    try {
                        // The value drops before the first post, so the first tick shows one
                        // second less than the label set in onCreateView.
                        countdownMillis -= 1000;
                        uiHandler.sendEmptyMessage(UPDATE_COUNTDOWN_WHAT);
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                    }
                }
            }
        }).start();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)

    {
        // A cached root is reused when the view is created again. It is first detached from its
        // old parent, because a View can have only one parent and adding it again would throw
        // IllegalStateException. The banner that onDestroyView took out goes back in its old
        // place, below the ropes. This early return also skips the database copy, the cooldown
        // restore and the reload of buyMoveCount.
        if (rootLayout != null) {
            ViewGroup parent = (ViewGroup) rootLayout.getParent();
            if (parent != null) {
                parent.removeView(rootLayout);
            }
            rootLayout.addView(activity.bannerAdTwo, rootLayout.indexOfChild(ropeLeft));
            return rootLayout;
        }

        // Copy the bundled level database out of the assets and open it
        String path = WApplication.instance.getFilesDir().getAbsolutePath();
        String file = path + "/ad";
        try {
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // Any earlier copy is deleted, so each fresh build of the view starts from the asset's
            // contents.
            File f = new File(file);
            if (f.exists()) {
                f.delete();
            }
            InputStream inputStream = WApplication.instance.getAssets().open("ad");
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            byte[] buffer = new byte[400000];
            int count = 0;
            // read returns -1 at the end of the stream, which ends the loop. Each write passes
            // only the count actually read, so a short last chunk is not padded.
            while ((count = inputStream.read(buffer)) > 0) {
                fileOutputStream.write(buffer, 0, count);
            }
            fileOutputStream.close();
            inputStream.close();
            // The open database goes into a static field of BitmapLoader, which later reads such
            // as getInt use. Any failure in the copy or the open is swallowed, and that field is
            // left as it was.
            BitmapLoader.database = SQLiteDatabase.openOrCreateDatabase(file, null);
        } catch (Exception e) {
        }

        // Bought moves carry over between sessions, with 0 when nothing is stored yet.
        buyMoveCount = BitmapLoader.getInt("sp_buy_move_count", 0);
        bgMusicPlayer = new MediaPlayer();

        rootLayout = new RelativeLayout(activity);
        // Full-size root with the level background. Every on-screen part below is added to it.
        rootLayout.setBackgroundResource(R.mipmap.level_bg);
        rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        displayMetrics = activity.displayMetrics;
        typeface = activity.boldTypeface;
        cellSize = displayMetrics.widthPixels / 11;
        smallSpace = cellSize / 13;

        congratsLayer = new RelativeLayout(activity);
        congratsLayer.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        congratsLayer.bringToFront();
        ImageView congratsBg = new ImageView(activity);
        congratsBg.setImageResource(R.mipmap.history);
        // FIT_XY stretches the image to fill the layer, whatever its aspect ratio.
        congratsBg.setScaleType(ImageView.ScaleType.FIT_XY);
        congratsBg.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));

        TextView continueSeeYouButton = new TextView(activity);
        continueSeeYouButton.setId(View.generateViewId());
        continueSeeYouButton.setText("See You");
        continueSeeYouButton.setTypeface(typeface);
        continueSeeYouButton.setGravity(Gravity.CENTER);
        continueSeeYouButton.setTextColor(ContextCompat.getColor(activity, R.color.text_white));
        continueSeeYouButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        continueSeeYouButton.setBackgroundResource(R.mipmap.click_rect_bg);
        // 2.5 cells wide by one cell high, centred on the bottom edge with a 10 dp gap below.
        RelativeLayout.LayoutParams soundsMenuParams = new RelativeLayout.LayoutParams(cellSize * 2 + cellSize / 2, cellSize);
        soundsMenuParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        soundsMenuParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        soundsMenuParams.setMargins(0, 0, 0, Utils.dpToPx(10.0F));
        continueSeeYouButton.setLayoutParams(soundsMenuParams);
        continueSeeYouButton.setOnTouchListener(new ExitTouchListener(this));

        TextView conmgratsText = new TextView(activity);
        String displayName = null;

        // The display name is stored encrypted and Base64-encoded in the shared preferences
        try {
            String key = Base64.encodeToString(Utils.xor("sp_display_name".getBytes(), Utils.storageKey()), Base64.NO_WRAP);
            // The preferences file is named after the package. The lookup key is the entry name
            // run through Utils.xor with Utils.storageKey and then Base64, the same steps the
            // value goes through.
            String spName = WApplication.instance.getSharedPreferences(WApplication.instance.getPackageName(), 0).
                    getString(key, "" + "");
            String value = "";
            // A missing entry returns the default, which this test skips. A decode failure jumps
            // to the catch before displayName is assigned.
            if (!spName.equalsIgnoreCase("" + "")) {
                value = new String(Utils.xor(Base64.decode(spName, Base64.NO_WRAP), Utils.storageKey()));
            }
            displayName = value;
        } catch (Exception e) {
        }

        conmgratsText.setText("Congratulations: " + displayName + "!");
        conmgratsText.setTypeface(typeface);
        conmgratsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        conmgratsText.setTextColor(ContextCompat.getColor(activity, R.color.text_white));
        RelativeLayout.LayoutParams congratsParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        congratsParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        congratsParams.setMargins(0, 0, 0, Utils.dpToPx(10.0F));
        // The text sits above the See You button by id, which is why that button was given a
        // generated id.
        congratsParams.addRule(RelativeLayout.ABOVE, continueSeeYouButton.getId());
        conmgratsText.setLayoutParams(congratsParams);

        congratsLayer.addView(congratsBg);
        congratsLayer.addView(conmgratsText);
        congratsLayer.addView(continueSeeYouButton);

        viewAdsButton = new TextView(activity);
        viewAdsButton.setId(View.generateViewId());
        long currentTimeMills = System.currentTimeMillis();
        long currentTime = 0;
        // Restore the remaining cooldown of the rewarded ad
        try {
            // Same key scheme as the display name, for the cooldown entry. Here the default is
            // "0", which the test below skips, so currentTime stays 0.
            String key = Base64.encodeToString(Utils.xor("view_ads_countdown_time".getBytes(), Utils.storageKey()), Base64.NO_WRAP);
            String spName = WApplication.instance.getSharedPreferences(WApplication.instance.getPackageName(), 0).
                    getString(key, "" + 0);
            String value = "";
            if (!spName.equalsIgnoreCase("" + 0)) {
                value = new String(Utils.xor(Base64.decode(spName, Base64.NO_WRAP), Utils.storageKey()));
                // The stored value is a wall-clock time in milliseconds. Long.valueOf throws on
                // anything else, and the catch then leaves currentTime at 0, which counts as no
                // cooldown.
                currentTime = Long.valueOf(value);
            }
        } catch (Exception e) {
        }
        // The elapsed time since the stored timestamp. If it was stored 10 s ago, 10000 < 30000,
        // so 20000 ms remain and the countdown thread starts. With nothing stored the timestamp is
        // 0, the elapsed time is far above 30000, and no thread starts.
        countdownMillis = currentTimeMills - currentTime;
        if (countdownMillis < adCountdownDuration) {
            countdownMillis = adCountdownDuration - countdownMillis;
            startAdCountdown();
        }
        String buttonText = "View Ads";
        // A running cooldown is now at most 30000, so its label is shown. An elapsed time above
        // 30000 stays above it, and the button keeps "View Ads".
        if (countdownMillis <= adCountdownDuration) {
            buttonText = Utils.countdownLabel(countdownMillis);
        }
        viewAdsButton.setText(buttonText);
        viewAdsButton.setCompoundDrawablePadding(smallSpace * 2);
        viewAdsButton.setTypeface(typeface);
        viewAdsButton.setTextColor(getResources().getColor(R.color.c_white));
        viewAdsButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        viewAdsButton.setGravity(Gravity.CENTER);
        viewAdsButton.setPadding(smallSpace * 2, 0, smallSpace * 2, 0);
        Drawable adsDrawablePre = getResources().getDrawable(R.mipmap.view_ads);
        // setCompoundDrawables draws with the bounds already on the drawable, so they must be set
        // first. Here it is a square of cellSize minus three small spaces, which is 77 px at a 98
        // px cell.
        adsDrawablePre.setBounds(0, 0, cellSize - smallSpace * 3, cellSize - smallSpace * 3);
        viewAdsButton.setCompoundDrawables(adsDrawablePre, null, null, null);
        viewAdsButton.setBackgroundResource(R.mipmap.rope_board);
        // A third of a cell plus three cells wide, 326 px at a 98 px cell. It hangs one cell below
        // the top with a quarter-cell right margin.
        RelativeLayout.LayoutParams adsParamsPre = new RelativeLayout.LayoutParams(cellSize / 3 + cellSize * 3, cellSize);
        adsParamsPre.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        adsParamsPre.setMargins(cellSize / 2, cellSize, cellSize / 4, 0);
        viewAdsButton.setLayoutParams(adsParamsPre);
        viewAdsButton.setOnTouchListener(new ViewAdsTouchListener(this));

        ropeLeft = new ImageView(activity);
        ropeLeft.setId(View.generateViewId());
        ropeLeft.setImageResource(R.mipmap.rope);
        ropeLeft.setScaleType(ImageView.ScaleType.FIT_XY);
        // The rope is as tall as the screen and is pulled up by a negative top margin of screen
        // height minus two cells, so it ends two cells down, at the bottom of the View Ads board.
        // The right margin centres it on that board: at a 98 px cell, 24 + 326 / 2 - 29 / 2 = 173
        // px.
        RelativeLayout.LayoutParams rSParamsPre = new RelativeLayout.LayoutParams((int) (cellSize * 0.3), activity.displayMetrics.heightPixels);
        rSParamsPre.setMargins(0, -(activity.displayMetrics.heightPixels - cellSize * 2), cellSize / 4 + (cellSize / 3 + cellSize * 3) / 2 - (int) (cellSize * 0.3) / 2, 0);
        rSParamsPre.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ropeLeft.setLayoutParams(rSParamsPre);

        shopButton = new TextView(activity);
        shopButton.setId(View.generateViewId());
        shopButton.setText("Shop");
        shopButton.setCompoundDrawablePadding(smallSpace * 2);
        shopButton.setTypeface(typeface);
        shopButton.setTextColor(getResources().getColor(R.color.c_white));
        shopButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        shopButton.setGravity(Gravity.CENTER);
        shopButton.setPadding(smallSpace * 2, 0, smallSpace * 2, 0);
        Drawable shopDrawable = getResources().getDrawable(R.mipmap.shop);
        shopDrawable.setBounds(0, 0, cellSize - smallSpace * 3, cellSize - smallSpace * 3);
        shopButton.setCompoundDrawables(shopDrawable, null, null, null);
        shopButton.setBackgroundResource(R.mipmap.rope_board);
        // 2.5 cells wide, one cell below the top, to the left of the View Ads board.
        RelativeLayout.LayoutParams shopParams = new RelativeLayout.LayoutParams(cellSize / 2 + cellSize * 2, cellSize);
        shopParams.addRule(RelativeLayout.LEFT_OF, viewAdsButton.getId());
        shopParams.setMargins(0, cellSize, 0, 0);
        shopButton.setLayoutParams(shopParams);

        shopButton.setOnTouchListener(new ShopTouchListener(this));

        ropeRight = new ImageView(activity);
        ropeRight.setId(View.generateViewId());
        ropeRight.setImageResource(R.mipmap.rope);
        ropeRight.setScaleType(ImageView.ScaleType.FIT_XY);
        // The same hanging rope for the Shop board. Its right margin is half the board width minus
        // half the rope width, 122 - 14 = 108 px at a 98 px cell. Like the Shop board's, it is
        // measured from the View Ads board's left side.
        RelativeLayout.LayoutParams rsParams = new RelativeLayout.LayoutParams((int) (cellSize * 0.3), displayMetrics.heightPixels);
        rsParams.addRule(RelativeLayout.LEFT_OF, viewAdsButton.getId());
        rsParams.setMargins(0, -(displayMetrics.heightPixels - cellSize * 2), (cellSize / 2 + cellSize * 2) / 2 - (int) (cellSize * 0.3) / 2, 0);
        ropeRight.setLayoutParams(rsParams);

        moveButtonLayout = new RelativeLayout(activity);
        moveButtonLayout.setId(View.generateViewId());
        Drawable drawable = activity.getDrawable(R.drawable.cell_rectangle);
        // An alpha of 150 out of 255 makes the background partly see-through.
        drawable.setAlpha(150);
        moveButtonLayout.setBackground(drawable);

        levelButtonParams = new RelativeLayout.LayoutParams(cellSize * 2, cellSize);
        // The first top margin puts the toolbar 35 px above a board centred on screen. At 1920 by
        // 1080 the board is 1030 px square, its top is at (1920 - 1030) / 2 = 445, and 445 - 98 -
        // 35 = 312. updateLayoutParams later replaces this with an ABOVE rule.
        levelButtonParams.setMargins(0, (displayMetrics.heightPixels - (displayMetrics.widthPixels - 50)) / 2 - cellSize - 35, 25, 0);
        levelButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        moveButtonLayout.setLayoutParams(levelButtonParams);

        ImageView moveButtonBg = new ImageView(activity);
        moveButtonBg.setId(View.generateViewId());
        moveButtonBg.setImageResource(R.mipmap.buy_move);
        moveButtonBg.setPadding(smallSpace * 2, smallSpace * 2, smallSpace * 2, smallSpace * 2);
        moveButtonBg.setBackgroundResource(R.mipmap.click_square_bg);
        moveButtonBg.setLayoutParams(new RelativeLayout.LayoutParams(cellSize, cellSize));

        buyMoveText = new TextView(activity);
        buyMoveText.setId(View.generateViewId());
        buyMoveText.setText("" + buyMoveCount);
        buyMoveText.setGravity(Gravity.CENTER);
        buyMoveText.setTypeface(typeface);
        buyMoveText.setTextColor(getResources().getColor(R.color.c_f7f4f0));
        buyMoveText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // The count sits right of the icon and is centred vertically. The group is two cells wide
        // to hold the icon and the count.
        RelativeLayout.LayoutParams buyMoveTextParams = new RelativeLayout.LayoutParams(cellSize, cellSize);
        buyMoveTextParams.addRule(RelativeLayout.RIGHT_OF, moveButtonBg.getId());
        buyMoveTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
        buyMoveText.setLayoutParams(buyMoveTextParams);

        TextView moveButtonPlus = new TextView(activity);
        moveButtonPlus.setText("+");
        moveButtonPlus.setGravity(Gravity.RIGHT);
        moveButtonPlus.setTextColor(getResources().getColor(R.color.c_f7f4f0));
        moveButtonPlus.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // A small "+" in the bottom-right corner of the buy-move group.
        RelativeLayout.LayoutParams moveButtonPlusParams = new RelativeLayout.LayoutParams(cellSize / 2, cellSize / 2);
        moveButtonPlusParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        moveButtonPlusParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        moveButtonPlus.setLayoutParams(moveButtonPlusParams);

        moveButtonLayout.addView(moveButtonBg);
        moveButtonLayout.addView(buyMoveText);
        moveButtonLayout.addView(moveButtonPlus);
        moveButtonLayout.setOnTouchListener(new MoveTouchListener(this));

        homeButton = new ImageView(activity);
        homeButton.setId(View.generateViewId());
        homeButton.setImageResource(R.mipmap.home);
        homeButton.setPadding(smallSpace * 2, smallSpace * 2, smallSpace * 2, smallSpace * 2);
        homeButton.setBackgroundResource(R.mipmap.click_square_bg);
        homeButtonParams = new RelativeLayout.LayoutParams(cellSize, cellSize);
        homeButtonParams.setMargins(0, (displayMetrics.heightPixels - (displayMetrics.widthPixels - 50)) / 2 - cellSize - 35, 25, 0);
        // To the left of the buy-move group, with the same top margin, so both sit on one row.
        homeButtonParams.addRule(RelativeLayout.LEFT_OF, moveButtonLayout.getId());
        homeButton.setLayoutParams(homeButtonParams);
        homeButton.setOnTouchListener(new HomeTouchListener(this));

        levelBadgeLayout = new RelativeLayout(activity);
        levelBadgeLayout.setId(View.generateViewId());
        GradientDrawable levelDrawable = new GradientDrawable();
        // The level badge and the moves label below use the same rounded, outlined, partly
        // see-through background.
        levelDrawable.setCornerRadius(Utils.dpToPxFloat(5.0F));
        levelDrawable.setColor(ContextCompat.getColor(activity, R.color.c_4));
        levelDrawable.setStroke(Utils.dpToPx(1.5F), ContextCompat.getColor(activity, R.color.c_white));
        levelDrawable.setAlpha(150);
        levelBadgeLayout.setBackground(levelDrawable);

        // The width wraps its content, so the badge grows with the image and number inside it.
        levelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, cellSize);
        levelParams.setMargins(25, (displayMetrics.heightPixels - (displayMetrics.widthPixels - 50)) / 2 - cellSize - 35, 0, 0);
        levelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        levelBadgeLayout.setLayoutParams(levelParams);

        ImageView levelImageTxt = new ImageView(activity);
        levelImageTxt.setId(View.generateViewId());
        levelImageTxt.setImageResource(R.mipmap.level_txt);
        levelImageTxt.setPadding(smallSpace, 0, smallSpace, 0);
        levelImageTxt.setBackgroundResource(R.mipmap.click_square_bg);
        // A ninth of a cell wider than square, to fit the level label image.
        levelImageTxt.setLayoutParams(new RelativeLayout.LayoutParams(cellSize + cellSize / 9, cellSize));

        levelText = new TextView(activity);
        levelText.setId(View.generateViewId());
        // Set once here. reloadLevel does not rewrite this text.
        levelText.setText("" + levelNumber);
        levelText.setGravity(Gravity.CENTER);
        levelText.setTypeface(typeface);
        levelText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        levelText.setTextColor(getResources().getColor(R.color.c_f7f4f0));
        RelativeLayout.LayoutParams levelTextParams = new RelativeLayout.LayoutParams(cellSize, cellSize);
        levelTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
        levelTextParams.addRule(RelativeLayout.RIGHT_OF, levelImageTxt.getId());
        levelText.setLayoutParams(levelTextParams);

        levelBadgeLayout.addView(levelImageTxt);
        levelBadgeLayout.addView(levelText);

        moveLabelLayout = new RelativeLayout(activity);
        moveLabelLayout.setId(View.generateViewId());
        GradientDrawable movesDrawable = new GradientDrawable();
        movesDrawable.setCornerRadius(Utils.dpToPxFloat(5.0F));
        movesDrawable.setColor(ContextCompat.getColor(activity, R.color.c_4));
        movesDrawable.setStroke(Utils.dpToPx(1.5F), ContextCompat.getColor(activity, R.color.c_white));
        movesDrawable.setAlpha(150);
        moveLabelLayout.setBackground(movesDrawable);
        moveParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        moveParams.setMargins(25, (displayMetrics.heightPixels - (displayMetrics.widthPixels - 50)) / 2 - cellSize - 35, 0, 0);
        // To the right of the level badge, on the same row.
        moveParams.addRule(RelativeLayout.RIGHT_OF, levelBadgeLayout.getId());
        moveLabelLayout.setLayoutParams(moveParams);

        ImageView moveImageTxt = new ImageView(activity);
        moveImageTxt.setId(View.generateViewId());
        moveImageTxt.setImageResource(R.mipmap.move_txt);
        moveImageTxt.setPadding(smallSpace, 0, smallSpace, 0);
        moveImageTxt.setBackgroundResource(R.mipmap.click_square_bg);
        moveImageTxt.setLayoutParams(new RelativeLayout.LayoutParams(cellSize, cellSize));

        // No text is set yet. The count first appears when onMove, Confirm or a handler message
        // writes remainingMoves into it.
        remainingMovesText = new TextView(activity);
        remainingMovesText.setId(View.generateViewId());
        remainingMovesText.setGravity(Gravity.CENTER);
        remainingMovesText.setTypeface(typeface);
        remainingMovesText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        remainingMovesText.setTextColor(getResources().getColor(R.color.c_f7f4f0));
        RelativeLayout.LayoutParams remainingMovesTextParams = new RelativeLayout.LayoutParams(cellSize, cellSize);
        remainingMovesTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
        remainingMovesTextParams.addRule(RelativeLayout.RIGHT_OF, moveImageTxt.getId());
        remainingMovesText.setLayoutParams(remainingMovesTextParams);

        moveLabelLayout.addView(moveImageTxt);
        moveLabelLayout.addView(remainingMovesText);

        // The order of adding sets the drawing order: the toolbar first, then the banner, then the
        // ropes and hanging boards, with the congratulations layer on top.
        rootLayout.addView(levelBadgeLayout);
        rootLayout.addView(moveLabelLayout);
        rootLayout.addView(homeButton);
        rootLayout.addView(moveButtonLayout);

        // The banner view belongs to the activity and a View can have only one parent, so it is
        // taken out of its current parent before it is added here.
        ViewGroup parent = (ViewGroup) activity.bannerAdTwo.getParent();
        if (parent != null) {
            parent.removeView(activity.bannerAdTwo);
        }
        rootLayout.addView(activity.bannerAdTwo);
        rootLayout.addView(ropeLeft);
        rootLayout.addView(viewAdsButton);
        rootLayout.addView(ropeRight);
        rootLayout.addView(shopButton);
        congratsLayer.setVisibility(View.GONE);
        rootLayout.addView(congratsLayer);

        // After the remove-ads purchase, both ad views are hidden as soon as the view is built.
        boolean isBuyRemoveAds = BitmapLoader.getBoolean("sp_is_buy_remove_ads", false);
        if (isBuyRemoveAds) {
            hideAdButtons();
        }

        return rootLayout;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must be a MenuActivity. Any other host makes this cast throw
        // ClassCastException.
        activity = (MenuActivity) context;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing paused lets the move-conversion sound play again.
        paused = false;
        if (bgMusicPlayer != null && musicPrepared) {
            bgMusicPlayer.start();
        }
    }

    @Override
    public void onPause() {
        // Set before the player pauses, so conversion messages handled from now on stay silent.
        paused = true;
        if (bgMusicPlayer != null && musicPrepared) {
            bgMusicPlayer.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (rootLayout != null) {
            // The shared banner is taken out so it has no parent here while the view is gone.
            // onCreateView puts it back when the cached root is reused.
            rootLayout.removeView(activity.bannerAdTwo);
            // Detaching the root lets a later onCreateView hand it to a new container.
            ViewGroup viewParent = (ViewGroup) rootLayout.getParent();
            if (viewParent != null) {
                viewParent.removeView(rootLayout);
            }
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (bgMusicPlayer != null) {
            // reset stops playback and clears the source before release frees the player.
            bgMusicPlayer.reset();
            bgMusicPlayer.release();
        }

        if (levelView != null) {
            levelView.clearListener();
            levelView.releaseResources();
        }
        super.onDestroy();
    }

    /**
     * True when the touch lies outside v's bounds. The coordinates are local to v, so for a 200 px
     * wide view, x = -5 and x = 201 are outside while x = 200 is still inside. The buttons check
     * this on ACTION_UP, so a finger dragged off a button cancels the tap.
     */
    public final boolean isTouchOutside(MotionEvent event, View v) {
        final float x = event.getX();
        final float y = event.getY();

        final float width = v.getWidth();
        final float height = v.getHeight();

        return (x < 0) || (x > width) || (y < 0) || (y > height);
    }

    /**
     * These static pass-throughs let the touch-listener classes reach fragment members, with the
     * fragment passed in as an argument.
     */
    public static boolean checkClickTooSoon(GameFragment fragment) {
        return fragment.isClickTooSoon();
    }

    public static boolean checkTouchOutside(GameFragment fragment, MotionEvent event, View v) {
        return fragment.isTouchOutside(event, v);
    }

    /**
     * Returns its argument, so the caller can use it inside an expression.
     */
    public static boolean setMusicPrepared(GameFragment fragment, boolean prepared) {
        fragment.musicPrepared = prepared;
        return prepared;
    }

    public static boolean setNewRecord(GameFragment fragment, boolean newRecord) {
        fragment.newRecord = newRecord;
        return newRecord;
    }

    /**
     * The what codes uiHandler dispatches on: countdown tick, move conversion, and the three
     * easing steps.
     */
    static final int UPDATE_COUNTDOWN_WHAT = 101;
    static final int UPDATE_REMAINING_TIME_WHAT = 102;
    static final int MOVING_VIEW_WHAT = 103;
    static final int MOVING_SHOP_VIEW_WHAT = 104;
    static final int MOVING_VIEW_ADS_VIEW_WHAT = 105;

    /**
     * Opens a dialog that shifts moves between the bought pool and the board's current moves. The
     * working counts live only in two text views and are parsed back on each tap, so nothing
     * outside the dialog changes until Confirm. The back key closes it like Cancel does, but a tap
     * outside does not.
     */
    public final void showAddMoveDialog() {
        Dialog addMoveDialog = new Dialog(activity);
        addMoveDialog.setCancelable(true);
        addMoveDialog.setCanceledOnTouchOutside(false);
        addMoveDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        addMoveDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        RelativeLayout dialogRootLayout = new RelativeLayout(activity);
        RelativeLayout.LayoutParams dialogRootLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        RelativeLayout contentLayout = new RelativeLayout(activity);
        GradientDrawable contentLayoutDrawable = new GradientDrawable();
        contentLayoutDrawable.setCornerRadius(Utils.dpToPxFloat(15.0F));
        contentLayoutDrawable.setColor(ContextCompat.getColor(activity, R.color.c_f7f4f0));
        contentLayout.setBackgroundResource(R.mipmap.shop_bg);
        // A 230 dp square centred in the dialog.
        RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(Utils.dpToPx(230.0F), Utils.dpToPx(230.0F));
        contentLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        contentLayout.setLayoutParams(contentLayoutParams);

        TextView addHeaderText = new TextView(activity);
        addHeaderText.setId(View.generateViewId());
        addHeaderText.setTextColor(ContextCompat.getColor(activity, R.color.c_white));
        addHeaderText.setTypeface(typeface);
        addHeaderText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        addHeaderText.setText("Add");
        addHeaderText.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams addHeaderTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, cellSize);
        addHeaderTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addHeaderText.setLayoutParams(addHeaderTextParams);

        ImageView addHeaderDivider = new ImageView(activity);
        addHeaderDivider.setId(View.generateViewId());
        addHeaderDivider.setBackgroundColor(ContextCompat.getColor(activity, R.color.c_white));
        RelativeLayout.LayoutParams addHeaderDividerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
        addHeaderDividerParams.addRule(RelativeLayout.BELOW, addHeaderText.getId());
        addHeaderDivider.setLayoutParams(addHeaderDividerParams);

        RelativeLayout reListParent = new RelativeLayout(activity);
        reListParent.setId(View.generateViewId());
        RelativeLayout.LayoutParams reListParentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        reListParentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        reListParent.setLayoutParams(reListParentParams);

        ImageView arrowImage = new ImageView(activity);
        arrowImage.setId(View.generateViewId());
        arrowImage.setScaleType(ImageView.ScaleType.FIT_XY);
        arrowImage.setPadding(smallSpace * 2, cellSize / 3, smallSpace * 2, cellSize / 3);
        arrowImage.setImageResource(R.mipmap.menu_arrow);
        RelativeLayout.LayoutParams arrowImageParams = new RelativeLayout.LayoutParams(cellSize, cellSize);
        arrowImageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        arrowImage.setLayoutParams(arrowImageParams);

        RelativeLayout buyMoveLayout = new RelativeLayout(activity);
        buyMoveLayout.setId(View.generateViewId());
        Drawable buyMoveLayoutDrawable = activity.getDrawable(R.drawable.cell_rectangle);
        buyMoveLayoutDrawable.setAlpha(150);
        buyMoveLayout.setBackground(buyMoveLayoutDrawable);
        // Left of the centred arrow: the bought-move pool.
        RelativeLayout.LayoutParams buyMoveLayoutParams = new RelativeLayout.LayoutParams(cellSize * 2, cellSize);
        buyMoveLayoutParams.addRule(RelativeLayout.LEFT_OF, arrowImage.getId());
        buyMoveLayout.setLayoutParams(buyMoveLayoutParams);

        ImageView buyMoveImage = new ImageView(activity);
        buyMoveImage.setId(View.generateViewId());
        buyMoveImage.setImageResource(R.mipmap.buy_move);
        buyMoveImage.setPadding(smallSpace * 2, smallSpace * 2, smallSpace * 2, smallSpace * 2);
        GradientDrawable buyMoveImageDrawable = new GradientDrawable();
        buyMoveImageDrawable.setCornerRadii(new float[]{
                Utils.dpToPxFloat(5.0F), Utils.dpToPxFloat(5.0F),
                0, 0,
                0, 0,
                Utils.dpToPxFloat(5.0F), Utils.dpToPxFloat(5.0F)
        });
        buyMoveImageDrawable.setColor(ContextCompat.getColor(activity, R.color.c_437EE7));
        buyMoveImage.setBackgroundResource(R.mipmap.click_square_bg);
        buyMoveImage.setLayoutParams(new RelativeLayout.LayoutParams(cellSize, cellSize));

        TextView buyCountText = new TextView(activity);
        buyCountText.setId(View.generateViewId());
        // Starts from the current bought-move count.
        buyCountText.setText("" + buyMoveCount);
        buyCountText.setGravity(Gravity.CENTER);
        buyCountText.setTypeface(typeface);
        buyCountText.setTextColor(getResources().getColor(R.color.c_f7f4f0));
        buyCountText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        RelativeLayout.LayoutParams buyCountTextParams = new RelativeLayout.LayoutParams(cellSize / 4 * 3 + smallSpace * 2, cellSize);
        buyCountTextParams.addRule(RelativeLayout.RIGHT_OF, buyMoveImage.getId());
        buyCountTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
        buyCountText.setLayoutParams(buyCountTextParams);

        TextView buyMovePlus = new TextView(activity);
        buyMovePlus.setText("+");
        buyMovePlus.setGravity(Gravity.RIGHT);
        buyMovePlus.setTextColor(getResources().getColor(R.color.c_f7f4f0));
        buyMovePlus.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        RelativeLayout.LayoutParams buyMovePlusParams = new RelativeLayout.LayoutParams(cellSize / 2, cellSize / 2);
        buyMovePlusParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        buyMovePlusParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        buyMovePlus.setLayoutParams(buyMovePlusParams);

        buyMoveLayout.addView(buyMoveImage);
        buyMoveLayout.addView(buyCountText);
        buyMoveLayout.addView(buyMovePlus);

        RelativeLayout movesLayout = new RelativeLayout(activity);
        movesLayout.setId(View.generateViewId());
        movesLayout.setBackground(activity.getDrawable(R.drawable.cell_rectangle));
        GradientDrawable movesLayoutDrawable = new GradientDrawable();
        movesLayoutDrawable.setCornerRadius(Utils.dpToPxFloat(5.0F));
        movesLayoutDrawable.setColor(ContextCompat.getColor(activity, R.color.c_4));
        movesLayoutDrawable.setStroke(Utils.dpToPx(1.5F), ContextCompat.getColor(activity, R.color.c_white));
        movesLayoutDrawable.setAlpha(150);
        movesLayout.setBackground(movesLayoutDrawable);
        RelativeLayout.LayoutParams movesLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, cellSize);
        // Right of the arrow: the board's current moves.
        movesLayoutParams.addRule(RelativeLayout.RIGHT_OF, arrowImage.getId());
        movesLayout.setLayoutParams(movesLayoutParams);

        ImageView moveImageTxt = new ImageView(activity);
        moveImageTxt.setId(View.generateViewId());
        moveImageTxt.setImageResource(R.mipmap.move_txt);
        moveImageTxt.setPadding(smallSpace, 0, smallSpace, 0);
        moveImageTxt.setBackgroundResource(R.mipmap.click_square_bg);
        moveImageTxt.setLayoutParams(new RelativeLayout.LayoutParams(cellSize, cellSize));

        TextView movesCountText = new TextView(activity);
        movesCountText.setId(View.generateViewId());
        // Starts from the current remaining moves.
        movesCountText.setText("" + remainingMoves);
        movesCountText.setGravity(Gravity.CENTER);
        movesCountText.setTypeface(typeface);
        movesCountText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        movesCountText.setTextColor(getResources().getColor(R.color.c_f7f4f0));
        RelativeLayout.LayoutParams movesCountTextParams = new RelativeLayout.LayoutParams(cellSize, cellSize);
        movesCountTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
        movesCountTextParams.addRule(RelativeLayout.RIGHT_OF, moveImageTxt.getId());
        movesCountText.setLayoutParams(movesCountTextParams);

        movesLayout.addView(moveImageTxt);
        movesLayout.addView(movesCountText);

        TextView minusButton = new TextView(activity);
        minusButton.setId(View.generateViewId());
        minusButton.setText("-");
        minusButton.setIncludeFontPadding(false);
        minusButton.setGravity(Gravity.CENTER);
        minusButton.setTextColor(ContextCompat.getColor(activity, R.color.c_white));
        minusButton.setTypeface(Typeface.DEFAULT_BOLD);
        minusButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        GradientDrawable miunsButtonDrawable = new GradientDrawable();
        miunsButtonDrawable.setCornerRadius(cellSize / 2);
        miunsButtonDrawable.setStroke(3, ContextCompat.getColor(activity, R.color.c_5));
        miunsButtonDrawable.setColor(ContextCompat.getColor(activity, R.color.c_4));
        minusButton.setBackgroundResource(R.mipmap.click_circle_bg);
        // Minus sits under the pool, left of the arrow, and plus mirrors it on the right. Each is
        // half a cell from the arrow and half a cell below the groups.
        RelativeLayout.LayoutParams minusButtonParams = new RelativeLayout.LayoutParams(
                cellSize, cellSize);
        minusButtonParams.addRule(RelativeLayout.BELOW, buyMoveLayout.getId());
        minusButtonParams.addRule(RelativeLayout.LEFT_OF, arrowImage.getId());
        minusButtonParams.setMargins(0, cellSize / 2, cellSize / 2, 0);
        minusButton.setLayoutParams(minusButtonParams);
        // Moves one move back into the bought moves
        minusButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Every button in these dialogs shrinks to 92 % on press and springs back
                        // on release. It acts only if the release lands inside it.
                        v.setScaleX(0.92f);
                        v.setScaleY(0.92f);
                        break;
                    case MotionEvent.ACTION_UP:
                        v.setScaleX(1f);
                        v.setScaleY(1f);
                        if (!isTouchOutside(event, v)) {
                            int movesCount = Integer.parseInt(movesCountText.getText().toString());
                            int buyCount = Integer.parseInt(buyCountText.getText().toString());
                            // A move can go back only while the pool is below its value when the
                            // dialog opened, so only moves added in this dialog can be returned.
                            // From a pool of 3 and 5 moves, plus twice gives 1 and 7, minus twice
                            // gives 3 and 5, and a further minus is refused. These two buttons
                            // skip the click debounce, so each fast tap counts.
                            if (buyCount < buyMoveCount) {
                                activity.soundPool.play(activity.savingSoundId,
                                        activity.soundVolume, activity.soundVolume, 1, 0, 1.0f);
                                movesCount--;
                                movesCountText.setText("" + movesCount);
                                buyCountText.setText("" + (buyCount + 1));
                            }
                        }
                        break;
                }
                return true;
            }
        });

        TextView plusButton = new TextView(activity);
        plusButton.setId(View.generateViewId());
        plusButton.setText("+");
        plusButton.setIncludeFontPadding(false);
        plusButton.setGravity(Gravity.CENTER);
        plusButton.setTextColor(ContextCompat.getColor(activity, R.color.c_white));
        plusButton.setTypeface(Typeface.DEFAULT_BOLD);
        plusButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        GradientDrawable plusButtonDrawable = new GradientDrawable();
        plusButtonDrawable.setCornerRadius(cellSize / 2);
        plusButtonDrawable.setStroke(3, ContextCompat.getColor(activity, R.color.c_5));
        plusButtonDrawable.setColor(ContextCompat.getColor(activity, R.color.c_4));
        plusButton.setBackgroundResource(R.mipmap.click_circle_bg);
        RelativeLayout.LayoutParams plusButtonParams = new RelativeLayout.LayoutParams(
                cellSize, cellSize);
        plusButtonParams.addRule(RelativeLayout.BELOW, buyMoveLayout.getId());
        plusButtonParams.addRule(RelativeLayout.RIGHT_OF, arrowImage.getId());
        plusButtonParams.setMargins(cellSize / 2, cellSize / 2, 0, 0);
        plusButton.setLayoutParams(plusButtonParams);
        // Turns one bought move into a move
        plusButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setScaleX(0.92f);
                        v.setScaleY(0.92f);
                        break;
                    case MotionEvent.ACTION_UP:
                        v.setScaleX(1f);
                        v.setScaleY(1f);
                        if (!isTouchOutside(event, v)) {
                            int movesCount = Integer.parseInt(movesCountText.getText().toString());
                            int buyCount = Integer.parseInt(buyCountText.getText().toString());
                            // A move is added only while the pool text is above 0.
                            if (buyCount > 0) {
                                activity.soundPool.play(activity.savingSoundId,
                                        activity.soundVolume, activity.soundVolume, 1, 0, 1.0f);
                                buyCount--;
                                movesCountText.setText("" + (movesCount + 1));
                                buyCountText.setText("" + buyCount);
                            }
                        }
                        break;
                }
                return true;
            }
        });

        TextView cancelButton = new TextView(activity);
        cancelButton.setId(View.generateViewId());
        cancelButton.setText("Cancel");
        cancelButton.setGravity(Gravity.CENTER);
        cancelButton.setTextColor(ContextCompat.getColor(activity, R.color.c_f7f4f0));
        cancelButton.setTypeface(typeface);
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        GradientDrawable cancelDrawable = new GradientDrawable();
        cancelDrawable.setColor(ContextCompat.getColor(activity, R.color.colorPrimary));
        cancelDrawable.setCornerRadius(Utils.dpToPxFloat(5.0F));
        cancelButton.setBackgroundResource(R.mipmap.click_rect_bg);
        RelativeLayout.LayoutParams cancelButtonParams = new RelativeLayout.LayoutParams(
                cellSize / 3 + cellSize * 2, cellSize);
        // This is the spare width of the 230 dp box after two buttons of (cell / 3 + 2 cells) each,
        // split into three equal gaps. The outer gaps become the margins of Cancel and Confirm.
        cancelButtonParams.setMargins((Utils.dpToPx(230.0F) - (cellSize / 3 + cellSize * 2) * 2) / 3, 0, 0, cellSize / 2);
        cancelButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        cancelButton.setLayoutParams(cancelButtonParams);
        cancelButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setScaleX(0.92f);
                        v.setScaleY(0.92f);
                        break;
                    case MotionEvent.ACTION_UP:
                        v.setScaleX(1f);
                        v.setScaleY(1f);
                        if (!isTouchOutside(event, v)) {
                            // Cancel only closes. The counts in the text views go with the dialog.
                            if (isClickTooSoon()) {
                                return true;
                            }

                            activity.soundPool.play(activity.clickSoundId,
                                    activity.soundVolume, activity.soundVolume, 1, 0, 1.0f);
                            addMoveDialog.dismiss();
                        }
                        break;
                }
                return true;
            }
        });

        TextView budyButton = new TextView(activity);
        budyButton.setId(View.generateViewId());
        budyButton.setText("Confirm");
        budyButton.setGravity(Gravity.CENTER);
        budyButton.setTextColor(ContextCompat.getColor(activity, R.color.c_f7f4f0));
        budyButton.setTypeface(typeface);
        budyButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        GradientDrawable budyDrawable = new GradientDrawable();
        budyDrawable.setColor(ContextCompat.getColor(activity, R.color.colorPrimary));
        budyDrawable.setCornerRadius(Utils.dpToPxFloat(5.0F));
        budyButton.setBackgroundResource(R.mipmap.click_rect_bg);
        RelativeLayout.LayoutParams budyButtonParams = new RelativeLayout.LayoutParams(
                cellSize / 3 + cellSize * 2, cellSize);
        // Mirrors Cancel's left margin on the right side. At a 98 px cell, and if dpToPx(230)
        // gives 690 px, each button is 326 px wide and the gap is (690 - 652) / 3 = 12 px.
        budyButtonParams.setMargins(0, 0, (Utils.dpToPx(230.0F) - (cellSize / 3 + cellSize * 2) * 2) / 3, cellSize / 2);
        budyButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        budyButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        budyButton.setLayoutParams(budyButtonParams);
        budyButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setScaleX(0.92f);
                        v.setScaleY(0.92f);
                        break;
                    case MotionEvent.ACTION_UP:
                        v.setScaleX(1f);
                        v.setScaleY(1f);
                        if (!isTouchOutside(event, v)) {
                            if (isClickTooSoon()) {
                                return true;
                            }

                            activity.soundPool.play(activity.clickSoundId,
                                    activity.soundVolume, activity.soundVolume, 1, 0, 1.0f);
                            // The texts can still be read after dismiss, so the counts are taken
                            // after closing. Both become the live values, the pool is stored under
                            // the key onCreateView reads, and the toolbar labels are refreshed.
                            addMoveDialog.dismiss();
                            int movesCount = Integer.parseInt(movesCountText.getText().toString());
                            int buyCount = Integer.parseInt(buyCountText.getText().toString());
                            remainingMoves = movesCount;
                            buyMoveCount = buyCount;
                            BitmapLoader.putInt("sp_buy_move_count", buyMoveCount);
                            remainingMovesText.setText("" + remainingMoves);
                            buyMoveText.setText("" + buyMoveCount);
                        }
                        break;
                }
                return true;
            }
        });

        // Rules name the arrow by id, and RelativeLayout resolves them over all its children, so
        // the arrow can be added after the views that refer to it.
        reListParent.addView(buyMoveLayout);
        reListParent.addView(movesLayout);
        reListParent.addView(minusButton);
        reListParent.addView(arrowImage);
        reListParent.addView(plusButton);
        contentLayout.addView(addHeaderText);
        contentLayout.addView(addHeaderDivider);
        contentLayout.addView(cancelButton);
        contentLayout.addView(budyButton);
        contentLayout.addView(reListParent);
        dialogRootLayout.addView(contentLayout);
        addMoveDialog.setContentView(dialogRootLayout, dialogRootLayoutParams);
        addMoveDialog.show();
    }

    /**
     * Opens the shop: a rewarded-ad row for 5 moves and two product rows whose amounts and prices
     * come from activity.skuDetailsMap under "b_m_1" and "b_m_2". While the shop is open,
     * viewAdsText copies the View Ads button so uiHandler can tick both. The dismiss listener
     * nulls it so the handler stops writing to the closed row.
     */
    public final void showShopDialog() {
        Dialog shopDialog = new Dialog(activity);
        // The back key closes the shop, but outside taps do not.
        shopDialog.setCancelable(true);
        shopDialog.setCanceledOnTouchOutside(false);
        shopDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        shopDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                viewAdsText = null;
            }
        });
        RelativeLayout dialogRootLayout = new RelativeLayout(activity);
        RelativeLayout.LayoutParams dialogRootLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        RelativeLayout contentLayout = new RelativeLayout(activity);
        GradientDrawable contentLayoutDrawable = new GradientDrawable();
        contentLayoutDrawable.setCornerRadius(Utils.dpToPxFloat(15.0F));
        contentLayoutDrawable.setColor(ContextCompat.getColor(activity, R.color.c_f7f4f0));
        contentLayout.setBackgroundResource(R.mipmap.shop_bg);
        // A 250 dp square centred in the dialog.
        RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(Utils.dpToPx(250.0F), Utils.dpToPx(250.0F));
        contentLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        contentLayout.setLayoutParams(contentLayoutParams);

        TextView shopHeaderButton = new TextView(activity);
        shopHeaderButton.setId(View.generateViewId());
        shopHeaderButton.setTextColor(ContextCompat.getColor(activity, R.color.c_white));
        shopHeaderButton.setTypeface(typeface);
        shopHeaderButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        shopHeaderButton.setText("Shop");
        shopHeaderButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        RelativeLayout.LayoutParams shopHeaderButtonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, cellSize);
        shopHeaderButtonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        shopHeaderButton.setLayoutParams(shopHeaderButtonParams);

        ImageView shopHeaderDivider = new ImageView(activity);
        shopHeaderDivider.setId(View.generateViewId());
        shopHeaderDivider.setBackgroundColor(ContextCompat.getColor(activity, R.color.c_white));
        RelativeLayout.LayoutParams shopHeaderDividerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
        shopHeaderDividerParams.addRule(RelativeLayout.BELOW, shopHeaderButton.getId());
        shopHeaderDivider.setLayoutParams(shopHeaderDividerParams);

        RelativeLayout reListParent = new RelativeLayout(activity);
        reListParent.setId(View.generateViewId());
        RelativeLayout.LayoutParams reListParentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        reListParentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        reListParent.setLayoutParams(reListParentParams);

        GradientDrawable priceDrawable = new GradientDrawable();
        priceDrawable.setCornerRadius(Utils.dpToPxFloat(5.0F));
        priceDrawable.setColor(getResources().getColor(R.color.pirce_red));
        priceDrawable.setStroke(2, Color.BLACK);
        GradientDrawable priceDrawablePressed = new GradientDrawable();
        priceDrawablePressed.setCornerRadius(Utils.dpToPxFloat(5.0F));
        priceDrawablePressed.setColor(getResources().getColor(R.color.pirce_deep_red));
        priceDrawablePressed.setStroke(2, Color.BLACK);
        // Pressed and normal backgrounds for the price buttons: deeper red while pressed.
        StateListDrawable priceStateDrawable = new StateListDrawable();
        priceStateDrawable.addState(new int[]{android.R.attr.state_pressed}, priceDrawablePressed);
        priceStateDrawable.addState(new int[]{}, priceDrawable);

        ImageView shop0ImageTxt = new ImageView(activity);
        shop0ImageTxt.setId(View.generateViewId());
        shop0ImageTxt.setImageResource(R.mipmap.buy_move);
        shop0ImageTxt.setPadding(smallSpace * 2, smallSpace * 2, smallSpace * 2, smallSpace * 2);
        shop0ImageTxt.setBackgroundResource(R.mipmap.click_square_bg);
        RelativeLayout.LayoutParams shop0Params = new RelativeLayout.LayoutParams(cellSize, cellSize);
        shop0Params.addRule(RelativeLayout.BELOW, shopHeaderDivider.getId());
        // Rows stack by id: each icon sits below the previous row's icon, 25 px apart.
        shop0Params.setMargins(25, 25, 0, 0);
        shop0ImageTxt.setLayoutParams(shop0Params);

        TextView shop0Text = new TextView(activity);
        shop0Text.setId(View.generateViewId());
        shop0Text.setGravity(Gravity.CENTER);
        shop0Text.setTypeface(typeface);
        shop0Text.setTextColor(getResources().getColor(R.color.c_f7f4f0));
        shop0Text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        SpannableString shopTextStr = new SpannableString("x " + 5);
        // The spans start at index 1, so "x" keeps the view's style while " 5" is bold, white and
        // 20 sp.
        shopTextStr.setSpan(new StyleSpan(Typeface.BOLD), 1, shopTextStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        shopTextStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c_white)),
                1, shopTextStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        shopTextStr.setSpan(new AbsoluteSizeSpan(Utils.spToPx(20.0F)),
                1, shopTextStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        shop0Text.setText(shopTextStr);
        RelativeLayout.LayoutParams shop0TextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, cellSize);
        shop0TextParams.addRule(RelativeLayout.RIGHT_OF, shop0ImageTxt.getId());
        shop0TextParams.addRule(RelativeLayout.BELOW, shopHeaderDivider.getId());
        shop0TextParams.setMargins(25, 25, 0, 0);
        shop0Text.setLayoutParams(shop0TextParams);

        viewAdsText = new TextView(activity);
        viewAdsText.setId(View.generateViewId());
        // Copies the button's current label. From here on, uiHandler updates both each second.
        viewAdsText.setText(viewAdsButton.getText().toString());
        viewAdsText.setCompoundDrawablePadding(smallSpace * 2);
        viewAdsText.setTypeface(typeface);
        viewAdsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        viewAdsText.setGravity(Gravity.CENTER_VERTICAL);
        viewAdsText.setPadding(smallSpace * 2, 0, smallSpace * 2, 0);
        Drawable adsDrawable = getResources().getDrawable(R.mipmap.view_ads);
        adsDrawable.setBounds(0, 0, cellSize - smallSpace * 3, cellSize - smallSpace * 3);
        viewAdsText.setCompoundDrawables(adsDrawable, null, null, null);
        GradientDrawable adsDrawablePre = new GradientDrawable();
        adsDrawablePre.setCornerRadius(Utils.dpToPxFloat(5.0F));
        adsDrawablePre.setColor(getResources().getColor(R.color.pirce_red));
        adsDrawablePre.setStroke(2, Color.BLACK);
        GradientDrawable adsDrawablePre2 = new GradientDrawable();
        adsDrawablePre2.setCornerRadius(Utils.dpToPxFloat(5.0F));
        adsDrawablePre2.setColor(getResources().getColor(R.color.pirce_deep_red));
        adsDrawablePre2.setStroke(2, Color.BLACK);
        StateListDrawable adsDrawablePre3 = new StateListDrawable();
        adsDrawablePre3.addState(new int[]{android.R.attr.state_pressed}, adsDrawablePre2);
        adsDrawablePre3.addState(new int[]{}, adsDrawablePre);
        viewAdsText.setBackground(adsDrawablePre3);
        RelativeLayout.LayoutParams adsParamsPre = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, cellSize);
        adsParamsPre.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        adsParamsPre.addRule(RelativeLayout.BELOW, shopHeaderDivider.getId());
        adsParamsPre.setMargins(0, 25, Utils.dpToPx(5.0F), 0);
        viewAdsText.setLayoutParams(adsParamsPre);
        viewAdsText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setScaleX(0.92f);
                        v.setScaleY(0.92f);
                        break;
                    case MotionEvent.ACTION_UP:
                        v.setScaleX(1f);
                        v.setScaleY(1f);
                        if (!isTouchOutside(event, v)) {
                            if (isClickTooSoon()) {
                                return true;
                            }
                            // The ad goes ahead only if the cast rewardedVideoAd's a() returns
                            // true and the label is exactly "View Ads", which means the cooldown
                            // is over. Any countdown text blocks the tap.
                            if (!((bf) activity.rewardedVideoAd).a()) {
                                return true;
                            }
                            if (!viewAdsText.getText().toString().equals("View Ads")) {
                                return true;
                            }

                            // The click sound plays only when the ad call goes ahead.
                            activity.soundPool.play(activity.clickSoundId, activity.soundVolume, activity.soundVolume,
                                    1, 0, 1.0f);
                            ((bf) activity.rewardedVideoAd).b();
                        }
                        break;
                }
                return true;
            }
        });

        ImageView shop1ImageTxt = new ImageView(activity);
        shop1ImageTxt.setId(View.generateViewId());
        shop1ImageTxt.setImageResource(R.mipmap.buy_move);
        shop1ImageTxt.setPadding(smallSpace * 2, smallSpace * 2, smallSpace * 2, smallSpace * 2);
        shop1ImageTxt.setBackgroundResource(R.mipmap.click_square_bg);
        RelativeLayout.LayoutParams shop1Params = new RelativeLayout.LayoutParams(cellSize, cellSize);
        shop1Params.addRule(RelativeLayout.BELOW, shop0ImageTxt.getId());
        shop1Params.setMargins(25, 25, 0, 0);
        shop1ImageTxt.setLayoutParams(shop1Params);

        TextView shop1Text = new TextView(activity);
        shop1Text.setId(View.generateViewId());
        shop1Text.setGravity(Gravity.CENTER);
        shop1Text.setTypeface(typeface);
        shop1Text.setTextColor(getResources().getColor(R.color.c_f7f4f0));
        shop1Text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // These defaults show "x 0" and "$0" when this product's details have not been loaded.
        int num1 = 0;
        String price1 = "$0";
        // Amount and price come from the product details, e.g. "... x 5"
        if (activity.skuDetailsMap != null && activity.skuDetailsMap.get("b_m_1") != null) {
            String desc = activity.skuDetailsMap.get("b_m_1").a();
            // The part after " x " must parse as an integer once trimmed.
            num1 = Integer.valueOf(desc.split(" x ")[1].trim());
            price1 = activity.skuDetailsMap.get("b_m_1").b();
            // A "$" is added when the price lacks one, and "US" is dropped, so "0.99" becomes
            // "$0.99" and "US$0.99" becomes "$0.99".
            if (price1.contains("$")) {

            } else {
                price1 = "$" + price1;
            }
            if (price1.contains("US")) {
                price1 = price1.replace("US", "");
            }
        }
        SpannableString shop1TextStr = new SpannableString("x " + num1);
        shop1TextStr.setSpan(new StyleSpan(Typeface.BOLD), 1, shop1TextStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        shop1TextStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c_white)),
                1, shop1TextStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        shop1TextStr.setSpan(new AbsoluteSizeSpan(Utils.spToPx(20.0F)),
                1, shop1TextStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        shop1Text.setText(shop1TextStr);
        RelativeLayout.LayoutParams shop1TextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, cellSize);
        shop1TextParams.addRule(RelativeLayout.RIGHT_OF, shop1ImageTxt.getId());
        shop1TextParams.addRule(RelativeLayout.BELOW, shop0ImageTxt.getId());
        shop1TextParams.setMargins(25, 25, 0, 0);
        shop1Text.setLayoutParams(shop1TextParams);

        TextView googleMenu1Text = new TextView(activity);
        googleMenu1Text.setId(View.generateViewId());
        googleMenu1Text.setText(price1);
        googleMenu1Text.setGravity(Gravity.CENTER);
        googleMenu1Text.setTypeface(typeface);
        googleMenu1Text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        googleMenu1Text.setBackground(priceStateDrawable);
        RelativeLayout.LayoutParams googleMenu1TextParams = new RelativeLayout.LayoutParams(cellSize * 2, cellSize);
        googleMenu1TextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        googleMenu1TextParams.addRule(RelativeLayout.BELOW, shop0ImageTxt.getId());
        googleMenu1TextParams.setMargins(0, 25, Utils.dpToPx(5.0F), 0);
        googleMenu1Text.setLayoutParams(googleMenu1TextParams);
        googleMenu1Text.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setScaleX(0.92f);
                        v.setScaleY(0.92f);
                        break;
                    case MotionEvent.ACTION_UP:
                        v.setScaleX(1f);
                        v.setScaleY(1f);
                        if (!isTouchOutside(event, v)) {
                            if (isClickTooSoon()) {
                                return true;
                            }

                            // With no details for this product the tap does nothing. Otherwise the
                            // activity starts the purchase with those details.
                            if (activity.skuDetailsMap == null || activity.skuDetailsMap.get("b_m_1") == null) {
                                return true;
                            }
                            activity.soundPool.play(activity.clickSoundId, activity.soundVolume, activity.soundVolume,
                                    1, 0, 1.0f);
                            activity.launchPurchaseFlow(activity.skuDetailsMap.get("b_m_1"));
                        }
                        break;
                }
                return true;
            }
        });


        ImageView shop2ImageTxt = new ImageView(activity);
        shop2ImageTxt.setId(View.generateViewId());
        shop2ImageTxt.setImageResource(R.mipmap.buy_move);
        shop2ImageTxt.setPadding(smallSpace * 2, smallSpace * 2, smallSpace * 2, smallSpace * 2);
        shop2ImageTxt.setBackgroundResource(R.mipmap.click_square_bg);
        RelativeLayout.LayoutParams shop2Params = new RelativeLayout.LayoutParams(cellSize, cellSize);
        shop2Params.addRule(RelativeLayout.BELOW, shop1ImageTxt.getId());
        shop2Params.setMargins(25, 25, 0, 0);
        shop2ImageTxt.setLayoutParams(shop2Params);

        TextView shop2Text = new TextView(activity);
        shop2Text.setId(View.generateViewId());
        shop2Text.setGravity(Gravity.CENTER);
        shop2Text.setTypeface(typeface);
        shop2Text.setTextColor(getResources().getColor(R.color.c_white));
        shop2Text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int num2 = 0;
        String price2 = "$0";
        // The second product is parsed the same way as the first.
        if (activity.skuDetailsMap != null && activity.skuDetailsMap.get("b_m_2") != null) {
            String desc = activity.skuDetailsMap.get("b_m_2").a();
            num2 = Integer.valueOf(desc.split(" x ")[1].trim());
            price2 = activity.skuDetailsMap.get("b_m_2").b();
            if (price2.contains("$")) {

            } else {
                price2 = "$" + price2;
            }
            if (price2.contains("US")) {
                price2 = price2.replace("US", "");
            }
        }
        SpannableString shop2TextStr = new SpannableString("x " + num2);
        shop2TextStr.setSpan(new StyleSpan(Typeface.BOLD), 1, shop2TextStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        shop2TextStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c_white)),
                1, shop2TextStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        shop2TextStr.setSpan(new AbsoluteSizeSpan(Utils.spToPx(20.0F)),
                1, shop2TextStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        shop2Text.setText(shop2TextStr);
        RelativeLayout.LayoutParams shop2TextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, cellSize);
        shop2TextParams.addRule(RelativeLayout.RIGHT_OF, shop2ImageTxt.getId());
        shop2TextParams.addRule(RelativeLayout.BELOW, shop1ImageTxt.getId());
        shop2TextParams.setMargins(25, 25, 0, 0);
        shop2Text.setLayoutParams(shop2TextParams);

        TextView googleMenu2Text = new TextView(activity);
        googleMenu2Text.setId(View.generateViewId());
        googleMenu2Text.setText(price2);
        googleMenu2Text.setGravity(Gravity.CENTER);
        googleMenu2Text.setTypeface(typeface);
        googleMenu2Text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        googleMenu2Text.setBackground(priceStateDrawable);
        RelativeLayout.LayoutParams googleMenu2TextParams = new RelativeLayout.LayoutParams(cellSize * 2, cellSize);
        googleMenu2TextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        googleMenu2TextParams.addRule(RelativeLayout.BELOW, shop1ImageTxt.getId());
        googleMenu2TextParams.setMargins(0, 25, Utils.dpToPx(5.0F), 0);
        googleMenu2Text.setLayoutParams(googleMenu2TextParams);

        ImageView shopBadgeView = new ImageView(activity);
        shopBadgeView.setId(View.generateViewId());
        shopBadgeView.setImageResource(R.mipmap.hot);
        // Half a cell plus a small space wide, placed just left of the second price.
        RelativeLayout.LayoutParams shopBadgeViewParams = new RelativeLayout.LayoutParams(cellSize / 2 + smallSpace, cellSize);
        shopBadgeViewParams.addRule(RelativeLayout.LEFT_OF, googleMenu2Text.getId());
        shopBadgeViewParams.addRule(RelativeLayout.BELOW, shop1ImageTxt.getId());
        shopBadgeViewParams.setMargins(0, 25, smallSpace, 0);
        shopBadgeView.setLayoutParams(shopBadgeViewParams);
        // The hot badge shows only when the second product's amount is above 0, that is, when its
        // details were loaded and parsed.
        shopBadgeView.setVisibility(num2 > 0 ? View.VISIBLE : View.GONE);

        googleMenu2Text.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setScaleX(0.92f);
                        v.setScaleY(0.92f);
                        break;
                    case MotionEvent.ACTION_UP:
                        v.setScaleX(1f);
                        v.setScaleY(1f);
                        if (!isTouchOutside(event, v)) {
                            if (isClickTooSoon()) {
                                return true;
                            }

                            if (activity.skuDetailsMap == null || activity.skuDetailsMap.get("b_m_2") == null) {
                                return true;
                            }
                            activity.soundPool.play(activity.clickSoundId, activity.soundVolume, activity.soundVolume,
                                    1, 0, 1.0f);
                            activity.launchPurchaseFlow(activity.skuDetailsMap.get("b_m_2"));
                        }
                        break;
                }
                return true;
            }
        });

        TextView cancelButton = new TextView(activity);
        cancelButton.setId(View.generateViewId());
        cancelButton.setText("Cancel");
        cancelButton.setGravity(Gravity.CENTER);
        cancelButton.setTextColor(ContextCompat.getColor(activity, R.color.c_f7f4f0));
        cancelButton.setTypeface(typeface);
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(ContextCompat.getColor(activity, R.color.colorPrimary));
        drawable.setCornerRadius(Utils.dpToPxFloat(5.0F));
        cancelButton.setBackgroundResource(R.mipmap.click_rect_bg);
        RelativeLayout.LayoutParams cancelButtonParams = new RelativeLayout.LayoutParams(
                cellSize / 3 + cellSize * 2, cellSize);
        // A single Cancel button, centred at the bottom.
        cancelButtonParams.setMargins(0, 0, 0, cellSize / 2);
        cancelButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        cancelButtonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        cancelButton.setLayoutParams(cancelButtonParams);
        cancelButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setScaleX(0.92f);
                        v.setScaleY(0.92f);
                        break;
                    case MotionEvent.ACTION_UP:
                        v.setScaleX(1f);
                        v.setScaleY(1f);
                        if (!isTouchOutside(event, v)) {
                            if (isClickTooSoon()) {
                                return true;
                            }
                            activity.soundPool.play(activity.clickSoundId, activity.soundVolume, activity.soundVolume,
                                    1, 0, 1.0f);
                            shopDialog.dismiss();
                        }
                        break;
                }
                return true;
            }
        });

        contentLayout.addView(shopHeaderButton);
        contentLayout.addView(shopHeaderDivider);
        contentLayout.addView(shop0ImageTxt);
        contentLayout.addView(shop0Text);
        contentLayout.addView(viewAdsText);
        contentLayout.addView(shop1ImageTxt);
        contentLayout.addView(shop1Text);
        contentLayout.addView(googleMenu1Text);
        contentLayout.addView(shop2ImageTxt);
        contentLayout.addView(shop2Text);
        contentLayout.addView(googleMenu2Text);
        contentLayout.addView(shopBadgeView);
        contentLayout.addView(cancelButton);
        contentLayout.addView(reListParent);
        dialogRootLayout.addView(contentLayout);
        shopDialog.setContentView(dialogRootLayout, dialogRootLayoutParams);
        shopDialog.show();
    }

    /**
     * Builds a board of screen width minus 50 px, square and centred, and hooks a listener that
     * shows game over and spends moves. It assigns levelView itself as well as returning it. The
     * listener gets gridSize as its difficulty.
     */
    public final BoardView createLevelView(String levelJson, int gridSize) {
        levelView = new BoardView(activity, GameFragment.this, gridSize, levelNumber, levelJson);
        levelView.setId(View.generateViewId());
        // At 1080 px wide the board is 1030 px square, leaving 25 px on each side.
        RelativeLayout.LayoutParams levelViewParams = new RelativeLayout.LayoutParams(
                displayMetrics.widthPixels - 50, displayMetrics.widthPixels - 50);
        levelViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        levelView.setLayoutParams(levelViewParams);
        levelView.setMainViewStateChangeListener(new GameListener(GameFragment.this, gridSize) {
            @Override
            public void onGameOver() {
                // A new game-over dialog is built only while both gameOverDialog and winDialog
                // are null. If either is set, nothing new is shown, but the sound below still
                // plays.
                if (gameOverDialog != null || winDialog != null) {
                } else {

                    gameOverDialog = new Dialog(activity);
                    // Neither back nor an outside tap closes it, so it goes away only when code
                    // dismisses it.
                    gameOverDialog.setCancelable(false);
                    gameOverDialog.setCanceledOnTouchOutside(false);
                    gameOverDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    // Pinned to the top edge. The dialog_animation style plays when the window is
                    // shown and hidden.
                    gameOverDialog.getWindow().setGravity(Gravity.TOP);
                    gameOverDialog.getWindow().setWindowAnimations(R.style.dialog_animation);

                    RelativeLayout dialogRootLayout = new RelativeLayout(activity);
                    // The root is exactly screen size, so the ropes' negative margins are measured
                    // against the whole screen.
                    RelativeLayout.LayoutParams dialogRootLayoutParams = new RelativeLayout.LayoutParams(displayMetrics.widthPixels,
                            displayMetrics.heightPixels);

                    RelativeLayout contentLayout = new RelativeLayout(activity);
                    contentLayout.setId(View.generateViewId());
                    contentLayout.setBackgroundResource(R.mipmap.game_over_bg);
                    RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(Utils.dpToPx(250.0F), Utils.dpToPx(220.0F));
                    // The panel sits below the activity's rectangle ad. The rule works only
                    // because that ad is added to this same RelativeLayout further down.
                    contentLayoutParams.addRule(RelativeLayout.BELOW, activity.rectangleAdView.getId());
                    contentLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    contentLayout.setLayoutParams(contentLayoutParams);


                    ImageView leftRope = new ImageView(activity);
                    leftRope.setId(View.generateViewId());
                    leftRope.setScaleType(ImageView.ScaleType.FIT_XY);
                    leftRope.setImageResource(R.mipmap.rope);
                    RelativeLayout.LayoutParams rSParams = new RelativeLayout.LayoutParams((int) (cellSize * 0.3), RelativeLayout.LayoutParams.MATCH_PARENT);
                    // The ropes run from high above down behind the panel. Under the ABOVE rule, a
                    // bottom margin of -220 dp, the panel's height, drops each rope's bottom to
                    // the panel's bottom. At 1080 px wide the left rope ends at 1080 / 3 = 360 px
                    // and the right rope starts at 720 px.
                    rSParams.setMargins(displayMetrics.widthPixels / 3 - (int) (cellSize * 0.3F), -displayMetrics.heightPixels / 2, 0,
                            -Utils.dpToPx(220.0F));
                    rSParams.addRule(RelativeLayout.ABOVE, contentLayout.getId());
                    leftRope.setLayoutParams(rSParams);

                    ImageView rightRope = new ImageView(activity);
                    rightRope.setId(View.generateViewId());
                    rightRope.setScaleType(ImageView.ScaleType.FIT_XY);
                    rightRope.setImageResource(R.mipmap.rope);
                    RelativeLayout.LayoutParams rightRopeParams = new RelativeLayout.LayoutParams((int) (cellSize * 0.3), RelativeLayout.LayoutParams.MATCH_PARENT);
                    rightRopeParams.setMargins(displayMetrics.widthPixels / 3 * 2, -displayMetrics.heightPixels / 2, 0,
                            -Utils.dpToPx(220.0F));
                    rightRopeParams.addRule(RelativeLayout.ABOVE, contentLayout.getId());
                    rightRope.setLayoutParams(rightRopeParams);

                    ImageView gameOverTxt = new ImageView(activity);
                    gameOverTxt.setId(View.generateViewId());
                    gameOverTxt.setScaleType(ImageView.ScaleType.FIT_XY);
                    gameOverTxt.setPadding(0, 10, 0, 10);
                    gameOverTxt.setImageResource(R.mipmap.game_over_txt);
                    RelativeLayout.LayoutParams gameOverTxtParams = new RelativeLayout.LayoutParams(
                            cellSize * 4, cellSize);
                    gameOverTxtParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    gameOverTxt.setLayoutParams(gameOverTxtParams);

                    View gameOverDivider = new View(activity);
                    gameOverDivider.setId(View.generateViewId());
                    gameOverDivider.setBackgroundColor(getResources().getColor(R.color.c_f7f4f0));
                    RelativeLayout.LayoutParams gameOverDividerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
                    gameOverDividerParams.addRule(RelativeLayout.BELOW, gameOverTxt.getId());



                    // A centred row that reads "Use", a move icon, then " to Continue!".
                    RelativeLayout layoutView = new RelativeLayout(activity);
                    RelativeLayout.LayoutParams layoutViewparams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutViewparams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    layoutView.setLayoutParams(layoutViewparams);

                    TextView gameOverUseText0 = new TextView(activity);
                    gameOverUseText0.setText("Use ");
                    gameOverUseText0.setId(View.generateViewId());
                    gameOverUseText0.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                    gameOverUseText0.setTypeface(typeface);
                    RelativeLayout.LayoutParams gameOverUseText0Prams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    gameOverUseText0Prams.addRule(RelativeLayout.CENTER_VERTICAL);
                    gameOverUseText0.setLayoutParams(gameOverUseText0Prams);

                    ImageView moveImageTxt = new ImageView(activity);
                    moveImageTxt.setId(View.generateViewId());
                    moveImageTxt.setImageResource(R.mipmap.buy_move);
                    moveImageTxt.setPadding(smallSpace * 2, smallSpace * 2, smallSpace * 2, smallSpace * 2);
                    GradientDrawable drawable = new GradientDrawable();
                    drawable.setCornerRadius(Utils.dpToPxFloat(5.0F));
                    drawable.setColor(ContextCompat.getColor(activity, R.color.c_437EE7));
                    moveImageTxt.setBackgroundResource(R.mipmap.click_square_bg);
                    RelativeLayout.LayoutParams moveImageTxtParams = new RelativeLayout.LayoutParams(cellSize, cellSize);
                    moveImageTxtParams.addRule(RelativeLayout.RIGHT_OF, gameOverUseText0.getId());
                    moveImageTxt.setLayoutParams(moveImageTxtParams);

                    TextView gameOverUseText1 = new TextView(activity);
                    gameOverUseText1.setText(" to Continue!");
                    gameOverUseText1.setId(View.generateViewId());
                    gameOverUseText1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                    gameOverUseText1.setTypeface(typeface);
                    RelativeLayout.LayoutParams gameOverUseText1Prams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    gameOverUseText1Prams.addRule(RelativeLayout.RIGHT_OF, moveImageTxt.getId());
                    gameOverUseText1Prams.addRule(RelativeLayout.CENTER_VERTICAL);
                    gameOverUseText1.setLayoutParams(gameOverUseText1Prams);


                    layoutView.addView(gameOverUseText0);
                    layoutView.addView(moveImageTxt);
                    layoutView.addView(gameOverUseText1);

                    TextView continueButton = new TextView(activity);
                    continueButton.setId(View.generateViewId());
                    continueButton.setText("Continue");
                    continueButton.setGravity(Gravity.CENTER);
                    continueButton.setTextColor(ContextCompat.getColor(activity, R.color.c_f7f4f0));
                    continueButton.setTypeface(typeface);
                    continueButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    GradientDrawable drawable0 = new GradientDrawable();
                    drawable0.setColor(ContextCompat.getColor(activity, R.color.colorPrimary));
                    drawable0.setCornerRadius(Utils.dpToPxFloat(5.0F));
                    continueButton.setBackgroundResource(R.mipmap.click_rect_bg);
                    RelativeLayout.LayoutParams continueButtonParams = new RelativeLayout.LayoutParams(
                            Utils.dpToPx(80.0F), cellSize);
                    // Two buttons of 80 dp use up 160 dp of the 250 dp box. The remainder is split
                    // into three equal gaps, and the two outer gaps become these margins.
                    continueButtonParams.setMargins((Utils.dpToPx(250.0F) - Utils.dpToPx(160.0F)) / 3, 0, 0, 25);
                    continueButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    continueButton.setLayoutParams(continueButtonParams);
                    continueButton.setOnTouchListener(new DialogDismissTouchListener(GameFragment.this));


                    TextView retryButton = new TextView(activity);
                    retryButton.setId(View.generateViewId());
                    retryButton.setText("Retry");
                    retryButton.setGravity(Gravity.CENTER);
                    retryButton.setTextColor(ContextCompat.getColor(activity, R.color.c_f7f4f0));
                    retryButton.setTypeface(typeface);
                    retryButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    GradientDrawable drawable1 = new GradientDrawable();
                    drawable1.setColor(ContextCompat.getColor(activity, R.color.colorPrimary));
                    drawable1.setCornerRadius(Utils.dpToPxFloat(5.0F));
                    retryButton.setBackgroundResource(R.mipmap.click_rect_bg);
                    RelativeLayout.LayoutParams retryButtonParams = new RelativeLayout.LayoutParams(
                            Utils.dpToPx(80.0F), cellSize);
                    retryButtonParams.setMargins(0, 0, (Utils.dpToPx(250.0F) - Utils.dpToPx(160.0F)) / 3, 25);
                    retryButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    retryButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    retryButton.setLayoutParams(retryButtonParams);

                    retryButton.setOnTouchListener(new DialogRestartTouchListener(GameFragment.this));

                    contentLayout.addView(gameOverTxt);
                    contentLayout.addView(layoutView);
                    contentLayout.addView(continueButton);
                    contentLayout.addView(retryButton);
                    contentLayout.setOnTouchListener(new GameOverPanelTouchListener(GameFragment.this, leftRope, rightRope));

                    // Ropes go first, so the panel draws over their lower ends.
                    dialogRootLayout.addView(leftRope);
                    dialogRootLayout.addView(rightRope);
                    // The rectangle ad takes this dialog root as its parent. hideAdButtons makes
                    // it INVISIBLE rather than GONE, so it keeps its space and the panel below it
                    // does not move.
                    dialogRootLayout.addView(activity.rectangleAdView);
                    dialogRootLayout.addView(contentLayout);
                    // The dismiss listener is given the dialog root, which is the ad's parent at
                    // this point.
                    gameOverDialog.setOnDismissListener(new DialogDismissListener(GameFragment.this, dialogRootLayout));
                    gameOverDialog.setContentView(dialogRootLayout, dialogRootLayoutParams);
                    gameOverDialog.show();
                }


                activity.soundPool.play(activity.goSoundId,
                        activity.soundVolume, activity.soundVolume, 1, 0, 1.0f);
            }

            @Override
            public void onMove() {
                // A move is spent only while some remain. At 0 no sound plays and the count stays
                // at 0. The rotate sound uses priority 5, the highest of the sounds here.
                if (remainingMoves > 0) {
                    activity.soundPool.play(activity.rotateSoundId, activity.soundVolume,
                            activity.soundVolume, 5, 0, 1.0f);
                    remainingMoves--;
                    remainingMovesText.setText("" + remainingMoves);
                }
            }

        });

        return levelView;
    }

    /**
     * Credits a finished purchase. The product id read from the result's c field picks the
     * details, and the amount after " x " is added to the pool, saved and shown in a reward
     * dialog. The part after " x " is not trimmed here, so it must be a bare integer. If it is
     * not, or the id has no details, the exception is caught and nothing is credited or shown.
     */
    public void onPurchased(u purchaseResult) {
        try {
            y skuDetails = activity.skuDetailsMap.get(purchaseResult.c.optString("productId"));
            String desc = skuDetails.a();
            String descMsg = "complete=productDesc=" + desc;
            // The description ends with " x <amount>"
            String[] chunks = desc.split(" x ");
            int num = Integer.valueOf(chunks[1]);
            buyMoveCount += num;
            buyMoveText.setText("" + buyMoveCount);
            // Stored under the same key that onCreateView reads back.
            BitmapLoader.putInt("sp_buy_move_count", buyMoveCount);

            // Uses the "x N" form that the reward dialog's spans expect.
            showRewardDialog("x " + num);
        } catch (Exception e) {
        }
    }

    /**
     * Shows a dialog with a move icon and the given text, then plays the reward sound at priority
     * 4. count is expected as "x N": the spans start at index 1, so with "x 5" the "x" stays at 16
     * sp and " 5" is white at 20 sp. The dialog closes on outside taps, on the back key, or
     * through Close.
     */
    public final void showRewardDialog(String count) {
        // The same formula as cellSize, computed again here.
        int dialogCellSize = displayMetrics.widthPixels / 11;
        int dialogSpace = dialogCellSize / 13;
        Dialog dialog0 = new Dialog(activity);
        dialog0.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        dialog0.setCancelable(true);
        dialog0.setCanceledOnTouchOutside(true);
        RelativeLayout dialogRootLayout0 = new RelativeLayout(activity);
        RelativeLayout.LayoutParams dialogRootLayoutParams0 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout contentLayout0 = new RelativeLayout(activity);
        GradientDrawable drawable00 = new GradientDrawable();
        drawable00.setAlpha(220);
        drawable00.setColor(getResources().getColor(R.color.background));
        drawable00.setCornerRadius(Utils.dpToPxFloat(10.0F));
        contentLayout0.setBackgroundResource(R.mipmap.shop_bg);
        // Seven cells square, 686 px at a 98 px cell.
        RelativeLayout.LayoutParams contentLayoutParams0 = new RelativeLayout.LayoutParams(dialogCellSize * 7,
                dialogCellSize * 7);
        contentLayoutParams0.addRule(RelativeLayout.CENTER_IN_PARENT);
        contentLayout0.setLayoutParams(contentLayoutParams0);

        ImageView winTxt = new ImageView(activity);
        winTxt.setId(View.generateViewId());
        winTxt.setImageResource(R.mipmap.you_get_txt);
        winTxt.setScaleType(ImageView.ScaleType.FIT_XY);
        winTxt.setPadding(dialogSpace, dialogSpace, dialogSpace, dialogSpace);
        RelativeLayout.LayoutParams winTxtParams = new RelativeLayout.LayoutParams(
                dialogCellSize * 3, dialogCellSize);
        winTxtParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        winTxt.setLayoutParams(winTxtParams);

        View winTxtDivider = new View(activity);
        winTxtDivider.setId(View.generateViewId());
        winTxtDivider.setBackgroundColor(getResources().getColor(R.color.status_img_true));
        RelativeLayout.LayoutParams winTxtDividerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
        winTxtDividerParams.addRule(RelativeLayout.BELOW, winTxt.getId());
        winTxtDivider.setLayoutParams(winTxtDividerParams);

        RelativeLayout layoutView = new RelativeLayout(activity);
        RelativeLayout.LayoutParams layoutViewparams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutViewparams.addRule(RelativeLayout.CENTER_IN_PARENT);
        layoutView.setLayoutParams(layoutViewparams);

        ImageView buyYes = new ImageView(activity);
        buyYes.setId(View.generateViewId());
        buyYes.setImageResource(R.mipmap.buy_move);
        buyYes.setPadding(dialogSpace * 2, dialogSpace * 2, dialogSpace * 2, dialogSpace * 2);
        buyYes.setBackgroundResource(R.mipmap.click_square_bg);
        RelativeLayout.LayoutParams buyNoParams = new RelativeLayout.LayoutParams(dialogCellSize, dialogCellSize);
        buyNoParams.setMargins(0, dialogSpace * 4, 0, dialogSpace * 4);
        buyYes.setLayoutParams(buyNoParams);

        TextView buyNum = new TextView(activity);
        buyNum.setTextColor(ContextCompat.getColor(activity, R.color.c_white));
        buyNum.setId(View.generateViewId());
        buyNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        buyNum.setTypeface(typeface);

        SpannableString shopTextStr = new SpannableString(count);
        shopTextStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c_white)),
                1, shopTextStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        shopTextStr.setSpan(new AbsoluteSizeSpan(Utils.spToPx(20.0F)),
                1, shopTextStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        buyNum.setText(shopTextStr);
        RelativeLayout.LayoutParams buyNumParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        buyNumParams.addRule(RelativeLayout.RIGHT_OF, buyYes.getId());
        buyNumParams.setMargins(dialogSpace * 2, 0, 0, 0);
        buyNumParams.addRule(RelativeLayout.CENTER_VERTICAL);
        buyNum.setLayoutParams(buyNumParams);

        layoutView.addView(buyYes);
        layoutView.addView(buyNum);

        TextView closeButton = new TextView(activity);
        closeButton.setId(View.generateViewId());
        closeButton.setGravity(Gravity.CENTER);
        closeButton.setText("Close");
        closeButton.setTextColor(getResources().getColor(R.color.text_white));
        closeButton.setTypeface(typeface);
        closeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams(
                dialogCellSize * 3, dialogCellSize);
        closeButtonParams.setMargins(0, Utils.dpToPx(5.0F), 0, Utils.dpToPx(5.0F));
        closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        closeButtonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        closeButton.setLayoutParams(closeButtonParams);

        float rr = Utils.dpToPxFloat(10.0F);

        GradientDrawable drawable0;
        drawable0 = new GradientDrawable();
        drawable0.setColor(getResources().getColor(R.color.background));
        drawable0.setCornerRadius(rr / 2);
        drawable0.setStroke(1, Color.BLACK);

        GradientDrawable drawable1;
        drawable1 = new GradientDrawable();
        drawable1.setColor(getResources().getColor(R.color.square_color));
        drawable1.setCornerRadius(rr / 2);
        drawable1.setStroke(1, Color.BLACK);
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, drawable1);
        stateListDrawable.addState(new int[]{}, drawable0);
        closeButton.setBackgroundResource(R.mipmap.click_rect_bg);

        closeButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setScaleX(0.92f);
                        v.setScaleY(0.92f);
                        break;
                    case MotionEvent.ACTION_UP:
                        v.setScaleX(1f);
                        v.setScaleY(1f);
                        if (!isTouchOutside(event, v)) {
                            if (isClickTooSoon()) {
                                return true;
                            }
                            activity.soundPool.play(activity.clickSoundId, activity.soundVolume, activity.soundVolume,
                                    1, 0, 1.0f);
                            dialog0.dismiss();
                        }
                        break;
                }
                return true;
            }
        });

        contentLayout0.addView(winTxt);
        contentLayout0.addView(winTxtDivider);
        contentLayout0.addView(layoutView);
        contentLayout0.addView(closeButton);

        dialogRootLayout0.addView(contentLayout0);

        dialog0.setContentView(dialogRootLayout0, dialogRootLayoutParams0);
        dialog0.show();
        activity.soundPool.play(activity.youGetSoundId,
                activity.soundVolume, activity.soundVolume, 4, 0, 1.0f);
    }

    /**
     * INVISIBLE keeps both ad views in the layout, so views placed relative to them, such as the
     * game-over panel, stay where they are.
     */
    public void hideAdButtons() {
        activity.bannerAdTwo.setVisibility(View.INVISIBLE);
        activity.rectangleAdView.setVisibility(View.INVISIBLE);
    }

    /**
     * The board's listener. The board and its flow task cast their listener to this type to reach
     * the fragment and the grid size, which picks the move slack.
     */
    public abstract static class GameListener implements BoardView.BoardListener {
        public final GameFragment fragment;
        public final int difficulty;

        public GameListener(GameFragment fragment, int difficulty) {
            this.fragment = fragment;
            this.difficulty = difficulty;
        }
    }

}
