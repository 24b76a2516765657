/*
 * Builds the main menu screen in code once and reuses it afterwards. The first onCreateView
 * creates a root RelativeLayout holding a reversed vertical level list, a row of five icon
 * buttons, a remove-ads button and the activity's shared banner. Later calls detach that same root
 * and return it again. onDestroyView takes the banner and the root out of their parents so the
 * next onCreateView can re-attach them. The touch listeners in this package call isOutsideTouch
 * and isRapidClick, and they reach the activity's sound, volume and purchase state through the
 * activity field set in onAttach.
 */
package app.menu;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;


import com.torderex.lightpipe.MenuActivity;
import com.torderex.lightpipe.R;
import com.torderex.lightpipe.WApplication;

public class MenuFragment extends Fragment {
	/**
	 * Set in onAttach. The cast throws ClassCastException if the host context is not a
	 * MenuActivity.
	 */
	public MenuActivity activity;
	public boolean isMainMenuShown = true;
	/**
	 * Uptime in milliseconds of the last click that isRapidClick accepted. Starting at 0 lets the
	 * first click pass unless the device has been up for under 300 ms.
	 */
	public long lastClickTime;
	public LinearLayout iconLayout;
	public RelativeLayout rootLayout;
	public ImageView adsButton;
	public PipeGridAdapter levelAdapter;
	public LinearLayoutManager layoutManager;
	/**
	 * Side length in pixels of each icon button, set on the first build. SettingsButtonListener
	 * also sizes its dialog from it.
	 */
	public int iconSize;
	/**
	 * Height of the level list rounded down to a multiple of 10 px; a third of it is used as the
	 * scroll offset.
	 */
	public int listHeight;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		activity = (MenuActivity) context;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		isMainMenuShown = !hidden;
	}

	/**
	 * Stages map to list positions in pairs: stages 1 and 2 give 0, stages 3 and 4 give 1, and
	 * stage 0 gives (-1)/2 = 0 because Java division truncates toward zero. Both null guards let
	 * this run before onCreateView has built the list. The adapter is then given the stored max
	 * level and redrawn.
	 */
	public void refreshLevels(int stage) {
		int position = (stage - 1) / 2;
		if(layoutManager != null)
			layoutManager.scrollToPositionWithOffset(position,listHeight/3);
		if(levelAdapter != null) {
			levelAdapter.maxLevel = BitmapLoader.getInt("sp_max_level",0);
			levelAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// On later calls the cached root is reused. It must leave any old parent first, because a
		// View can have only one parent and adding it again would throw.
		if(rootLayout != null){
			ViewGroup parent = (ViewGroup) rootLayout.getParent();
			if(parent != null){
				parent.removeView(rootLayout);
			}
			// onDestroyView took the banner out; it goes back last, on top, as the first build adds it.
			rootLayout.addView(activity.bannerAdOne);
		} else {
			iconSize = Utils.dpToPx(40.0F);
			int width = activity.displayMetrics.widthPixels;
			// Example with a 1080 px wide screen: unit = 98 and unit_small = 7, so small_padding =
			// 14.
			int unit = width / 11;
			int unit_small = unit / 13;
			rootLayout = new RelativeLayout(activity);
			rootLayout.setId(View.generateViewId());
			rootLayout.setBackgroundResource(R.mipmap.menu_bg);
			RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			rootLayout.setLayoutParams(rootParams);
			iconLayout = new LinearLayout(activity);
			iconLayout.setId(View.generateViewId());
			iconLayout.setOrientation(LinearLayout.HORIZONTAL);
			RelativeLayout.LayoutParams iconPanelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT , RelativeLayout.LayoutParams.WRAP_CONTENT);
			iconPanelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			// With ads removed, the icon row is centred. Otherwise it is right-aligned with a
			// margin that splits the leftover width. With iconSize 120 and width 1080: 600 for
			// five icons, 180 for the ads button's width, 20 × 4 = 80, giving (1080 − 860) / 2 =
			// 110 px.
			boolean removeAds = BitmapLoader.getBoolean("sp_is_buy_remove_ads",false);
			if(removeAds){
				iconPanelParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				// This bottom margin matches the ads button's margin and the one in hideAds, so
				// the row and the button sit on the same line.
				iconPanelParams.setMargins(0, 0, 0, (iconSize / 2 + Utils.dpToPx(90.0F)));
			} else {
				iconPanelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				int notation = (width - iconSize * 5 - (iconSize / 2 + iconSize) - iconSize / 6 * 4) / 2;
				iconPanelParams.setMargins(0, 0, notation, (iconSize / 2 + Utils.dpToPx(90.0F)));
			}

			iconLayout.setLayoutParams(iconPanelParams);
			// The five icon buttons share size, padding, background and a left margin of
			// iconSize/6; only the image and the touch listener differ. The addView calls further
			// down set their left-to-right order.
			ImageView shareButton = new ImageView(activity);
			shareButton.setId(View.generateViewId());
			shareButton.setImageResource(R.mipmap.share);
			int small_padding = unit_small * 2;
			shareButton.setPadding(small_padding, small_padding, small_padding, small_padding);
			shareButton.setBackgroundResource(R.mipmap.click_square_bg);
			LinearLayout.LayoutParams shareParams = new LinearLayout.LayoutParams(iconSize, iconSize);
			shareParams.setMargins(iconSize / 6, 0, 0, 0);
			shareButton.setLayoutParams(shareParams);
			shareButton.setOnTouchListener(new ShareTouchListener(this));
			ImageView rateButton = new ImageView(activity);
			rateButton.setId(View.generateViewId());
			rateButton.setImageResource(R.mipmap.review);
			rateButton.setPadding(small_padding, small_padding, small_padding, small_padding);
			rateButton.setBackgroundResource(R.mipmap.click_square_bg);
			LinearLayout.LayoutParams rateParams = new LinearLayout.LayoutParams(iconSize, iconSize);
			rateParams.setMargins(iconSize / 6, 0, 0, 0);
			rateButton.setLayoutParams(rateParams);
			rateButton.setOnTouchListener(new RateTouchListener(this));
			ImageView leaderboardButton = new ImageView(activity);
			leaderboardButton.setId(View.generateViewId());
			leaderboardButton.setImageResource(R.mipmap.rank);
			leaderboardButton.setPadding(small_padding, small_padding, small_padding, small_padding);
			leaderboardButton.setBackgroundResource(R.mipmap.click_square_bg);
			LinearLayout.LayoutParams leaderboardParams = new LinearLayout.LayoutParams(iconSize, iconSize);
			leaderboardParams.setMargins(iconSize / 6, 0, 0, 0);
			leaderboardButton.setLayoutParams(leaderboardParams);
			leaderboardButton.setOnTouchListener(new LeaderboardTouchListener(this));
			ImageView moreGamesButton = new ImageView(activity);
			moreGamesButton.setId(View.generateViewId());
			moreGamesButton.setImageResource(R.mipmap.more_game);
			moreGamesButton.setPadding(small_padding, small_padding, small_padding, small_padding);
			moreGamesButton.setBackgroundResource(R.mipmap.click_square_bg);
			LinearLayout.LayoutParams moreGameParams = new LinearLayout.LayoutParams(iconSize, iconSize);
			moreGameParams.setMargins(iconSize / 6, 0, 0, 0);
			moreGamesButton.setLayoutParams(moreGameParams);
			moreGamesButton.setOnTouchListener(new MoreGamesTouchListener(this));
			ImageView menuButton = new ImageView(activity);
			menuButton.setId(View.generateViewId());
			menuButton.setImageResource(R.mipmap.setting);
			menuButton.setPadding(small_padding, small_padding, small_padding, small_padding);
			menuButton.setBackgroundResource(R.mipmap.click_square_bg);
			LinearLayout.LayoutParams menuParams = new LinearLayout.LayoutParams(iconSize, iconSize);
			menuParams.setMargins(iconSize / 6, 0, 0, 0);
			menuButton.setLayoutParams(menuParams);
			menuButton.setOnTouchListener(new SettingsButtonListener(this));
			adsButton = new ImageView(activity);
			adsButton.setId(View.generateViewId());
			adsButton.setImageResource(R.mipmap.no_ads);
			// The ads button is 1.5 icons wide with an extra iconSize/2 of left padding. With
			// iconSize 120 it is 180 × 120, with padding 80 on the left and 20 elsewhere, leaving
			// an 80 × 80 image.
			int padding = iconSize / 6;
			adsButton.setPadding(padding + iconSize / 2, padding, padding, padding);
			adsButton.setBackgroundResource(R.mipmap.click_ads_bg);
			RelativeLayout.LayoutParams adsParams = new RelativeLayout.LayoutParams(iconSize + iconSize / 2, iconSize);
			adsParams.setMargins(0, 0, 0, (iconSize / 2 + Utils.dpToPx(90.0F)));
			adsParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			adsParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			adsButton.setLayoutParams(adsParams);
			adsButton.setOnTouchListener(new RemoveAdsListener(this));
			layoutManager = new LinearLayoutManager(activity);
			layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
			// Reverse layout puts item 0 at the bottom, so the list grows upward.
			layoutManager.setReverseLayout(true);
			RecyclerView levelsList  = new RecyclerView(activity);
			levelsList.setId(View.generateViewId());
			levelsList.setLayoutManager(layoutManager);
			// bottomH is the band reserved below the list: the icon row's height and its bottom
			// margin (iconSize + iconSize/2 + 90 dp) plus 25 px.
			float bottomH = (iconSize/2f + iconSize) + Utils.dpToPxFloat(90.0F) + 25.0f;
			float listH = activity.displayMetrics.heightPixels - bottomH;
			// Example: with height 2000 and bottomH 475, listH = 1525 and listHeight = 1520. The
			// cut 5 px goes into the bottom margin (480), so the list's top still sits at 2000 −
			// 480 − 1520 = 0.
			listHeight = ((int) (listH / 10.0f)) * 10;
			RelativeLayout.LayoutParams levelListParams = new RelativeLayout.LayoutParams(activity.displayMetrics.widthPixels, listHeight);
			levelListParams.setMargins(0, 0, 0,(int) (listH%10.0f + bottomH));
			levelsList.setLayoutParams(levelListParams);
			levelAdapter = new PipeGridAdapter(activity,activity.displayMetrics.widthPixels);
			levelsList.setAdapter(levelAdapter);
			// Initial scroll uses the same stage-to-position pairing as refreshLevels.
			int stage = BitmapLoader.getInt("sp_max_level", 0);
			int page = (stage - 1) / 2;
			layoutManager.scrollToPositionWithOffset(page, listHeight / 3);
			iconLayout.addView(shareButton, shareParams);
			iconLayout.addView(rateButton, rateParams);
			iconLayout.addView(leaderboardButton, leaderboardParams);
			iconLayout.addView(moreGamesButton, moreGameParams);
			iconLayout.addView(menuButton, menuParams);
			rootLayout.addView(adsButton);
			rootLayout.addView(iconLayout);
			rootLayout.addView(levelsList);
			// The banner is a single view owned by the activity. It is pulled from whatever parent
			// it had before it is added here.
			ViewGroup adsLayout = activity.bannerAdOne;
			ViewGroup viewGroup = (ViewGroup) adsLayout.getParent();//previous parent
			if (viewGroup != null) {
				viewGroup.removeView(adsLayout);
			}
			rootLayout.addView(adsLayout);
			// Re-reads the same preference as removeAds. hideAds then hides the banner and the ads
			// button and re-centres the icon row.
			if(BitmapLoader.getBoolean("sp_is_buy_remove_ads",false)){
				hideAds();
			}
		}

		return rootLayout;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
	}

	/**
	 * Returns true only when the shared instance is non-null and its check on the application
	 * instance returns 0. Otherwise it shows a short toast and returns false.
	 */
	final public boolean checkPlayServices() {
		b.c.b.a.d.e apiAvailability = b.c.b.a.d.e.e_2;
		boolean isPlayServiceAvailable = (apiAvailability != null && apiAvailability.c(WApplication.instance) == 0);
		if(!isPlayServiceAvailable){
			Toast.makeText(WApplication.instance, "Google Play Services is Unavailable!",Toast.LENGTH_SHORT).show();
			return false;
		} else {
			return true;
		}
	}

	/**
	 * The banner is removed before the root is detached, so it has no parent while this fragment
	 * has no view. The root is kept rather than cleared, so the next onCreateView reuses it and
	 * adds the banner back.
	 */
	@Override
	public void onDestroyView() {
		if(rootLayout != null) {
			rootLayout.removeView(activity.bannerAdOne);
			ViewGroup parent = (ViewGroup) rootLayout.getParent();
			if (parent != null) {
				parent.removeView(rootLayout);
			}
		}
		super.onDestroyView();
	}

	/**
	 * The event's coordinates are relative to the view that received it. Points on the edges count
	 * as inside: for a 120 px wide view, x = 120 is inside and x = 121 is outside.
	 */
	public final boolean isPointOutside(MotionEvent event, View view){
		float mX = event.getX();
		float mY = event.getY();
		float viewW =view.getWidth();
		float viewH = view.getHeight();
		if(mX < 0 || mX > viewW || mY < 0 || mY > viewH){
			return true;
		}
		return false;
	}

	/**
	 * Static entry point used by the package's touch listeners.
	 */
	public static boolean isOutsideTouch(MenuFragment context, MotionEvent event, View view){
		return context.isPointOutside(event,view);
	}

	/**
	 * Needs onCreateView to have run first, since adsButton and iconLayout are dereferenced
	 * without checks. INVISIBLE keeps the hidden views' layout space. The icon row gets fresh
	 * params that centre it, with the same bottom margin.
	 */
	public void hideAds() {
		ViewGroup bannerAdOne = activity.bannerAdOne;
		if(bannerAdOne!= null){
			bannerAdOne.setVisibility(View.INVISIBLE);
		}
		adsButton.setVisibility(View.INVISIBLE);
		RelativeLayout.LayoutParams iconPanelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT , RelativeLayout.LayoutParams.WRAP_CONTENT);
		iconPanelParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		iconPanelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		iconPanelParams.setMargins(0, 0, 0, (iconSize / 2 + Utils.dpToPx(90.0F)));
		iconLayout.setLayoutParams(iconPanelParams);
	}

	/**
	 * A click within 300 ms of the last accepted one is rejected without moving the clock, so a
	 * burst of taps is measured from its first accepted tap. Example: a click is accepted at 1000;
	 * 1200 is rejected; 1350 is accepted (350 ≥ 300) and becomes the new base.
	 */
	final public boolean isRapidClick(){
		long clickTime = SystemClock.uptimeMillis();
		if(clickTime - lastClickTime < 300) {
			return true;
		} else  {
			lastClickTime = clickTime;
			return false;
		}
	}
}
