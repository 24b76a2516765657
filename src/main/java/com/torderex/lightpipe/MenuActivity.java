/*
 * Runs the game's single activity. onCreate builds a full-screen RelativeLayout, configures three
 * f views with ad unit ids plus an interstitial and a rewarded object, adds a MenuFragment and a
 * GameFragment to the same container, and loads background music and eight SoundPool effects.
 * showMenu and selectLevel swap the two fragments, while onResume, onPause and onDestroy resume,
 * pause and release the ad objects, music and billing client. Each onResume also builds a billing
 * client, starts its service connection, and tries a silent Google sign-in whose Task goes to
 * SignInCallback. Flags such as first play and purchased ad removal persist through BitmapLoader's
 * key-value calls.
 */
package com.torderex.lightpipe;

import a.b.k.v;

import android.accounts.Account;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.Typeface;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import b.a.a.a.k;
import b.a.a.a.m;
import b.a.a.a.n;
import b.a.a.a.p;
import b.a.a.a.q;
import b.a.a.a.r;
import b.a.a.a.y;
import b.c.b.a.a.d;
import b.c.b.a.a.e;
import b.c.b.a.a.f;
import b.c.b.a.a.i;
import b.c.b.a.b.a.d.e.o;
import b.c.b.a.d.o.c0;
import b.c.b.a.j.a.bf;
import b.c.b.a.j.a.v32;
import app.menu.Utils;
import app.menu.BannerAdOneListener;
import app.menu.BitmapLoader;
import app.menu.BillingSetupListener;
import app.menu.GameFragment;
import app.menu.BannerAdTwoListener;
import app.menu.MenuFragment;
import app.menu.MusicLoopListener;
import app.menu.PurchaseUpdateListener;
import app.menu.RewardAdListener;
import app.menu.RectangleAdListener;
import app.menu.SignInCallback;
import app.menu.InterstitialAdListener;

import com.android.billingclient.api.ProxyBillingActivity;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.TaskExecutors;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Ad, audio and billing objects belong to this activity: they are created in onCreate or onResume
 * and released in onDestroy, which then ends the process.
 */
public class MenuActivity extends AppCompatActivity {
    public FragmentManager fragmentManager;
    public MenuFragment mainFragment;
    public GameFragment secondaryFragment;
    public RelativeLayout rootLayout;
    /**
     * Filled in onCreate through getRealMetrics, which reports the full display size without
     * subtracting system bar areas.
     */
    public DisplayMetrics displayMetrics;

    /**
     * Both banner fields get identical 90 dp bottom-aligned layout params and the same unit id,
     * differing only in their listener class.
     */
    public f bannerAdOne;
    public f bannerAdTwo;
    public f rectangleAdView;
    public i interstitialAd;
    /**
     * Obtained from v32.a().a and cast to bf for every call made on it in this class.
     */
    public b.c.b.a.a.t.b_2 rewardedVideoAd;
    public Typeface boldTypeface;

    /**
     * Volumes come from stored values with a default of 0.5; musicVolume is applied to both
     * channels of musicPlayer, and soundVolume is only loaded here.
     */
    public MediaPlayer musicPlayer;
    public float musicVolume;
    public float soundVolume;

    /**
     * Built with at most 8 simultaneous streams; each id below is the value load returned, and it
     * stays 0 if loading stopped before reaching it.
     */
    public SoundPool soundPool;
    public int clickSoundId;
    public int youGetSoundId;
    public int ywSoundId;
    public int goSoundId;
    public int rotateSoundId;
    public int dingSoundId;
    public int savingSoundId;
    public int historySoundId;

    public boolean shouldRetrySignIn = true;

    /**
     * Replaced by a new client on every onResume, then ended and set to null in onDestroy.
     */
    public b.a.a.a.b_2 billingClient;
    /**
     * Starts empty; launchPurchaseFlow receives its y argument directly and does not look anything
     * up in this map.
     */
    public Map<String, y> skuDetailsMap = new HashMap<>();

    /**
     * Refreshes the menu's levels with the given level before the transaction shows it. The game
     * fragment is only hidden, so both fragments stay attached.
     */
    public void showMenu(int level) {
        FragmentTransaction transaction = this.fragmentManager.beginTransaction();
        this.mainFragment.refreshLevels(level);
        transaction.hide(this.secondaryFragment);
        transaction.show(this.mainFragment);
        transaction.commit();
    }

    /**
     * Mirrors showMenu: the game fragment is reloaded while it is still hidden and is shown only
     * when the transaction commits.
     */
    public void selectLevel(int levelNumber) {
        FragmentTransaction transaction = this.fragmentManager.beginTransaction();
        GameFragment gameFragment = this.secondaryFragment;
        // The level must be set before reloadLevel, which reads it.
        gameFragment.levelNumber = levelNumber;
        gameFragment.reloadLevel();
        transaction.hide(this.mainFragment);
        transaction.show(this.secondaryFragment);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // On the main menu, back sends the user to the home screen, so the activity survives. From
        // anywhere else, finish() leads to onDestroy, which calls System.exit.
        if (this.mainFragment.isMainMenuShown) {
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory("android.intent.category.HOME");
            startActivity(intent);
            return;
        }
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Both must be set before setContentView, which runs further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        // The real metrics are captured once at creation and are not updated when the display
        // changes later.
        this.displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(this.displayMetrics);

        // The default true makes a missing key count as first play, so 10 buy moves are granted
        // once and the flag is cleared so that later launches skip this step.
        if (BitmapLoader.getBoolean("sp_is_first_play", true)) {
            BitmapLoader.putInt("sp_buy_move_count", 10);
            BitmapLoader.putBoolean("sp_is_first_play", false);
        }

        // The typeface is loaded once from assets and kept for reuse instead of being created
        // again per view.
        this.boldTypeface = Typeface.createFromAsset(getResources().getAssets(), "ClearSans-Bold.ttf");

        // The generated id lets the fragment transaction below use this layout as its container.
        rootLayout = new RelativeLayout(this);
        rootLayout.setId(View.generateViewId());
        rootLayout.setBackgroundResource(R.mipmap.menu_bg);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(layoutParams);

        setContentView(rootLayout);

        // v32 is initialised with the admob_id string before any f view or request below is built.
        v32.a().a(WApplication.instance, getString(R.string.admob_id), null);
        // Each f view follows the same sequence: id, size, unit id, a request built from d.a_2, a
        // listener, then layout params. onCreate does not add these views to rootLayout.
        bannerAdOne = new f(WApplication.instance);
        bannerAdOne.setId(View.generateViewId());
        bannerAdOne.setAdSize(e.m);
        bannerAdOne.setAdUnitId(getString(R.string.bannerad_id));
        bannerAdOne.a(new d.a_2().a());
        bannerAdOne.setAdListener(new BannerAdOneListener(this));
        // Full width and 90 dp tall, pinned to the parent's bottom; bannerAdTwo gets the same
        // placement.
        RelativeLayout.LayoutParams bannerOneParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                Utils.dpToPx(90.0F));
        bannerOneParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bannerAdOne.setLayoutParams(bannerOneParams);

        bannerAdTwo = new f(WApplication.instance);
        bannerAdTwo.setId(View.generateViewId());
        bannerAdTwo.setAdSize(e.m);
        bannerAdTwo.setAdUnitId(getString(R.string.bannerad_id));
        bannerAdTwo.a(new d.a_2().a());
        bannerAdTwo.setAdListener(new BannerAdTwoListener(this));
        RelativeLayout.LayoutParams bannerTwoParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                Utils.dpToPx(90.0F));
        bannerTwoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bannerAdTwo.setLayoutParams(bannerTwoParams);

        rectangleAdView = new f(WApplication.instance);
        rectangleAdView.setId(View.generateViewId());
        // Uses size e.k instead of e.m and a 255 dp height. setMargins takes pixels, so the bottom
        // margin of 25 is in pixels, not dp.
        rectangleAdView.setAdSize(e.k);
        rectangleAdView.setAdUnitId(getString(R.string.bannerad_id));
        rectangleAdView.a(new d.a_2().a());
        rectangleAdView.setAdListener(new RectangleAdListener(this));
        RelativeLayout.LayoutParams rectangleParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                Utils.dpToPx(255.0F));
        rectangleParams.setMargins(0, 0, 0, 25);
        rectangleAdView.setLayoutParams(rectangleParams);
        // Runs only when the stored purchase flag is set (default false). INVISIBLE hides the
        // views but keeps their layout space, unlike GONE.
        if (BitmapLoader.getBoolean("sp_is_buy_remove_ads", false)) {
            bannerAdOne.setVisibility(View.INVISIBLE);
            bannerAdTwo.setVisibility(View.INVISIBLE);
            rectangleAdView.setVisibility(View.INVISIBLE);
        }

        // Receives its unit id from interstitialad_id; the request's a field is passed to a_5, and
        // InterstitialAdListener is attached last.
        interstitialAd = new i(WApplication.instance);
        interstitialAd.a(getString(R.string.interstitialad_id));
        d interstitialRequest = new d.a_2().a();
        interstitialAd.a_5.a(interstitialRequest.a);
        interstitialAd.a(new InterstitialAdListener(this));

        // Receives the rewardvideoad_id unit with a fresh request, then RewardAdListener.
        rewardedVideoAd = v32.a().a(WApplication.instance);
        ((bf) rewardedVideoAd).a(getString(R.string.rewardvideoad_id), new d.a_2().a());
        ((bf) rewardedVideoAd).a(new RewardAdListener(this));

        // Both fragments are added to the same container and stay attached. showMenu and
        // selectLevel switch between them with the same hide/show calls, so neither
        // fragment is recreated when the view changes.
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
        mainFragment = new MenuFragment();
        secondaryFragment = new GameFragment();
        beginTransaction.add(rootLayout.getId(), mainFragment);
        beginTransaction.add(rootLayout.getId(), secondaryFragment);
        // Adds the transaction to the back stack without a name.
        beginTransaction.addToBackStack(null);
        // Only the game fragment is hidden, so the menu is the first fragment the user sees.
        beginTransaction.hide(secondaryFragment);
        beginTransaction.commit();

        // Both volumes fall back to 0.5 when no value is stored.
        musicVolume = BitmapLoader.getFloat("sp_music_volume", 0.5f);
        soundVolume = BitmapLoader.getFloat("sp_sound_volume", 0.5f);
        this.musicPlayer = new MediaPlayer();
        this.musicPlayer.setVolume(musicVolume, musicVolume);
        // Any failure in this block is swallowed, which leaves the player without a prepared
        // source; onResume still calls start on it. Completion events are routed to
        // MusicLoopListener.
        try {
            AssetFileDescriptor musicFd = getAssets().openFd("night_bgm_1.aac");
            this.musicPlayer.setDataSource(musicFd.getFileDescriptor(), musicFd.getStartOffset(), musicFd.getLength());
            this.musicPlayer.prepare();
            this.musicPlayer.setOnCompletionListener(new MusicLoopListener(this));
            musicFd.close();
        } catch (Exception ignored) {
        }

        // The legacy STREAM_MUSIC type makes the effects follow the media volume stream.
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                .build();
        soundPool = new SoundPool.Builder()
                .setMaxStreams(8)
                .setAudioAttributes(attributes)
                .build();
        // All eight loads share one try: if one asset fails, the earlier loads stay and the later
        // ids keep 0. The last argument to load is SoundPool's priority parameter, numbered 1 to 8
        // here.
        try {
            AssetFileDescriptor clickSound = getAssets().openFd("click_02.aac");
            clickSoundId = soundPool.load(clickSound.getFileDescriptor(),
                    clickSound.getStartOffset(), clickSound.getLength(), 1);
            clickSound.close();

            AssetFileDescriptor youGetSound = getAssets().openFd("you_get_02.aac");
            youGetSoundId = soundPool.load(youGetSound.getFileDescriptor(),
                    youGetSound.getStartOffset(), youGetSound.getLength(), 2);
            youGetSound.close();

            AssetFileDescriptor ywSound = getAssets().openFd("yw_1.aac");
            ywSoundId = soundPool.load(ywSound.getFileDescriptor(),
                    ywSound.getStartOffset(), ywSound.getLength(), 3);
            ywSound.close();

            AssetFileDescriptor goSound = getAssets().openFd("go5.mp3");
            goSoundId = soundPool.load(goSound.getFileDescriptor(),
                    goSound.getStartOffset(), goSound.getLength(), 4);
            goSound.close();

            AssetFileDescriptor rotateSound = getAssets().openFd("rotate_12.aac");
            rotateSoundId = soundPool.load(rotateSound.getFileDescriptor(),
                    rotateSound.getStartOffset(), rotateSound.getLength(), 5);
            rotateSound.close();

            AssetFileDescriptor dingSound = getAssets().openFd("ding.aac");
            dingSoundId = soundPool.load(dingSound.getFileDescriptor(),
                    dingSound.getStartOffset(), dingSound.getLength(), 6);
            dingSound.close();

            AssetFileDescriptor savingSound = getAssets().openFd("saving_1.aac");
            savingSoundId = soundPool.load(savingSound.getFileDescriptor(),
                    savingSound.getStartOffset(), savingSound.getLength(), 7);
            savingSound.close();
            
            AssetFileDescriptor historySound = getAssets().openFd("history.aac");
            historySoundId = soundPool.load(historySound.getFileDescriptor(),
                    historySound.getStartOffset(), historySound.getLength(), 8);
            historySound.close();
            
        } catch (Exception ignored) {}
    }

    @Override
    public void onResume() {
        // The ad views resume before super.onResume, which this method calls last.
        if (bannerAdOne != null) {
            bannerAdOne.c();
        }
        if (bannerAdTwo != null) {
            bannerAdTwo.c();
        }
        if (rectangleAdView != null) {
            rectangleAdView.c();
        }
        if (rewardedVideoAd != null) {
            ((bf) rewardedVideoAd).c(WApplication.instance);
        }
        // Tried on every resume, including the first one right after onCreate.
        showInterstitialAd();
        if (musicPlayer != null) {
            musicPlayer.start();
        }

        // A fresh client is built on every resume with this activity's PurchaseUpdateListener; the
        // null check throws before construction if the application instance is unset.
        WApplication application = WApplication.instance;
        PurchaseUpdateListener purchaseUpdateListener = new PurchaseUpdateListener(this);
        if (application == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        billingClient = new k(application, 0, 0, true, purchaseUpdateListener);

        // Connect to the billing service.
        connect:
        if (billingClient != null && !billingClient.b()) {
            BillingSetupListener setupListener = new BillingSetupListener(this);
            k client = (k) billingClient;
            q setupResult;
            if (client.b()) {
                b.a.a.b.a_2.b("BillingClient", "Service connection is valid. No need to re-initialize.");
                setupResult = r.k;
            } else {
                int state = client.a;
                if (state == 1) {
                    b.a.a.b.a_2.c("BillingClient",
                            "Client is already in the process of connecting to billing service.");
                    setupResult = r.c;
                } else if (state == 3) {
                    b.a.a.b.a_2.c("BillingClient",
                            "Client was already closed and can't be reused. Please create another instance.");
                    setupResult = r.l;
                } else {
                    // The state becomes 1 before binding, so an overlapping call sees a connection
                    // in progress; it returns to 0 further down if binding could not start.
                    client.a = 1;
                    b.a.a.a.a_2 broadcastManager = client.d;
                    b.a.a.a.a_2.b_2 broadcastReceiver = broadcastManager.b_4;
                    Context receiverContext = broadcastManager.a;
                    IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                    // The b_4 flag makes sure the purchase-update receiver is registered only once
                    // for this broadcastReceiver.
                    if (!broadcastReceiver.b_4) {
                        receiverContext.registerReceiver(b.a.a.a.a_2.a(broadcastReceiver.this$0), filter);
                        broadcastReceiver.b_4 = true;
                    }
                    b.a.a.b.a_2.b("BillingClient", "Starting in-app billing setup.");
                    // setupListener is held by the connection object stored in client.i, and that
                    // object is the one passed to bindService.
                    client.i = client.new f(setupListener, null);
                    Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
                    serviceIntent.setPackage("com.android.vending");
                    List<ResolveInfo> services = client.e.getPackageManager().queryIntentServices(serviceIntent, 0);
                    // Only the first resolved service is tried, and only when it belongs to
                    // com.android.vending and has a class name.
                    if (services != null && !services.isEmpty()) {
                        ResolveInfo info = services.get(0);
                        ServiceInfo serviceInfo = info.serviceInfo;
                        if (serviceInfo != null) {
                            String packageName = serviceInfo.packageName;
                            String className = info.serviceInfo.name;
                            if ("com.android.vending".equals(packageName) && className != null) {
                                ComponentName component = new ComponentName(packageName, className);
                                Intent explicitIntent = new Intent(serviceIntent);
                                explicitIntent.setComponent(component);
                                explicitIntent.putExtra("playBillingLibraryVersion", client.b_4);
                                // Flag 1 is Context.BIND_AUTO_CREATE. When the bind succeeds, the
                                // labeled break leaves the connect block, so setupListener.a is
                                // not called from here.
                                if (client.e.bindService(explicitIntent, client.i, 1)) {
                                    Log.isLoggable("BillingClient", 2);
                                    break connect;
                                }
                            }
                            Log.isLoggable("BillingClient", 5);
                        }
                    }
                    // Reached when no service resolves, the package or class check fails, or
                    // bindService returns false.
                    client.a = 0;
                    Log.isLoggable("BillingClient", 2);
                    setupResult = r.b_4;
                }
            }
            // The result is delivered synchronously for every path that did not break out of the
            // block.
            setupListener.a(setupResult);
        }

        // Try a silent Google sign-in.
        if (isPlayServicesAvailable()) {
            b.c.b.a.b.a.d.b_2 signInClient = v.a(WApplication.instance,
                    new GoogleSignInOptions.a_2(GoogleSignInOptions.p).a());
            b.c.b.a.d.m.e apiClient = signInClient.a();
            Context applicationContext = signInClient.a_5;
            GoogleSignInOptions options2 = signInClient.c;
            boolean skipSilentSignIn = signInClient.e() == 3;
            b.c.b.a.b.a.d.e.i.a.a("silentSignIn()");
            b.c.b.a.b.a.d.e.i.a.a("getEligibleSavedSignInResult()");
            v.b(options2);
            GoogleSignInOptions savedOptions = o.a(applicationContext).c();
            b.c.b.a.b.a.d.d savedResult = null;
            if (savedOptions != null) {
                Account savedAccount = savedOptions.d;
                Account requestedAccount = options2.d;
                // Saved options qualify only when all of these hold: the accounts match (two nulls
                // count as a match), the requested f flag is off, a requested e flag is matched by
                // a saved e with an equal h, and the saved z() set contains every requested entry.
                if ((savedAccount == null ? requestedAccount == null : savedAccount.equals(requestedAccount))
                        && !options2.f
                        && (!options2.e || savedOptions.e && options2.h.equals(savedOptions.h))
                        && new HashSet<>(savedOptions.z()).containsAll(new HashSet<>(options2.z()))) {
                    GoogleSignInAccount account = o.a(applicationContext).b();
                    // The saved account is used only while its token has more than five minutes left.
                    if (account != null && GoogleSignInAccount.o.currentTimeMillis() / 1000L < account.i - 300L) {
                        // Both sides are in seconds. Example: with account.i at 10000, the current
                        // time must be below 9700, so at 9700 or later the saved account is
                        // skipped and the next branch is tried.
                        savedResult = new b.c.b.a.b.a.d.d(account, Status.RESULT_SUCCESS);
                    }
                }
            }
            b.c.b.a.d.m.g pendingResult;
            if (savedResult != null) {
                b.c.b.a.b.a.d.e.i.a.a("Eligible saved sign in result found");
                pendingResult = v.a(savedResult, apiClient);
            } else if (skipSilentSignIn) {
                // When e() returns 3, a sign-in-required result is delivered without any network
                // sign-in attempt.
                pendingResult = v.a(new b.c.b.a.b.a.d.d(null, new Status(CommonStatusCodes.SIGN_IN_REQUIRED)), apiClient);
            } else {
                b.c.b.a.b.a.d.e.i.a.a("trySilentSignIn()");
                b.c.b.a.d.m.n.c_2 signInCall =
                        apiClient.a(new b.c.b.a.b.a.d.e.j(apiClient, applicationContext, options2));
                pendingResult = new b.c.b.a.d.m.n.l<>(signInCall);
            }
            // c0 feeds pendingResult into taskCompletionSource, converting it with j_2 and q.a, so
            // SignInCallback gets one completed Task whichever source produced the result.
            b.c.b.a.b.a.d.b_2.a_2 resultConverter = b.c.b.a.b.a.d.b_2.j_2;
            b.c.b.a.d.o.q.b_2 resultFactory = b.c.b.a.d.o.q.a;
            TaskCompletionSource<GoogleSignInAccount> taskCompletionSource = new TaskCompletionSource<>();
            pendingResult.a(new c0(pendingResult, taskCompletionSource, resultConverter, resultFactory));
            taskCompletionSource.getTask().addOnCompleteListener(new SignInCallback(this));
        }
        // super.onResume runs only after billing and sign-in have been started.
        super.onResume();
    }

    /**
     * Returns true only when e_2 exists and its c check on the application returns 0; any other
     * value counts as unavailable. Each Play-dependent helper below returns early when this is
     * false.
     */
    public final boolean isPlayServicesAvailable() {
        b.c.b.a.d.e availability = b.c.b.a.d.e.e_2;
        return availability != null && availability.c(WApplication.instance) == 0;
    }

    /**
     * Shows the ad only when a_5.b() is true and ad removal has not been bought; otherwise this
     * method does nothing and requests no new load.
     */
    public void showInterstitialAd() {
        if (this.interstitialAd != null && this.interstitialAd.a_5.b()
                && !BitmapLoader.getBoolean("sp_is_buy_remove_ads", false)) {
            this.interstitialAd.a_5.c();
        }
    }

    /**
     * Without an account from v.a, interactive sign-in starts instead and the leaderboard is not
     * opened during this call, so opening it takes another call after sign-in.
     */
    public void showLeaderboard() {
        if (!isPlayServicesAvailable()) {
            return;
        }
        if (v.a(WApplication.instance) == null) {
            signIn();
            return;
        }
        WApplication application = WApplication.instance;
        b.c.b.a.d.m.d leaderboardsClient = b.c.b.a.h.c_2.a(application, v.a(application));
        String leaderboardId = getString(R.string.leaderboard_level);
        // The Task yields the intent for the leaderboard_level id; failure and success listeners
        // are attached to it separately.
        Task<Intent> intentTask = leaderboardsClient.a(new b.c.b.a.h.p(leaderboardId));
        intentTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception exc) {
                // Sign-in required here is the same status the silent path produces when it skips. It
                // triggers an interactive sign-in instead of dropping the request.
                if (exc instanceof ApiException && ((ApiException) exc).getStatusCode() == CommonStatusCodes.SIGN_IN_REQUIRED) {
                    MenuActivity.requestSignIn(MenuActivity.this);
                }
            }
        });
        OnSuccessListener<Intent> successListener = new OnSuccessListener<Intent>() {
            @Override
            public void onSuccess(Intent intent) {
                if (intent != null) {
                    try {
                        // Request code 9004 keeps this launch apart from sign-in's 9001; launch
                        // errors are swallowed.
                        MenuActivity.this.startActivityForResult(intent, 9004);
                    } catch (Exception ignored) {
                    }
                }
            }
        };
        // The success listener runs on the main-thread executor because it starts an activity.
        intentTask.addOnSuccessListener(TaskExecutors.MAIN_THREAD, successListener);
    }

    /**
     * Builds a client from the default options p and launches its intent under request code 9001.
     * Nothing happens when Play services are unavailable or when d() returns null.
     */
    public final void signIn() {
        if (!isPlayServicesAvailable()) {
            return;
        }
        WApplication application = WApplication.instance;
        GoogleSignInOptions googleSignInOptions = GoogleSignInOptions.p;
        GoogleSignInOptions options = new GoogleSignInOptions.a_2(googleSignInOptions).a();
        v.b(options);
        b.c.b.a.b.a.d.b_2 mGoogleSignInClient = new b.c.b.a.b.a.d.b_2(application, options);
        if (mGoogleSignInClient.d() != null) {
            startActivityForResult(mGoogleSignInClient.d(), 9001);
        }
    }

    /**
     * Static bridge that lets the anonymous failure listener reach signIn through an explicit
     * instance.
     */
    public static void requestSignIn(MenuActivity menuActivity) {
        menuActivity.signIn();
    }

    /**
     * Each resource is released and most fields are set to null before super.onDestroy;
     * System.exit(0) then ends the whole process, so any static state is discarded with it.
     */
    @Override
    public void onDestroy() {
        if (bannerAdOne != null) {
            bannerAdOne.a();
            bannerAdOne = null;
        }
        if (bannerAdTwo != null) {
            bannerAdTwo.a();
            bannerAdTwo = null;
        }
        if (rectangleAdView != null) {
            rectangleAdView.a();
            rectangleAdView = null;
        }
        // The listener is cleared before the a call that receives the application context.
        if (rewardedVideoAd != null) {
            ((bf) rewardedVideoAd).a((b.c.b.a.a.t.c_2) null);
            ((bf) rewardedVideoAd).a(WApplication.instance);
        }
        if (interstitialAd != null) {
            interstitialAd.a((b.c.b.a.a.b_2) null);
        }
        if (this.musicPlayer != null) {
            this.musicPlayer.reset();
            this.musicPlayer.release();
            this.musicPlayer = null;
        }
        if (this.soundPool != null) {
            this.soundPool.release();
        }
        // The billing client is ended and set to null so that no later code in this method uses
        // it.
        if (this.billingClient != null) {
            this.billingClient.a();
            this.billingClient = null;
        }
        super.onDestroy();
        System.exit(0);
    }

    /**
     * Mirrors onResume for the ad objects and the music; billing and sign-in are left as they are,
     * and super.onPause runs last.
     */
    @Override
    public void onPause() {
        if (bannerAdOne != null) {
            bannerAdOne.b();
        }
        if (bannerAdTwo != null) {
            bannerAdTwo.b();
        }
        if (rectangleAdView != null) {
            rectangleAdView.b();
        }
        if (rewardedVideoAd != null) {
            ((bf) rewardedVideoAd).b(WApplication.instance);
        }
        if (this.musicPlayer != null) {
            this.musicPlayer.pause();
        }
        super.onPause();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // These flags are applied again each time focus returns because other windows can bring
            // the bars back.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * Opens a store search limited to the Play Store package. If no activity resolves,
     * startActivity throws and the exception is swallowed.
     */
    public void showMoreGames() {
        if (!isPlayServicesAvailable()) {
            return;
        }
        try {
            Intent intent = new Intent("android.intent.action.VIEW",
                    Uri.parse("http://play.google.com/store/search?q=pub:ExamplePublisher"));
            intent.setPackage("com.android.vending");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    public void rateApp() {
        if (!isPlayServicesAvailable()) {
            return;
        }
        try {
            Intent intent = new Intent("android.intent.action.VIEW",
                    Uri.parse("market://details?id=" + getPackageName()));
            intent.setPackage("com.android.vending");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    /**
     * No Play services check is made. A text/plain share of the store URL goes through a chooser
     * titled Share to:, so any app that accepts text can receive it.
     */
    public void shareApp() {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.SEND");
        intent.setType("text/plain");
        intent.putExtra("android.intent.extra.TEXT",
                "http://play.google.com/store/apps/details?id=" + getPackageName());
        startActivity(Intent.createChooser(intent, "Share to:"));
    }

    /**
     * Does nothing when either the client or the argument is null. Labeled blocks route the
     * outcome: break failed reports the failure set so far through client.a, while break
     * notConnected or a disconnected client reports r.l. The success and response-error paths
     * return without calling client.a.
     */
    public void launchPurchaseFlow(y skuDetails) {
        if (this.billingClient != null && skuDetails != null) {
            // All other params are cleared, so hasExtraParams below is false and only a
            // rewardToken can require the l support flag.
            p flowParams = new p();
            flowParams.a = skuDetails;
            flowParams.b = null;
            flowParams.c = null;
            flowParams.d = false;
            flowParams.e = 0;
            flowParams.f = null;
            k client = (k) this.billingClient;
            q failure;
            failed: {
                notConnected: {
                    if (client.b()) {
                        y details = flowParams.a;
                        String skuType = details == null ? null : details.b_4.optString("type");
                        String sku = details == null ? null : details.c();
                        boolean hasRewardToken = details != null && details.b_4.has("rewardToken");
                        // Checks run in this order: missing sku, missing type, subs without j,
                        // replacement without k, then extra params or a reward token without l.
                        // The first check that fails decides the result.
                        if (sku == null) {
                            b.a.a.b.a_2.c("BillingClient", "Please fix the input params. SKU can't be null.");
                            failure = r.i;
                            break failed;
                        }
                        if (skuType == null) {
                            b.a.a.b.a_2.c("BillingClient", "Please fix the input params. SkuType can't be null.");
                            failure = r.j;
                            break failed;
                        }
                        if (skuType.equals("subs") && !client.j) {
                            b.a.a.b.a_2.c("BillingClient", "Current client doesn't support subscriptions.");
                            failure = r.n;
                            break failed;
                        }
                        boolean replacesSku = flowParams.b != null;
                        if (replacesSku && !client.k) {
                            b.a.a.b.a_2.c("BillingClient", "Current client doesn't support subscriptions update.");
                            failure = r.o;
                            break failed;
                        }
                        boolean hasExtraParams = flowParams.d || flowParams.c != null
                                || flowParams.f != null || flowParams.e != 0;
                        if (hasExtraParams && !client.l || hasRewardToken && !client.l) {
                            b.a.a.b.a_2.c("BillingClient",
                                    "Current client doesn't support extra params for buy intent.");
                            failure = r.f;
                            break failed;
                        }
                        b.a.a.b.a_2.b("BillingClient", "Constructing buy intent for " + sku + ", item type: " + skuType);
                        Future<?> future;
                        // With l, a Bundle of extras goes to task l; without it, m handles a
                        // replacement and n a plain purchase.
                        if (client.l) {
                            Bundle extras = new Bundle();
                            extras.putString("playBillingLibraryVersion", client.b_4);
                            if (flowParams.c() != 0) {
                                extras.putInt("prorationMode", flowParams.c());
                            }
                            if (!TextUtils.isEmpty(flowParams.a())) {
                                extras.putString("accountId", flowParams.a());
                            }
                            if (flowParams.d()) {
                                extras.putBoolean("vr", true);
                            }
                            if (!TextUtils.isEmpty(flowParams.b)) {
                                extras.putStringArrayList("skusToReplace",
                                        new ArrayList<>(Arrays.asList(new String[]{flowParams.b})));
                            }
                            if (!TextUtils.isEmpty(flowParams.b())) {
                                extras.putString("developerId", flowParams.b());
                            }
                            if (client.n && client.p) {
                                extras.putBoolean("enablePendingPurchases", true);
                            }
                            // details is non-null here because the sku null check above has
                            // already passed.
                            if (!details.d().isEmpty()) {
                                extras.putString("skuDetailsToken", details.d());
                            }
                            if (hasRewardToken) {
                                extras.putString("rewardToken", details.b_4.optString("rewardToken"));
                                int childDirected = client.f;
                                if (childDirected != 0) {
                                    extras.putInt("childDirected", childDirected);
                                }
                                int underAgeOfConsent = client.g;
                                if (underAgeOfConsent != 0) {
                                    extras.putInt("underAgeOfConsent", underAgeOfConsent);
                                }
                            }
                            // Example: with n set the version is 9; with n clear and d() true it
                            // is 7; otherwise it is 6.
                            int apiVersion = client.n ? 9 : flowParams.d() ? 7 : 6;
                            // The task is submitted with a 5000 ms limit, and the get below also
                            // waits at most 5000 ms.
                            future = client.a(new b.a.a.a.l(client, apiVersion, sku, skuType, extras), 5000L, null);
                        } else {
                            future = client.a(replacesSku ? new m(client, flowParams, sku) : new n(client, sku, skuType),
                                    5000L, null);
                        }
                        try {
                            Bundle buyBundle = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
                            // A non-zero response code is wrapped in a q with the bundle's message
                            // and sent to the PurchaseUpdateListener held by client.d, and the
                            // method returns without calling client.a.
                            int responseCode = b.a.a.b.a_2.b(buyBundle, "BillingClient");
                            String debugMessage = b.a.a.b.a_2.a(buyBundle, "BillingClient");
                            if (responseCode != 0) {
                                String errorMessage = "Unable to buy item, Error response code: " + responseCode;
                                Log.isLoggable("BillingClient", 5);
                                q.b_2 resultBuilder = q.a();
                                resultBuilder.a = responseCode;
                                resultBuilder.b = debugMessage;
                                q errorResult = resultBuilder.a();
                                ((PurchaseUpdateListener) client.d.b()).a(errorResult, null);
                                return;
                            }
                            // ProxyBillingActivity receives the BUY_INTENT PendingIntent, with
                            // client.r_2 as its result receiver.
                            Intent intent = new Intent(this, ProxyBillingActivity.class);
                            intent.putExtra("result_receiver", client.r_2);
                            intent.putExtra("BUY_INTENT", (PendingIntent) buyBundle.getParcelable("BUY_INTENT"));
                            startActivity(intent);
                        } catch (TimeoutException | CancellationException timeout) {
                            String timeoutMessage = "Time out while launching billing flow: ; for sku: " + sku
                                    + "; try to reconnect";
                            Log.isLoggable("BillingClient", 5);
                            failure = r.m;
                            break failed;
                        } catch (Exception exc) {
                            String exceptionMessage = "Exception while launching billing flow: ; for sku: " + sku
                                    + "; try to reconnect";
                            Log.isLoggable("BillingClient", 5);
                            break notConnected;
                        }
                        q okResult = r.k;
                        return;
                    }
                }
                // Reached when the client is not connected or after break notConnected.
                failure = r.l;
            }
            // Every failure path ends at this single call with the chosen result.
            client.a(failure);
        }
    }
}
