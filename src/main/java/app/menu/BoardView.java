/*
 * Runs a rotate-the-pipes puzzle as an Android custom view. On the first draw, layoutBoard sizes
 * square cells from the view width and caches a checkerboard background. It scrambles each cell
 * from the level JSON into a PipeTile for drawing and a Pipe for connection logic, both at index
 * i*gridSize+j, and reports the move budget to the game fragment. onTouchEvent turns a tapped cell
 * a quarter turn clockwise and re-checks every Pipe with isConnected; when all connect it starts
 * PipeFlowTask on a single-thread executor. drawCells animates the turns, and drawFrame, while
 * started is true, plays flow frames one arrivalTier at a time and, once solved, builds the win
 * dialog.
 */
package app.menu;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;


import com.torderex.lightpipe.MenuActivity;
import com.torderex.lightpipe.R;
import com.torderex.lightpipe.WApplication;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class BoardView extends View
{
	/**
	 * Cells per side. Every per-cell array holds gridSize*gridSize entries at index i*gridSize+j,
	 * where i is the column (x) and j the row (y).
	 */
	public int gridSize;
	/**
	 * Drawing state per cell, indexed in parallel with pipes so the same index is always the same
	 * square.
	 */
	public PipeTile[] cells;
	/**
	 * Connection model per cell, read by Pipe.isConnected and updated by onTouchEvent with the
	 * same index as cells.
	 */
	public Pipe[] pipes;
	public int levelIndex;
	/**
	 * Wherever this is used, the code casts it to GameFragment.GameListener, so only that
	 * implementation works here.
	 */
	public BoardListener stateListener;
	/**
	 * Stays 0 until layoutBoard runs. loadImages scales to it, so it may only run after the first
	 * layout, which the first-tap trigger in onTouchEvent ensures.
	 */
	public float cellSize = 0;
	public float gridGap = 0;
	public Context context;
	public ExecutorService executor;
	public Bitmap boardBitmap = null;
	/**
	 * Frames in each flow animation. Frame 9 is the shared end picture and marks a cell powered in
	 * drawFrame. The frame arrays are allocated with 10 slots, so this must not exceed 10.
	 */
	public int frameCount = 10;
	/**
	 * Flow frames per arm shape, filled on a background thread by loadImages. A slot stays null
	 * until its asset loads, or for good if loading fails, and drawFrame then draws nothing for
	 * it.
	 */
	public Bitmap[] wanLeftBitmaps,wanUpBitmaps,lineUpBitmaps,lineBottomBitmaps,sanLeftBitmaps,sanUpBitmaps,sanRightBitmaps;
	/**
	 * Still tile pictures scaled to cellSize. They are used mid-turn by drawCells and are the
	 * sources for rotatedDrawables.
	 */
	public Bitmap inBitmap,outBitmap,wanBitmap,lineBitmap,sanBitmap;
	/**
	 * The level set for this grid size. Keys are "i_j" and values are "type_solutionDegrees", as
	 * parsed in layoutBoard.
	 */
	public JSONObject levels;
	public long frameDelay;
	/**
	 * Set by onTouchEvent once every pipe connects. From then on taps no longer turn cells and
	 * drawFrame may open the win dialog.
	 */
	public boolean solved;
	public boolean started = false;
	/**
	 * maxRound is the last arrivalTier that drawFrame will advance to.
	 */
	public int processedCount,maxRound;
	/**
	 * One-shot flag, so layoutBoard runs on the first onDraw, when the view's width is known.
	 */
	public boolean needsLayout = true;
	public GameFragment game;
	/**
	 * Keyed "kind_degrees", for example "3_180", as built by buildRotatedDrawables.
	 */
	public Map<String,BitmapDrawable> rotatedDrawables;
	/**
	 * The arrivalTier whose cells are currently playing their flow frames.
	 */
	public int round = 0;
	/**
	 * True while any cell's rotation is still chasing its targetRotation. onTouchEvent ignores
	 * taps until it clears.
	 */
	public boolean animating;
	/**
	 * Cells of the current round. drawFrame replaces the contents each time the round advances.
	 */
	public List<PipeTile> activeCells = new ArrayList<PipeTile>();
	public float startX,startY,endX,endY;
	/**
	 * Uptime of the last accepted tap, used to drop taps that come within 200 ms of it.
	 */
	public long lastTouchTime;
	public float downX=0,downY=0;
	/**
	 * Flow frames are loaded lazily on the first accepted tap, not at construction.
	 */
	public boolean firstTouch = true;

	/**
	 * Takes the whole levels JSON and keeps only the object under the grid size as a string key,
	 * for example "5". A JSONException leaves levels null.
	 */
	public BoardView(Context context, GameFragment game,int gridSize, int levelIndex, String levels)
	{
		super(context);
		this.context = context;
		this.game = game;
		this.gridSize = gridSize;
		cells = new PipeTile[this.gridSize*this.gridSize];
		this.levelIndex = levelIndex;
		// Frame delay in ms by grid size: 3 or 4 gives 30, 5 gives 28, 6 gives 25, 7 gives 23, 8
		// gives 22, anything else 20.
		frameDelay = gridSize ==3?30:(gridSize==4)?30:(gridSize==5)?28:(gridSize==6)?25:
				(gridSize==7)?23:(gridSize==8)?22:20;
		pipes = new Pipe[this.gridSize*this.gridSize];
        try {
				this.levels = new JSONObject(levels).getJSONObject(this.gridSize + "");
		}catch(JSONException jse) {
		}
	}
	/**
	 * Returns the first type-0 pipe in array order, or null if there is none. It needs pipes
	 * filled by layoutBoard.
	 */
	private Pipe getWayIn()
	{
		for (Pipe pipe : pipes)
			if (pipe.type == 0)
				return pipe;
		return null;
	}

	public interface BoardListener
	{
		void onGameOver();

		void onMove();
	}

	/**
	 * Static helper that queues a PipeFlowTask. view.executor must already exist, since
	 * onTouchEvent creates it only on a solve.
	 */
	public static void executeSolve(BoardView view, Pipe wi)
	{
		view.executor.execute(new PipeFlowTask(view, wi));
	}
	/**
	 * Makes four drawables per base bitmap, keyed "idx_0", "idx_90", "idx_180" and "idx_270". idx
	 * follows the list order from layoutBoard, so it matches the tile kind. The 0° entry wraps the
	 * base bitmap itself.
	 */
	public final Map<String, BitmapDrawable> buildRotatedDrawables(List<Bitmap> base) {
		Map<String, BitmapDrawable> rotatedDrawables = new HashMap<>();
		for ( int idx = 0 ; idx < base.size(); idx++) {
			//加载原图片
			Bitmap m = base.get(idx);
			BitmapDrawable bView = new BitmapDrawable(this.getResources(),m);
			 //0
			Matrix matrix = new Matrix();
			// Rotating a square bitmap by a quarter turn keeps its size, so every entry still fits
			// cell bounds.
			matrix.setRotate(90);
			//生成新图片
			Bitmap newBM  = Bitmap.createBitmap(m, 0, 0,m.getWidth(), m.getHeight(), matrix, true);//90
			BitmapDrawable nView = new BitmapDrawable(this.getResources(),newBM);
			Matrix matrix180 = new Matrix();
			matrix180.setRotate(180);
			Bitmap newBM180  = Bitmap.createBitmap(m, 0, 0,m.getWidth(), m.getHeight(), matrix180, true);//180
			BitmapDrawable nBM = new BitmapDrawable(this.getResources(),newBM180);
			// a straight line looks the same after half a turn
			BitmapDrawable halfView = idx == 2 ? bView : nBM;
			Matrix matrix270 = new Matrix();
			matrix270.setRotate(270);
			Bitmap newnnBM  = Bitmap.createBitmap(m, 0, 0,m.getWidth(), m.getHeight(), matrix270, true);//270
			BitmapDrawable nnView = new BitmapDrawable(this.getResources(),newnnBM);
			// For the straight line (index 2), 270 reuses the 90 drawable just as 180 reuses 0. So
			// "2_270" and "2_90" map to the same object.
			if(idx == 2) {
				nnView =nView;
			}
			rotatedDrawables.put(idx+"_"+ 0, bView);
			rotatedDrawables.put(idx+"_"+ 90, nView);
			rotatedDrawables.put(idx+"_"+ 180, halfView);
			rotatedDrawables.put(idx+"_"+ 270, nnView);
		}
      return rotatedDrawables;
	}
	/**
	 * Allocates the seven frame arrays on the calling thread, then fills them on a new thread so
	 * decoding does not block drawing. drawFrame may run before a slot is filled.
	 */
	public final void loadImages()
	{
		wanLeftBitmaps = new Bitmap[10];
		wanUpBitmaps = new Bitmap[10];
		lineUpBitmaps = new Bitmap[10];
		lineBottomBitmaps = new Bitmap[10];
		sanUpBitmaps = new Bitmap[10];
		sanLeftBitmaps = new Bitmap[10];
		sanRightBitmaps = new Bitmap[10];

		new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					// Bend frames 0–8 come from "zys/wan_l0".."zys/wan_l8", and frame 9 from the
					// shared end picture.
					for (int i = 0; i < frameCount; i++)
					{
						try
						{
							String branchPath = i == 9 ?"zys/wan_end":"zys/wan_l"+i;
							InputStream inputStream = context.getAssets().open(branchPath);
							byte[] data = Utils.readAll(inputStream);
							// Decodes near the cell size first, then scales to exactly cellSize,
							// so every frame matches the cell bounds and the crop in drawFrame.
							Bitmap raw = BitmapLoader.decodeSampled(data,cellSize);
							Bitmap scaled = Bitmap.createScaledBitmap(raw, (int) cellSize, (int) cellSize,true);
							raw.recycle();
							wanLeftBitmaps[i] =scaled;
						}
						catch (Exception e)
						{
						}
					}
					// Same scheme for the bend's other arm set, ending in the same end picture as
					// wanLeftBitmaps.
					for (int i = 0; i < frameCount; i++)
					{
						try
						{
							String branchPath = i == 9?"zys/wan_end":"zys/wan_u"+i;
							InputStream inputStream = context.getAssets().open(branchPath);
							byte[] data = Utils.readAll(inputStream);
							Bitmap raw = BitmapLoader.decodeSampled(data,cellSize);
							Bitmap scaled = Bitmap.createScaledBitmap(raw, (int) cellSize, (int) cellSize,true);
							raw.recycle();
							wanUpBitmaps[i] =scaled;
						}
						catch (Exception e)
						{
						}
					}
					// Two frame sets for the straight line, one per end it can be entered from.
					// Both end on "zys/line_end".
					for (int i = 0; i < frameCount; i++)
					{
						try
						{
							String branchPath = i == 9?"zys/line_end":"zys/line_u"+i;
							InputStream inputStream = context.getAssets().open(branchPath);
							byte[] data = Utils.readAll(inputStream);
							Bitmap raw = BitmapLoader.decodeSampled(data,cellSize);
							Bitmap scaled = Bitmap.createScaledBitmap(raw, (int) cellSize, (int) cellSize,true);
							raw.recycle();
							lineUpBitmaps[i] =scaled;
						}
						catch (Exception e)
						{
						}
					}
					for (int i = 0; i < frameCount; i++)
					{
						try
						{
							String branchPath = i == 9?"zys/line_end":"zys/line_b"+i;
							InputStream inputStream = context.getAssets().open(branchPath);
							byte[] data = Utils.readAll(inputStream);
							Bitmap raw = BitmapLoader.decodeSampled(data,cellSize);
							Bitmap scaled = Bitmap.createScaledBitmap(raw, (int) cellSize, (int) cellSize,true);
							raw.recycle();
							lineBottomBitmaps[i] =scaled;
						}
						catch (Exception e)
						{
						}
					}
					// Three frame sets for the tee, one per arm. All end on "zys/san_end".
					for (int i = 0; i < frameCount; i++)
					{
						try
						{
							String branchPath = i == 9?"zys/san_end":"zys/san_u"+i;
							InputStream inputStream = context.getAssets().open(branchPath);
							byte[] data = Utils.readAll(inputStream);
							Bitmap raw = BitmapLoader.decodeSampled(data,cellSize);
							Bitmap scaled = Bitmap.createScaledBitmap(raw, (int) cellSize, (int) cellSize,true);
							raw.recycle();
							sanUpBitmaps[i] =scaled;
						}
						catch (Exception e)
						{
						}
					}
					for (int i = 0; i < frameCount; i++)
					{
						try
						{
							String branchPath = i == 9?"zys/san_end":"zys/san_l"+i;
							InputStream inputStream = context.getAssets().open(branchPath);
							byte[] data = Utils.readAll(inputStream);
							Bitmap raw = BitmapLoader.decodeSampled(data,cellSize);
							Bitmap scaled = Bitmap.createScaledBitmap(raw, (int) cellSize, (int) cellSize,true);
							raw.recycle();
							sanLeftBitmaps[i] =scaled;
						}
						catch (Exception e)
						{
						}
					}
					for (int i = 0; i < frameCount;i++)
					{
						try
						{
							String branchPath = i == 9?"zys/san_end":"zys/san_r"+i;
							InputStream inputStream = context.getAssets().open(branchPath);
							byte[] data = Utils.readAll(inputStream);
							Bitmap raw = BitmapLoader.decodeSampled(data,cellSize);
							Bitmap scaled = Bitmap.createScaledBitmap(raw, (int) cellSize, (int) cellSize,true);
							raw.recycle();
							sanRightBitmaps[i] =scaled;
						}
						catch (Exception e)
						{
						}
					}
				}
			}).start();
	}
	/**
	 * Plays one flow frame for each cell in activeCells. When none advanced, it moves to the next
	 * arrivalTier. After the last tier, if solved and a listener is set, it schedules the win
	 * dialog 300 ms later.
	 */
	public final void drawFrame(Canvas cA)
	{
		boolean stillAnimating = false;
		// This guard covers only the frame loop. The round-advance and win checks below run
		// regardless.
		if(round <= maxRound)
		for (int i =0 ;i<activeCells.size();i++)
		{
			// Straight lines look the same after half a turn, so their rotation folds to 0 or 90.
			// For example, 270 becomes 90 and 180 becomes 0.
			int lineRotation = 0;
			PipeTile t = activeCells.get(i);
			if (t.kind == 2)
			{
				if(t.rotation==180){
					lineRotation = 0;
				}else {
					lineRotation = t.rotation ==270 ?90:t.rotation;
				}
			}
			// spin counts frames 0..9. It keeps the last frame at 9, so a finished cell still
			// redraws frame 9 on later passes.
			if (t.spin < frameCount)
			{
				Bitmap b = null;
				// The angle the chosen frame is turned by. For lines it is overwritten with the
				// folded angle below.
				int rotation=t.rotation;
				switch (t.kind)
				{
					// A bend picks its frame set from rotation and direction together. For
					// example, rotation 90 with direction 3 uses wanUpBitmaps. Any pairing not
					// listed leaves b null and nothing is drawn.
					case 1:
						switch (rotation)
						{
							case 0:
								b = t.direction==0 ? wanUpBitmaps[t.spin] : t.direction==2 ? wanLeftBitmaps[t.spin] : null;
								break;
							case 90:
								b = t.direction==0 ? wanLeftBitmaps[t.spin] : t.direction==3 ? wanUpBitmaps[t.spin] : null;
								break;
							case 180:
								b = t.direction==1 ? wanUpBitmaps[t.spin] : t.direction==3 ? wanLeftBitmaps[t.spin] : null;
								break;
							case 270:
								b = t.direction==1 ? wanLeftBitmaps[t.spin] : t.direction==2 ? wanUpBitmaps[t.spin] : null;
								break;
						}
						break;
					case 2:
						switch (lineRotation)
						{
							case 0:
								rotation = 0;
								b = t.direction==0 ? lineUpBitmaps[t.spin] : t.direction==1 ? lineBottomBitmaps[t.spin] : null;
								break;
							case 90:
								rotation = 90;
								b = t.direction ==2 ? lineBottomBitmaps[t.spin] : t.direction==3 ? lineUpBitmaps[t.spin] : null;
								break;
						}
						break;
					// A tee has three arms, so each rotation accepts three direction values and
					// maps each to one of the three frame sets.
					case 3:
						switch (t.rotation)
						{
							case 0:
								b = t.direction==0 ? sanUpBitmaps[t.spin] : t.direction==2 ? sanLeftBitmaps[t.spin] : t.direction==3 ? sanRightBitmaps[t.spin] : null;
								break;
							case 90:
								b = t.direction==0 ? sanLeftBitmaps[t.spin] : t.direction==1 ? sanRightBitmaps[t.spin] : t.direction==3 ? sanUpBitmaps[t.spin] : null;
								break;
							case 180:
								b = t.direction==1 ? sanUpBitmaps[t.spin] : t.direction==2? sanRightBitmaps[t.spin] : t.direction==3 ? sanLeftBitmaps[t.spin] : null;
								break;
							case 270:
								b = t.direction==0 ? sanRightBitmaps[t.spin] : t.direction==1 ? sanLeftBitmaps[t.spin] : t.direction==2 ? sanUpBitmaps[t.spin] : null;
								break;
						}
						break;
					// The way out draws no frame from b. It grows its happy face instead: scale
					// 0.3 + 0.07*spin about the cell centre runs from 0.3 at spin 0 to 0.93 at
					// spin 9.
					case 4:

						t.endDrawable.draw(cA);

						Matrix matrix = new Matrix();
						matrix.postTranslate(t.left, t.top);
						matrix.postScale(0.3f + (t.spin * .07f), 0.3f + (t.spin * .07f), t.left + cellSize / 2f, t.top + cellSize / 2f);
						// right - cellSize/2 equals the cell centre, because right = left +
						// cellSize.
						matrix.postRotate(t.rotation, t.right - cellSize / 2f, t.bottom - cellSize / 2f);
						cA.drawBitmap(t.happyBitmap, matrix, null);

						// endDrawable is drawn again after the face, so it sits on top of it.
						t.endDrawable.draw(cA);

						// spin is incremented below on the same pass, so the ding and music stop
						// happen only on the cell's first frame.
						if (t.spin==0 && stateListener !=null) {
							GameFragment.GameListener gameListener = (GameFragment.GameListener)stateListener;
							MenuActivity activity = gameListener.fragment.activity;
							activity.soundPool.play(activity.dingSoundId, activity.soundVolume, activity.soundVolume, 1, 0, 1);
							gameListener.fragment.bgMusicPlayer.pause();
							gameListener.fragment.bgMusicPlayer.stop();
							gameListener.fragment.bgMusicPlayer.reset();
						}

						break;
				}
				if (b != null)
				{
					Matrix mx = new Matrix();
					mx.setRotate(rotation);
					// Crops (int) cellSize from b and rotates it. This relies on every frame
					// having been scaled to exactly that size in loadImages.
					Bitmap rMap = Bitmap.createBitmap(b, 0, 0,(int) cellSize, (int) cellSize, mx, true);
					BitmapDrawable bD = new BitmapDrawable(getResources(), rMap);
					bD.setBounds((int) t.left, (int) t.top, (int) t.right, (int) t.bottom);
					bD.draw(cA);
				}
				// Frame 9 is the last. The cell is marked powered, which makes drawCells draw its
				// finished look. It no longer counts toward stillAnimating.
				if (t.spin == 9)
				{
					t.powered = true;
				}
				else
				{
					t.spin++;
					stillAnimating = true;
				}
			}
		}
		// Once every active cell sits on its last frame, the next tier's cells are collected. For
		// example, when all tier-1 cells reach spin 9, round becomes 2 and every cell with
		// arrivalTier 2 starts at its current spin.
		if (!stillAnimating)
			if (round < maxRound) {
				round++;
				activeCells.clear();
				List<PipeTile> list=new ArrayList<PipeTile>();
				for(int i=0;i<cells.length;i++)
					if(cells[i].arrivalTier == round)
						list.add(cells[i]);
				activeCells.addAll(list);
				// The early return skips the win check until the final tier has finished too.
				invalidate();
				return;
			} // 动画结束，重绘

		// frameDelay is the delay in ms between flow frames.
		if (stillAnimating)
		{
			// Another frame is scheduled only while some cell still advanced, so the flow paces
			// itself at frameDelay.
			postInvalidateDelayed(frameDelay);
		}
		else if (stateListener != null && solved)
		{
			// Several draw passes can queue this runnable before it runs. Its own null check,
			// together with clearing stateListener at the end, lets only the first one act.
			postDelayed(new Runnable(){
				@Override
				public void run()
				{
					// clearListener may have run during the 300 ms delay; in that case nothing is
					// shown.
					if (stateListener != null ) {
						GameFragment.GameListener gameListener = (GameFragment.GameListener) stateListener;
						GameFragment fragment = gameListener.fragment;
						GameFragment.setMusicPrepared(fragment, false);
						// A level above the stored best becomes the new best, and the remaining
						// moves are added to the stored buy-move count. For example, best 12,
						// level 13, buyMoveCount 5 and remainingMoves 3 store 13 and 8. Otherwise
						// the buy-move count is stored unchanged.
						if (fragment.levelNumber > BitmapLoader.getInt("sp_max_level", 0)) {
							BitmapLoader.putInt("sp_max_level", fragment.levelNumber);
							BitmapLoader.putInt("sp_buy_move_count", fragment.buyMoveCount + fragment.remainingMoves);
							GameFragment.setNewRecord(fragment, true);
							// submit the reached level to the leaderboard
							if (a.b.k.v.a(WApplication.instance) != null) {
								WApplication app = WApplication.instance;
								b.c.b.a.d.m.d leaderboardClient = b.c.b.a.h.c_2.a(app, a.b.k.v.a(app));
								String leaderboardId = fragment.getResources().getString(R.string.leaderboard_level);
								long level = fragment.levelNumber;
								leaderboardClient.a(1, new b.c.b.a.h.q(leaderboardId, level));
							}
						} else {
							BitmapLoader.putInt("sp_buy_move_count", fragment.buyMoveCount);
							GameFragment.setNewRecord(fragment, false);
						}
						MenuActivity activity = fragment.activity;
						// The dialog is built only if neither a win nor a game-over dialog already
						// exists. The sound below plays either way.
						if (fragment.winDialog == null && fragment.gameOverDialog == null) {
							fragment.winDialog = new Dialog(activity);
							fragment.winDialog.setCancelable(false);
							fragment.winDialog.setCanceledOnTouchOutside(false);
							fragment.winDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
							fragment.winDialog.getWindow().setGravity(Gravity.TOP);
							fragment.winDialog.getWindow().setWindowAnimations(R.style.dialog_animation);
							RelativeLayout rootLayout = new RelativeLayout(activity);
							DisplayMetrics metrics = fragment.displayMetrics;
							// The root layout fills the screen so the ropes can be placed by
							// screen fractions.
							RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(metrics.widthPixels, metrics.heightPixels);

							RelativeLayout panel = new RelativeLayout(activity);
							panel.setId(View.generateViewId());
							panel.setBackgroundResource(R.mipmap.win_bg);
							// The panel is 250 × 220 dp. The retry and next margins below are
							// derived from that 250 dp width.
							RelativeLayout.LayoutParams panelParams = new RelativeLayout.LayoutParams(Utils.dpToPx(250.0F), Utils.dpToPx(220.0F));
							// The panel sits below activity.rectangleAdView, which is added to this
							// dialog's layout further down. That rule needs the id set before
							// layout.
							panelParams.addRule(RelativeLayout.BELOW, activity.rectangleAdView.getId());
							panelParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
							panel.setLayoutParams(panelParams);

							ImageView leftRope = new ImageView(activity);
							leftRope.setId(View.generateViewId());
							leftRope.setScaleType(ImageView.ScaleType.FIT_XY);
							leftRope.setImageResource(R.mipmap.rope);
							// fragment.cellSize is the fragment's int size, not this view's float
							// cellSize. Ropes are 0.3 cells wide and as tall as the parent.
							RelativeLayout.LayoutParams leftRopeParams = new RelativeLayout.LayoutParams((int) (fragment.cellSize * 0.3),
									RelativeLayout.LayoutParams.MATCH_PARENT);
							// The left rope ends at one third of the screen width, and the right
							// rope starts at two thirds. For a 1080 px width that is x = 360 and x
							// = 720. The negative top and bottom margins stretch both ropes up
							// from the panel.
							leftRopeParams.setMargins(fragment.displayMetrics.widthPixels / 3 - (int) (fragment.cellSize * 0.3F),
									-fragment.displayMetrics.heightPixels / 2, 0, -Utils.dpToPx(220.0F));
							leftRopeParams.addRule(RelativeLayout.ABOVE, panel.getId());
							leftRope.setLayoutParams(leftRopeParams);

							ImageView rightRope = new ImageView(activity);
							rightRope.setId(View.generateViewId());
							rightRope.setScaleType(ImageView.ScaleType.FIT_XY);
							rightRope.setImageResource(R.mipmap.rope);
							RelativeLayout.LayoutParams rightRopeParams = new RelativeLayout.LayoutParams((int) (fragment.cellSize * 0.3),
									RelativeLayout.LayoutParams.MATCH_PARENT);
							rightRopeParams.setMargins(fragment.displayMetrics.widthPixels / 3 * 2, -fragment.displayMetrics.heightPixels / 2, 0,
									-Utils.dpToPx(220.0F));
							rightRopeParams.addRule(RelativeLayout.ABOVE, panel.getId());
							rightRope.setLayoutParams(rightRopeParams);

							ImageView titleView = new ImageView(activity);
							titleView.setId(View.generateViewId());
							// Level 360 gets its own title here, the "History" button text and a
							// different sound, unlike every other level.
							titleView.setImageResource(fragment.levelNumber == 360 ? R.mipmap.victory_txt : R.mipmap.you_win_txt);
							titleView.setScaleType(ImageView.ScaleType.FIT_XY);
							titleView.setPadding(0, 10, 0, 10);
							RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(fragment.cellSize * 4, fragment.cellSize);
							titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
							titleView.setLayoutParams(titleParams);

							RelativeLayout statsContainer = new RelativeLayout(activity);
							RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
									RelativeLayout.LayoutParams.WRAP_CONTENT);
							containerParams.addRule(RelativeLayout.BELOW, titleView.getId());
							containerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
							// The bottom margin keeps the stats clear of the buttons: cellSize/6 +
							// cellSize + 25. For a 120 px cell that is 20 + 145 = 165 px.
							containerParams.setMargins(0, 0, 0, fragment.cellSize / 6 + (fragment.cellSize + 25));
							statsContainer.setLayoutParams(containerParams);

							RelativeLayout statsLayout = new RelativeLayout(activity);
							statsLayout.setId(View.generateViewId());
							RelativeLayout.LayoutParams statsParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
									RelativeLayout.LayoutParams.WRAP_CONTENT);
							statsParams.addRule(RelativeLayout.CENTER_IN_PARENT);
							statsLayout.setLayoutParams(statsParams);

							ImageView levelImage = new ImageView(activity);
							levelImage.setId(View.generateViewId());
							try {
								// one picture for every ten levels
								int level = fragment.levelNumber;
								int group = level / 10;
								int pictureIndex = level % 10 > 0 ? group + 1 : group;
								byte[] data = Utils.readAll(activity.getAssets().open("zys/h_" + pictureIndex));
								Bitmap raw = BitmapLoader.decodeSampled(data, fragment.cellSize * 2 + fragment.cellSize / 2);
								int doubleUnit = fragment.cellSize * 2;
								// The picture is 2.5 cells square, built from integer halves. For
								// a 120 px cell that is 60 + 240 = 300 px, the same size as
								// imageSize below.
								Bitmap scaled = Bitmap.createScaledBitmap(raw, fragment.cellSize / 2 + doubleUnit, doubleUnit + fragment.cellSize / 2, true);
								raw.recycle();
								levelImage.setImageBitmap(scaled);
							} catch (Exception e) {}
							int imageSize = fragment.cellSize / 2 + fragment.cellSize * 2;
							RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(imageSize, imageSize);
							imageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
							levelImage.setLayoutParams(imageParams);

							RelativeLayout buyMovesLayout = new RelativeLayout(activity);
							buyMovesLayout.setId(View.generateViewId());
							Drawable buyMovesBg = activity.getDrawable(R.drawable.cell_rectangle);
							// Alpha 150 of 255 lets the panel background show through the row.
							buyMovesBg.setAlpha(150);
							buyMovesLayout.setBackground(buyMovesBg);
							RelativeLayout.LayoutParams buyMovesParams = new RelativeLayout.LayoutParams(fragment.cellSize * 2, fragment.cellSize);
							buyMovesParams.addRule(RelativeLayout.BELOW, levelImage.getId());
							buyMovesLayout.setLayoutParams(buyMovesParams);
							ImageView buyMoveIcon = new ImageView(activity);
							buyMoveIcon.setId(View.generateViewId());
							buyMoveIcon.setImageResource(R.mipmap.buy_move);
							int iconPadding = fragment.smallSpace * 2;
							buyMoveIcon.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
							buyMoveIcon.setBackgroundResource(R.mipmap.click_square_bg);
							buyMoveIcon.setLayoutParams(new RelativeLayout.LayoutParams(fragment.cellSize, fragment.cellSize));
							fragment.buyMoveLabel = new TextView(activity);
							fragment.buyMoveLabel.setId(View.generateViewId());
							fragment.buyMoveLabel.setText("" + fragment.buyMoveCount);
							fragment.buyMoveLabel.setGravity(Gravity.CENTER);
							fragment.buyMoveLabel.setTypeface(fragment.typeface);
							fragment.buyMoveLabel.setTextColor(fragment.getResources().getColor(R.color.c_f7f4f0));
							fragment.buyMoveLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
							RelativeLayout.LayoutParams buyMovesTextParams = new RelativeLayout.LayoutParams(fragment.cellSize, fragment.cellSize);
							buyMovesTextParams.addRule(RelativeLayout.RIGHT_OF, buyMoveIcon.getId());
							buyMovesTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
							fragment.buyMoveLabel.setLayoutParams(buyMovesTextParams);
							buyMovesLayout.addView(buyMoveIcon);
							buyMovesLayout.addView(fragment.buyMoveLabel);

							RelativeLayout movesLayout = new RelativeLayout(activity);
							movesLayout.setId(View.generateViewId());
							movesLayout.setBackground(activity.getDrawable(R.drawable.cell_rectangle));
							GradientDrawable movesBg = new GradientDrawable();
							movesBg.setCornerRadius(Utils.dpToPxFloat(5.0F));
							movesBg.setColor(ContextCompat.getColor(activity, R.color.c_4));
							movesBg.setStroke(Utils.dpToPx(1.5F), ContextCompat.getColor(activity, R.color.c_white));
							movesBg.setAlpha(150);
							movesLayout.setBackground(movesBg);
							// The row reads left to right: moves, arrow, buy moves. Both boxes are
							// 2 × 1 cells and sit below the level picture.
							RelativeLayout.LayoutParams movesParams = new RelativeLayout.LayoutParams(fragment.cellSize * 2, fragment.cellSize);
							movesParams.addRule(RelativeLayout.BELOW, levelImage.getId());
							movesLayout.setLayoutParams(movesParams);
							ImageView moveIcon = new ImageView(activity);
							moveIcon.setId(View.generateViewId());
							moveIcon.setImageResource(R.mipmap.move_txt);
							moveIcon.setPadding(fragment.smallSpace, 0, fragment.smallSpace, 0);
							moveIcon.setBackgroundResource(R.mipmap.click_square_bg);
							moveIcon.setLayoutParams(new RelativeLayout.LayoutParams(fragment.cellSize, fragment.cellSize));
							fragment.remainingMovesLabel = new TextView(activity);
							fragment.remainingMovesLabel.setId(View.generateViewId());
							fragment.remainingMovesLabel.setText("" + fragment.remainingMoves);
							fragment.remainingMovesLabel.setGravity(Gravity.CENTER);
							fragment.remainingMovesLabel.setTypeface(fragment.typeface);
							fragment.remainingMovesLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
							fragment.remainingMovesLabel.setTextColor(fragment.getResources().getColor(R.color.c_f7f4f0));
							RelativeLayout.LayoutParams movesTextParams = new RelativeLayout.LayoutParams(fragment.cellSize, fragment.cellSize);
							movesTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
							movesTextParams.addRule(RelativeLayout.RIGHT_OF, moveIcon.getId());
							fragment.remainingMovesLabel.setLayoutParams(movesTextParams);
							movesLayout.addView(moveIcon);
							movesLayout.addView(fragment.remainingMovesLabel);

							ImageView arrowView = new ImageView(activity);
							arrowView.setId(View.generateViewId());
							arrowView.setScaleType(ImageView.ScaleType.FIT_XY);
							int arrowPaddingX = fragment.smallSpace * 2;
							int arrowPaddingY = fragment.cellSize / 3;
							arrowView.setPadding(arrowPaddingX, arrowPaddingY, arrowPaddingX, arrowPaddingY);
							arrowView.setImageResource(R.mipmap.menu_arrow);
							RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(fragment.cellSize, fragment.cellSize);
							arrowParams.addRule(RelativeLayout.BELOW, levelImage.getId());
							arrowParams.addRule(RelativeLayout.RIGHT_OF, movesLayout.getId());
							arrowView.setLayoutParams(arrowParams);
							// This rule is added after arrowView has an id. RelativeLayout reads
							// rules at layout time, so adding it to params already attached still
							// takes effect.
							buyMovesParams.addRule(RelativeLayout.RIGHT_OF, arrowView.getId());
							statsLayout.addView(levelImage);
							// The moves-to-buy-moves row appears only when fragment.newRecord is
							// true. Otherwise only the level picture is shown.
							if (fragment.newRecord) {
								statsLayout.addView(buyMovesLayout);
								statsLayout.addView(arrowView);
								statsLayout.addView(movesLayout);
							}
							statsContainer.addView(statsLayout);

							fragment.retryButton = new TextView(activity);
							fragment.retryButton.setId(View.generateViewId());
							fragment.retryButton.setText("Retry");
							fragment.retryButton.setGravity(Gravity.CENTER);
							fragment.retryButton.setTextColor(ContextCompat.getColor(activity, R.color.c_f7f4f0));
							fragment.retryButton.setTypeface(fragment.typeface);
							fragment.retryButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
							GradientDrawable retryBg = new GradientDrawable();
							retryBg.setColor(ContextCompat.getColor(activity, R.color.colorPrimary));
							retryBg.setCornerRadius(Utils.dpToPxFloat(5.0F));
							fragment.retryButton.setBackgroundResource(R.mipmap.click_rect_bg);
							RelativeLayout.LayoutParams retryParams = new RelativeLayout.LayoutParams(Utils.dpToPx(80.0F), fragment.cellSize);
							// Two 80 dp buttons on the 250 dp panel leave 90 dp. Each outer margin
							// gets a third of that, 30 dp, which leaves 30 dp between the buttons.
							retryParams.setMargins((Utils.dpToPx(250.0F) - Utils.dpToPx(160.0F)) / 3, 0, 0, 25);
							retryParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
							fragment.retryButton.setLayoutParams(retryParams);
							fragment.retryButton.setOnTouchListener(new RetryTouchListener(fragment));

							fragment.nextButton = new TextView(activity);
							fragment.nextButton.setId(View.generateViewId());
							String nextText = fragment.levelNumber == 360 ? "History" : "Next";
							fragment.nextButton.setText(nextText);
							fragment.nextButton.setGravity(Gravity.CENTER);
							fragment.nextButton.setTextColor(ContextCompat.getColor(activity, R.color.c_f7f4f0));
							fragment.nextButton.setTypeface(fragment.typeface);
							fragment.nextButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
							GradientDrawable nextBg = new GradientDrawable();
							nextBg.setColor(ContextCompat.getColor(activity, R.color.colorPrimary));
							nextBg.setCornerRadius(Utils.dpToPxFloat(5.0F));
							fragment.nextButton.setBackgroundResource(R.mipmap.click_rect_bg);
							RelativeLayout.LayoutParams nextParams = new RelativeLayout.LayoutParams(Utils.dpToPx(80.0F), fragment.cellSize);
							nextParams.setMargins(0, 0, (Utils.dpToPx(250.0F) - Utils.dpToPx(160.0F)) / 3, 25);
							nextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
							nextParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
							fragment.nextButton.setLayoutParams(nextParams);
							fragment.nextButton.setOnTouchListener(new NextTouchListener(fragment));

							panel.addView(titleView);
							panel.addView(statsContainer);
							panel.addView(fragment.retryButton);
							panel.addView(fragment.nextButton);
							panel.setOnTouchListener(new WinPanelTouchListener(fragment, leftRope, rightRope));
							rootLayout.addView(leftRope);
							rootLayout.addView(rightRope);
							// addView needs the ad view to have no parent at this point. It must
							// be detached after each dialog for the next win to work.
							rootLayout.addView(activity.rectangleAdView);
							rootLayout.addView(panel);
							fragment.winDialog.setOnDismissListener(new WinDismissListener(fragment, rootLayout));
							fragment.winDialog.setContentView(rootLayout, rootParams);
							fragment.winDialog.show();
							// ButtonStateTask runs 700 ms after the dialog is shown.
							rootLayout.postDelayed(new ButtonStateTask(fragment), 700L);
						}
						int soundId = fragment.levelNumber == 360 ? activity.historySoundId : activity.ywSoundId;
						activity.soundPool.play(soundId, activity.soundVolume, activity.soundVolume, 1, 0, 1.0F);
						// Clearing the listener stops later drawFrame passes from scheduling this
						// again.
						stateListener = null;
					}
				}
			},300);
		}
	}

	/**
	 * Moves each cell's displayed rotation toward its target, then draws it. A powered cell shows
	 * its finished look. A cell not yet reached by the flow (spin 0) shows its settled drawable,
	 * or the base bitmap mid-turn. Cells with 0 < spin that are not yet powered are left to
	 * drawFrame.
	 */
	public final void drawCells(Canvas cA)
	{
		Bitmap b = null;
		// Any cell still turning keeps the board animating, whatever the cells after it do.
		animating = false;

		// The loop bound gridSize*gridSize equals cells.length.
		for (int i = 0; i < (gridSize*gridSize); i++)
		{
			if(cells[i].rotation != cells[i].targetRotation){
				// The displayed rotation chases targetRotation by 15° per draw and is clamped at
				// the target. A quarter turn therefore takes 6 frames.
				int rtn = cells[i].rotation+15;
				switch(cells[i].targetRotation){
					case 90:
						if (rtn >= 90)
							rtn = 90;
						break;
					case 180:
						if (rtn >= 180)
							rtn = 180;
						break;
					case 270:
						if (rtn >= 270)
							rtn = 270;
						break;
					// For a target of 0 the rotation climbs 270→285…345→360 and then wraps to 0.
					// Without this wrap it would never equal targetRotation.
					case 0:
						if (rtn >= 360)
							rtn = 0;
						break;
				}
				cells[i].rotation = rtn;
			}

			// Powered cells skip the turn and sad-face drawing. A way out also gets its happy face
			// at full size under endDrawable.
			if (cells[i].powered)
			{
				if (cells[i].kind == 4)
				{
					Matrix matrix = new Matrix();
					matrix.postTranslate(cells[i].left, cells[i].top);
					matrix.postRotate(cells[i].rotation, cells[i].right - cellSize / 2f, cells[i].bottom - cellSize / 2f);
					cA.drawBitmap(cells[i].happyBitmap, matrix, null);
				}
				cells[i].endDrawable.draw(cA);
			}
			else if (cells[i].spin == 0){
				//当相等时
				if (cells[i].rotation == cells[i].targetRotation)
				{
					if (cells[i].kind != 4){//不等于开心状态
                        // The key uses the settled rotation, which is always 0, 90, 180 or 270
                        // here. For example, kind 3 at 180 reads "3_180".
                        BitmapDrawable m =  rotatedDrawables.get(cells[i].kind+"_"+cells[i].rotation);
                        m.setBounds((int) cells[i].left, (int) cells[i].top, (int) cells[i].right, (int) cells[i].bottom);
                        m.draw(cA);
                    }
				}
				//不相等时绘制动画过程
				else {
					// Mid-turn, the base bitmap is drawn through a matrix rotated about the cell
					// centre, so no bitmap is created per animation step.
					b = null;
					switch (cells[i].kind)
					{
						case 0:
							b = inBitmap;
							break;
						case 1:
							b = wanBitmap;
							break;
						case 2:
							b = lineBitmap;
							break;
						case 3:
							b = sanBitmap;
							break;
						case 4:
							b = outBitmap;
					}
					Matrix matrix = new Matrix();
					matrix.postTranslate(cells[i].left, cells[i].top);
					matrix.postRotate(cells[i].rotation, cells[i].left + cellSize / 2f, cells[i].top + cellSize / 2f);
					cA.drawBitmap(b, matrix, null);
				}
				// The way out is drawn here rather than at 704 so its sad face, at scale 0.3
				// because spin is 0, goes on top of the tile in both the settled and turning
				// cases.
				if(cells[i].kind == 4&& cells[i].spin == 0){
					if (cells[i].rotation == cells[i].targetRotation)
					{
						BitmapDrawable m =  rotatedDrawables.get(cells[i].kind+"_"+cells[i].rotation);
						m.setBounds((int) cells[i].left, (int) cells[i].top, (int) cells[i].right, (int) cells[i].bottom);
						m.draw(cA);
					}
					Matrix matrix = new Matrix();
					matrix.postTranslate(cells[i].left, cells[i].top);
					matrix.postScale(0.3f + (cells[i].spin * .07f), 0.3f + (cells[i].spin * .07f), cells[i].left + cellSize * 0.5f, cells[i].top + cellSize * 0.5f);
					matrix.postRotate(cells[i].rotation, cells[i].right - cellSize / 2f, cells[i].bottom - cellSize / 2f);
					cA.drawBitmap(cells[i].sadBitmap, matrix, null);
				}
			}
			// Invalidating just this cell keeps the turn animation redrawing until rotation
			// reaches targetRotation.
			if (cells[i].rotation != cells[i].targetRotation)
			{
				animating = true;
				invalidate((int) cells[i].left, (int) cells[i].top, (int) cells[i].right, (int) cells[i].bottom);
			}

		}
	}
	/**
	 * Bounds are inclusive, so a point on a shared edge hits two cells. onTouchEvent then acts on
	 * the first in array order.
	 */
	public final boolean isTouching(float x, float y, PipeTile wTile)
	{
		boolean isTouchCell = x >= wTile.left && x <= wTile.right
				&& y >= wTile.top && y <= wTile.bottom;
		return isTouchCell;
	}
	/**
	 * Call this only when the board is finished with. Afterwards cells and pipes are null and the
	 * bitmaps are recycled, so the board can no longer be laid out or played.
	 */
	public void releaseResources(){
	try{
		if(levels!=null)
		levels =null;
		// shutdownNow interrupts a flow task that is still running before its cells' bitmaps are
		// recycled below.
		if(executor !=null&&!executor.isShutdown())
		executor.shutdownNow();
			if(cells!=null)
		for(int i=0;i<cells.length;i++){
			if(cells[i] != null&&cells[i].happyBitmap!=null&&!cells[i].happyBitmap.isRecycled())
				cells[i].happyBitmap.recycle();
			if(cells[i] != null&&cells[i].sadBitmap!=null&&!cells[i].sadBitmap.isRecycled())
				cells[i].sadBitmap.recycle();
			if(cells[i] != null&&cells[i].endDrawable!=null&&(cells[i].endDrawable.getBitmap()!=null&& !cells[i].endDrawable.getBitmap().isRecycled()))
				cells[i].endDrawable.getBitmap().recycle();
		}
			cells =null;
			pipes =null;
		int[] angles= {0, 90, 180, 270};
		// i runs over the 10 frame slots. The same loop also covers the five tile kinds of
		// rotatedDrawables for i < 5.
		for(int i =0;i<10;i++){
				if(wanLeftBitmaps!=null&&wanLeftBitmaps[i] !=null&&!wanLeftBitmaps[i].isRecycled()){
					wanLeftBitmaps[i].recycle();
					wanLeftBitmaps[i]=null;
				}
				if(wanUpBitmaps!=null&&wanUpBitmaps[i] !=null&&!wanUpBitmaps[i].isRecycled()){
					wanUpBitmaps[i].recycle();
					wanUpBitmaps[i]=null;
				}
				if(lineBottomBitmaps!=null&&lineBottomBitmaps[i] !=null&&!lineBottomBitmaps[i].isRecycled()){
					lineBottomBitmaps[i].recycle();
					lineBottomBitmaps[i]=null;
				}
				if(lineUpBitmaps!=null&&lineUpBitmaps[i] !=null&&!lineUpBitmaps[i].isRecycled()){
					lineUpBitmaps[i].recycle();
					lineUpBitmaps[i]=null;
				}
				if(sanLeftBitmaps!=null&&sanLeftBitmaps[i] !=null&&!sanLeftBitmaps[i].isRecycled()){
					sanLeftBitmaps[i].recycle();
					sanLeftBitmaps[i]=null;
				}
				if(sanUpBitmaps!=null&&sanUpBitmaps[i] !=null&&!sanUpBitmaps[i].isRecycled()){
					sanUpBitmaps[i].recycle();
					sanUpBitmaps[i]=null;
				}
				if(sanRightBitmaps!=null&&sanRightBitmaps[i] !=null&&!sanRightBitmaps[i].isRecycled()){
					sanRightBitmaps[i].recycle();
					sanRightBitmaps[i]=null;
				}
				// The 0° drawables wrap the base bitmaps, and the line's 180/270 entries reuse
				// 0/90. The isRecycled checks here and below keep each bitmap from being recycled
				// twice.
				if(i<5){
				for(int idx=0;idx<angles.length;idx++)
				if(rotatedDrawables!=null&&rotatedDrawables.get(i+"_"+angles[idx])!=null&&rotatedDrawables.get(i+"_"+angles[idx]).getBitmap()!=null&&!rotatedDrawables.get(i+"_"+angles[idx]).getBitmap().isRecycled())
					rotatedDrawables.get(i+"_"+angles[idx]).getBitmap().recycle();
				}
		}
			if(inBitmap!=null&&!inBitmap.isRecycled()){
				inBitmap.recycle();
				inBitmap=null;
			}
			if(wanBitmap!=null&&!wanBitmap.isRecycled()){
				wanBitmap.recycle();
				wanBitmap=null;
			}
			if(lineBitmap!=null&&!lineBitmap.isRecycled()){
				lineBitmap.recycle();
				lineBitmap=null;
			}
			if(sanBitmap!=null&&!sanBitmap.isRecycled()){
				sanBitmap.recycle();
				sanBitmap=null;
			}
			if(outBitmap!=null&&!outBitmap.isRecycled()){
				outBitmap.recycle();
				outBitmap=null;
			}
			if(boardBitmap!=null&&!boardBitmap.isRecycled()){
				boardBitmap.recycle();
				boardBitmap=null;
			}
			}catch (Exception e){ }
	}

	/**
	 * Any win runnable still pending sees the null listener and shows nothing.
	 */
	public void clearListener(){
		stateListener = null;
	}
	@Override
	public void onDraw(Canvas cA)
	{
		try {

			// The flag is cleared before layoutBoard runs, so a layout that throws is not retried
			// on later draws.
			if (needsLayout)
			{
				needsLayout = false;
				layoutBoard(getWidth(), getHeight());

			}
			// The drawing order is checkerboard, then flow frames (only once started), then cells,
			// so cells draw over the flow frames.
			cA.drawBitmap(boardBitmap, 0, 0, null);
		       if (started){
				drawFrame(cA);
			}
			 drawCells(cA);
		}catch (Exception e){}
	}
	/**
	 * Builds everything that depends on the view size. cellSize is width/gridSize because gridGap
	 * is 0; for example, 1080 px with gridSize 6 gives 180 px. Height sizes only the background
	 * bitmap and endY. Rows reuse cellSize, so the grid is square.
	 */
	public final void layoutBoard(int width, int height)
	{
		gridGap = 0;
		cellSize = (width - gridGap*(gridSize+1)) / gridSize;
		startX = 0;
		endX =  width;
		startY = 0;
		endY = height;

		boardBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas cA = new Canvas(boardBitmap);

		Resources rS = getResources();
		for (int i = 0; i < gridSize; i++)
			for (int j = 0; j < gridSize; j++)
			{
				float cellStartX = (startX + gridGap) + ((cellSize + gridGap) * i);
				float cellEndX = cellStartX + cellSize;
				float cellStartY = (startY + gridGap) + ((cellSize + gridGap) * j);
				float cellEndY = cellStartY + cellSize;

				// Cells whose column and row have the same parity get cell_bg_1, for example (0,0)
				// and (1,1). Mixed parity, such as (0,1), gets cell_bg_2.
				Drawable d = rS.getDrawable((i % 2 == 0 && j % 2 == 0 || (i % 2 != 0 && j % 2 != 0)) ?
											R.mipmap.cell_bg_1 : R.mipmap.cell_bg_2);
				d.setBounds((int) cellStartX, (int) cellStartY, (int) cellEndX, (int) cellEndY);
				d.draw(cA);
			}
		try{
			InputStream inputStream = context.getAssets().open("zys/in_src");
			InputStream wan_src = context.getAssets().open("zys/wan_src");
			InputStream line_src = context.getAssets().open("zys/line_src");
			InputStream san_src = context.getAssets().open("zys/san_src");
			InputStream out_src = context.getAssets().open("zys/out_src");
			Bitmap inRaw = BitmapLoader.decodeSampled(Utils.readAll(inputStream),cellSize);
			inBitmap = Bitmap.createScaledBitmap(inRaw, (int) cellSize, (int) cellSize,true);
			inRaw.recycle();
			Bitmap wanRaw = BitmapLoader.decodeSampled(Utils.readAll(wan_src),cellSize);
			wanBitmap = Bitmap.createScaledBitmap(wanRaw, (int) cellSize, (int) cellSize,true);
			wanRaw.recycle();
			Bitmap lineRaw = BitmapLoader.decodeSampled(Utils.readAll(line_src),cellSize);
			lineBitmap = Bitmap.createScaledBitmap(lineRaw, (int) cellSize, (int) cellSize,true);
			lineRaw.recycle();
			Bitmap sanRaw = BitmapLoader.decodeSampled(Utils.readAll(san_src),cellSize);
			sanBitmap = Bitmap.createScaledBitmap(sanRaw, (int) cellSize, (int) cellSize,true);
			sanRaw.recycle();
			Bitmap outRaw = BitmapLoader.decodeSampled(Utils.readAll(out_src),cellSize);
			outBitmap = Bitmap.createScaledBitmap(outRaw, (int) cellSize, (int) cellSize,true);
			outRaw.recycle();
			// The list order fixes the kind codes: 0 way in, 1 bend, 2 straight line, 3 tee, 4 way
			// out. These match the type values in the level data and the rotatedDrawables keys.
			List<Bitmap> list = new ArrayList<Bitmap>();
			list.add(inBitmap);
			list.add(wanBitmap);
			list.add(lineBitmap);
			list.add(sanBitmap);
			list.add(outBitmap);
			rotatedDrawables = buildRotatedDrawables(list);
		}catch(Exception e){
		}

		int [] defaultDegrees = {0,90,180,270};
		Random random = new Random();
		int randomIndex=0,type=0,degrees=0,moveCount=0,tmpMoveCount=0;
		for (int i = 0; i < gridSize; i++) {
			for (int j = 0; j < gridSize; j++) {
				String tileKey =i+"_"+j;
				// An entry like "3_90" gives type 3 and solution angle 90. randomIndex holds that
				// solution angle.
				String levScheme = this.levels.optString(tileKey,null);
				String[] params = levScheme.split("_");
				type = Integer.valueOf(params[0]);
				randomIndex = Integer.valueOf(params[1]);
				// a straight line always starts crosswise to its solution
				if(type==2){
					if(randomIndex ==0){
						degrees =90;
					}else{
						degrees =0;
					}
				}else{
					// Every other piece starts at a random quarter turn, so a cell can start
					// already solved.
					degrees = defaultDegrees[random.nextInt(4)];
				}
				float cellStartX = (startX + gridGap) + ((cellSize + gridGap) * i);
				float cellStartY = (startY + gridGap) + ((cellSize + gridGap) * j);
				float cellEndX = cellStartX + cellSize;
				float cellEndY = cellStartY + cellSize;

				//计算移动步数
				switch(randomIndex) {
					case 0:
						tmpMoveCount = type == 2 ? 1 : degrees == 90 ?3:degrees==180?2:degrees ==270?1:0;
						break;
					case 90:
						tmpMoveCount = type == 2 || degrees == 0 ? 1 : degrees == 180 ?3:degrees ==270?2:0;
						break;
					case 180:
						tmpMoveCount = degrees == 0 ?2:degrees==90?1:degrees==270?3:0;
						break;
					case 270:
						tmpMoveCount = degrees == 0 ?3:degrees==90?2:degrees==180?1:0;
						break;
					default:
						tmpMoveCount = 0;
						break;
				}
				// moveCount is the fewest taps that solve the board.
				moveCount += tmpMoveCount;

				// Both arrays use the same index i*gridSize+j, which onTouchEvent relies on to
				// update pipes[i] for the tapped cells[i].
				cells[i*gridSize+j] = new PipeTile(i, j, type, degrees, cellStartX, cellStartY, cellEndX, cellEndY, cellSize,levelIndex);
				// The way in starts at arrivalTier 0. Every other pipe keeps the default of -1.
				if (type == 0)
				{
					randomIndex = 0;
					Pipe wayIn = new Pipe(type, degrees, i, j);
					wayIn.arrivalTier = randomIndex;
					pipes[i*gridSize+j] = wayIn;
				}
				else{
					Pipe p = new Pipe(type, degrees, i, j);
					pipes[i*gridSize+j] = p;
				}
			}
		}
		// The budget is the fewest taps plus a margin by difficulty: 3→3, 4→4, 5→5, 6→8, 7→10,
		// 8→14, anything else 16. For example, 12 taps at difficulty 5 gives 17. The listener must
		// be set before the first draw for the budget to be shown.
		if(stateListener !=null){
			GameFragment.GameListener gameListener = (GameFragment.GameListener)stateListener;
			int moveAdd = 8;
			switch(gameListener.difficulty){
				case 3:
					moveAdd = 3;
					break;
				case 4:
					moveAdd = 4;
					break;
				case 5:
					moveAdd = 5;
					break;
				case 6:
					moveAdd = 8;
					break;
				case 7:
					moveAdd = 10;
					break;
				case 8:
					moveAdd = 14;
					break;
				default:
					moveAdd = 16;
					break;
			}
			gameListener.fragment.remainingMoves = moveCount + moveAdd;
			gameListener.fragment.remainingMovesText.setText("" + gameListener.fragment.remainingMoves);
			gameListener.fragment.levelText.setText("" + gameListener.fragment.levelNumber);
		}
	}
	public void setMainViewStateChangeListener(BoardListener bl)
	{
		stateListener = bl;
	}

	/**
	 * A tap counts only when both down and up fall inside the same cell while no turn is
	 * animating. The event is always consumed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			try{
				for (int i = 0; i < cells.length; i++)
				    if (cells[i] != null && isTouching(downX, downY, cells[i]) && isTouching(event.getX(), event.getY(), cells[i]) && !animating)
					{
						//屏蔽不正常点击
						long currentTime = SystemClock.uptimeMillis();
						// A tap within 200 ms of the last accepted one moves on to the next cell
						// instead of turning this one.
						boolean repeatClick = (currentTime - lastTouchTime) <200;
						if(repeatClick){
							continue;
						}
						lastTouchTime = currentTime;

						// Layout has already run on the first draw, so cellSize is set when the
						// frames start loading here.
						if(firstTouch){
							loadImages();
							firstTouch = false;
						}
						// With no moves left on an unsolved board, the tap reports game over and
						// turns nothing.
						if (game.remainingMoves == 0 && !solved){
							if (stateListener != null ){
								GameFragment.GameListener gameListener = (GameFragment.GameListener)stateListener;
								gameListener.onGameOver();
							}
							return true;
						}
						if (game.remainingMoves > 0 && !solved)
						{
							// Each tap adds a quarter turn clockwise, wrapping 270 + 90 = 360 back
							// to 0. drawCells then animates rotation up to this target.
							int targetRotation = cells[i].targetRotation+90;
							switch(targetRotation){
								case 360:
									targetRotation = 0;
									break;
								default:break;
							}
							cells[i].targetRotation =targetRotation;
							// isConnected accepts only 0 or 90 for a straight line, so the pipe
							// gets the folded angle (180→0, 270→90). The cell keeps the full
							// angle, so its animation still turns forward.
							if(cells[i].kind ==2){
								switch(targetRotation){
									case 180:
										targetRotation = 0;
										break;
									case 270:
										targetRotation = 90;
										break;
									default:break;
								}
								pipes[i].degrees = targetRotation;
							}else{
								pipes[i].degrees = targetRotation;
							}
							// The board is solved only if every pipe, not just the tapped one,
							// reports a connection.
							solved = true;
							for (int j = 0; j < (gridSize*gridSize); j++)
							{
								if(!pipes[j].isConnected()){
									solved = false;
								}
							}
							if(solved){
								// A fresh single-thread executor runs the flow task for this
								// solve, starting from the way in.
								executor = Executors.newSingleThreadExecutor();
								Pipe wi = getWayIn();
								executor.execute(new PipeFlowTask(this, wi));
							}
							// Only the tapped cell is invalidated. drawCells keeps invalidating it
							// until its rotation reaches the target.
							invalidate((int) cells[i].left, (int) cells[i].top, (int) cells[i].right, (int) cells[i].bottom);
							if (stateListener != null ) {
								GameFragment.GameListener gameListener = (GameFragment.GameListener)stateListener;
								gameListener.onMove();
							}
						}
						// Handling stops at the first cell hit, so a tap on a shared edge turns
						// only one cell.
						return true;
					}
			}catch (Exception e){

			}
			break;
		}
		return true;
	}
	/**
	 * Connection model of one cell: its type, its angle (folded to 0 or 90 for straight lines),
	 * its column x and row y, and an arrivalTier that stays -1 until set (0 for the way in).
	 */
	public class Pipe
	{
		public int direction;
		public int arrivalTier = -1;
        public int type;
		public int degrees;
		public int x;
		public int y;

		public Pipe(int type, int degrees, int x, int y)
		{
			this.type = type;
			this.degrees = degrees;
			this.x = x;
			this.y = y;
		}
		/**
		 * Finds the four neighbours by linear scans (top y-1, left x-1, bottom y+1, right x+1),
		 * leaving null off the board. It then requires every open arm of this pipe to face a
		 * neighbour whose own arm faces back. Any angle outside those listed gives false.
		 */
		public boolean isConnected()
		{
			Pipe pT = null, pL = null, pB = null, pR = null;
			for (int i = 0; i < (gridSize*gridSize); i++)
			{
				if (pipes[i].x == x && pipes[i].y == (y-1))
				{
					pT = pipes[i];
					break;
				}
			}
			for (int i = 0; i < (gridSize*gridSize); i++)
			{
				if (pipes[i].x == (x-1) && pipes[i].y == y)
				{
					pL = pipes[i];
					break;
				}
			}
			for (int i = 0; i < (gridSize*gridSize); i++)
			{
				if (pipes[i].x == x && pipes[i].y == (y+1))
				{
					pB = pipes[i];
					break;
				}
			}
			for (int i = 0; i < (gridSize*gridSize); i++)
			{
				if (pipes[i].x == (x+1) && pipes[i].y == y)
				{
					pR = pipes[i];
					break;
				}
			}
			// types: 0 way in, 1 bend, 2 straight line, 3 tee, 4 way out
			boolean isTrueDegrees = false;
			switch (type)
			{
				case 1:
					switch (degrees)
					{
						case 0:
							// Bend at 0 opens top and left. The neighbour above must open
							// downward: a bend at 180/270, a line at 0, a tee at 90/180/270, or an
							// end piece at 180.
							if (pT != null && pL != null && (pT.type == 1 && (pT.degrees == 180 || pT.degrees == 270)
															 || pT.type == 2 && pT.degrees == 0
															 || pT.type == 3 && (pT.degrees == 90 || pT.degrees == 180 || pT.degrees == 270)
															 || (pT.type == 0 || pT.type == 4) && pT.degrees == 180)
								&& (pL.type == 1 && (pL.degrees == 90 || pL.degrees == 180)
									|| pL.type == 2 && pL.degrees == 90
									|| pL.type == 3 && (pL.degrees == 0 || pL.degrees == 90 || pL.degrees == 180)
									|| (pL.type == 0 || pL.type == 4) && pL.degrees == 90))
								isTrueDegrees = true;
							break;
						case 90:
							// Bend at 90 opens top and right. The right neighbour must open
							// leftward: a bend at 0/270, a line at 90, a tee at 0/180/270, or an
							// end piece at 270.
							if (pT != null && pR != null && (pT.type == 1 && (pT.degrees == 180 || pT.degrees == 270)
															 || pT.type == 2 && pT.degrees == 0
															 || pT.type == 3 && (pT.degrees == 90 || pT.degrees == 180 || pT.degrees == 270)
															 || (pT.type == 0 || pT.type == 4) && pT.degrees == 180)
								&& (pR.type == 1 && (pR.degrees == 0 || pR.degrees == 270)
									|| pR.type == 2 && pR.degrees == 90
									|| pR.type == 3 && (pR.degrees == 0 || pR.degrees == 180 || pR.degrees == 270)
									|| (pR.type == 0 || pR.type == 4) && pR.degrees == 270))
								isTrueDegrees = true;
							break;
						case 180:
							// Bend at 180 opens bottom and right. The neighbour below must open
							// upward: a bend at 0/90, a line at 0, a tee at 0/90/270, or an end
							// piece at 0.
							if (pB != null && pR != null && (pB.type == 1 && (pB.degrees == 0 || pB.degrees == 90)
															 || pB.type == 2 && pB.degrees == 0
															 || pB.type == 3 && (pB.degrees == 0 || pB.degrees == 90 || pB.degrees == 270)
															 || (pB.type == 0 || pB.type == 4) && pB.degrees == 0)
								&& (pR.type == 1 && (pR.degrees == 0 || pR.degrees == 270)
									|| pR.type == 2 && pR.degrees == 90
									|| pR.type == 3 && (pR.degrees == 0 || pR.degrees == 180 || pR.degrees == 270)
									|| (pR.type == 0 || pR.type == 4) && pR.degrees == 270))
								isTrueDegrees = true;
							break;
						case 270:
							// Bend at 270 opens bottom and left. The left neighbour must open
							// rightward: a bend at 90/180, a line at 90, a tee at 0/90/180, or an
							// end piece at 90.
							if (pB != null && pL != null && (pB.type == 1 && (pB.degrees == 0 || pB.degrees == 90)
															 || pB.type == 2 && pB.degrees == 0
															 || pB.type == 3 && (pB.degrees == 0 || pB.degrees == 90 || pB.degrees == 270)
															 || (pB.type == 0 || pB.type == 4) && pB.degrees == 0)
								&& (pL.type == 1 && (pL.degrees == 90 || pL.degrees == 180)
									|| pL.type == 2 && pL.degrees == 90
									|| pL.type == 3 && (pL.degrees == 0 || pL.degrees == 90 || pL.degrees == 180)
									|| (pL.type == 0 || pL.type == 4) && pL.degrees == 90))
								isTrueDegrees = true;
							break;
					}
					break;
				case 2:
					switch (degrees)
					{
						case 0:
							// Line at 0 runs top to bottom, and line at 90 runs left to right. Any
							// other angle falls through as not connected.
							if (pB != null && pT != null && (pB.type == 1 && (pB.degrees == 0 || pB.degrees == 90)
															 || pB.type == 2 && pB.degrees == 0
															 || pB.type == 3 && (pB.degrees == 0 || pB.degrees == 90 || pB.degrees == 270)
															 || (pB.type == 0 || pB.type == 4) && pB.degrees == 0)
								&& (pT.type == 1 && (pT.degrees == 180 || pT.degrees == 270)
									|| pT.type == 2 && pT.degrees == 0
									|| pT.type == 3 && (pT.degrees == 90 || pT.degrees == 180 || pT.degrees == 270)
									|| (pT.type == 0 || pT.type == 4) && pT.degrees == 180))
								isTrueDegrees = true;
							break;
						case 90:
							if (pL != null && pR != null && (pL.type == 1 && (pL.degrees == 90 || pL.degrees == 180)
															 || pL.type == 2 && pL.degrees == 90
															 || pL.type == 3 && (pL.degrees == 0 || pL.degrees == 90 || pL.degrees == 180)
															 || (pL.type == 0 || pL.type == 4) && pL.degrees == 90)
								&& (pR.type == 1 && (pR.degrees == 0 || pR.degrees == 270)
									|| pR.type == 2 && pR.degrees == 90
									|| pR.type == 3 && (pR.degrees == 0 || pR.degrees == 180 || pR.degrees == 270)
									|| (pR.type == 0 || pR.type == 4) && pR.degrees == 270))
								isTrueDegrees = true;
							break;
					}
					break;
				case 3:
					switch (degrees)
					{
						case 0:
							// Tee at 0 opens left, right and top. At 90 it opens bottom, right and
							// top, at 180 bottom, right and left, and at 270 bottom, left and top.
							// All three arms must match.
							if (pL != null && pR != null && pT != null && (pL.type == 1 && (pL.degrees == 90 || pL.degrees == 180)
																		   || pL.type == 2 && pL.degrees == 90
																		   || pL.type == 3 && (pL.degrees == 0 || pL.degrees == 90 || pL.degrees == 180)
																		   || (pL.type == 0 || pL.type == 4) && pL.degrees == 90)
								&& (pR.type == 1 && (pR.degrees == 0 || pR.degrees == 270)
									|| pR.type == 2 && pR.degrees == 90
									|| pR.type == 3 && (pR.degrees == 0 || pR.degrees == 180 || pR.degrees == 270)
									|| (pR.type == 0 || pR.type == 4) && pR.degrees == 270)
								&& (pT.type == 1 && (pT.degrees == 180 || pT.degrees == 270)
									|| pT.type == 2 && pT.degrees == 0
									|| pT.type == 3 && (pT.degrees == 90 || pT.degrees == 180 || pT.degrees == 270)
									|| (pT.type == 0 || pT.type == 4) && pT.degrees == 180))
								isTrueDegrees = true;
							break;
						case 90:
							if (pB != null && pR != null && pT != null && (pB.type == 1 && (pB.degrees == 0 || pB.degrees == 90)
																		   || pB.type == 2 && pB.degrees == 0
																		   || pB.type == 3 && (pB.degrees == 0 || pB.degrees == 90 || pB.degrees == 270)
																		   || (pB.type == 0 || pB.type == 4) && pB.degrees == 0)
								&& (pR.type == 1 && (pR.degrees == 0 || pR.degrees == 270)
									|| pR.type == 2 && pR.degrees == 90
									|| pR.type == 3 && (pR.degrees == 0 || pR.degrees == 180 || pR.degrees == 270)
									|| (pR.type == 0 || pR.type == 4) && pR.degrees == 270)
								&& (pT.type == 1 && (pT.degrees == 180 || pT.degrees == 270)
									|| pT.type == 2 && pT.degrees == 0
									|| pT.type == 3 && (pT.degrees == 90 || pT.degrees == 180 || pT.degrees == 270)
									|| (pT.type == 0 || pT.type == 4) && pT.degrees == 180))
								isTrueDegrees = true;
							break;
						case 180:
							if (pB != null && pR != null && pL != null && (pB.type == 1 && (pB.degrees == 0 || pB.degrees == 90)
																		   || pB.type == 2 && pB.degrees == 0
																		   || pB.type == 3 && (pB.degrees == 0 || pB.degrees == 90 || pB.degrees == 270)
																		   || (pB.type == 0 || pB.type == 4) && pB.degrees == 0)
								&& (pR.type == 1 && (pR.degrees == 0 || pR.degrees == 270)
									|| pR.type == 2 && pR.degrees == 90
									|| pR.type == 3 && (pR.degrees == 0 || pR.degrees == 180 || pR.degrees == 270)
									|| (pR.type == 0 || pR.type == 4) && pR.degrees == 270)
								&& (pL.type == 1 && (pL.degrees == 90 || pL.degrees == 180)
									|| pL.type == 2 && pL.degrees == 90
									|| pL.type == 3 && (pL.degrees == 0 || pL.degrees == 90 || pL.degrees == 180)
									|| (pL.type == 0 || pL.type == 4) && pL.degrees == 90))
								isTrueDegrees = true;
							break;
						case 270:
							if (pB != null && pL != null && pT != null && (pB.type == 1 && (pB.degrees == 0 || pB.degrees == 90)
																		   || pB.type == 2 && pB.degrees == 0
																		   || pB.type == 3 && (pB.degrees == 0 || pB.degrees == 90 || pB.degrees == 270)
																		   || (pB.type == 0 || pB.type == 4) && pB.degrees == 0)
								&& (pL.type == 1 && (pL.degrees == 90 || pL.degrees == 180)
									|| pL.type == 2 && pL.degrees == 90
									|| pL.type == 3 && (pL.degrees == 0 || pL.degrees == 90 || pL.degrees == 180)
									|| (pL.type == 0 || pL.type == 4) && pL.degrees == 90)
								&& (pT.type == 1 && (pT.degrees == 180 || pT.degrees == 270)
									|| pT.type == 2 && pT.degrees == 0
									|| pT.type == 3 && (pT.degrees == 90 || pT.degrees == 180 || pT.degrees == 270)
									|| (pT.type == 0 || pT.type == 4) && pT.degrees == 180))
								isTrueDegrees = true;
							break;
					}
					break;
				// The way in and the way out each have one arm: 0 top, 90 right, 180 bottom, 270
				// left. They count as connected only to a bend, line or tee, never directly to
				// another end piece.
				case 0:
				case 4:
					switch (degrees)
					{
						case 0:
							if (pT != null && (pT.type == 1 && (pT.degrees == 180 || pT.degrees == 270)
											   || pT.type == 2 && pT.degrees == 0
											   || pT.type == 3 && (pT.degrees == 90 || pT.degrees == 180 || pT.degrees == 270)))
								isTrueDegrees = true;
							break;
						case 90:
							if (pR != null && (pR.type == 1 && (pR.degrees == 0 || pR.degrees == 270)
											   || pR.type == 2 && pR.degrees == 90
											   || pR.type == 3 && (pR.degrees == 0 || pR.degrees == 180 || pR.degrees == 270)))
								isTrueDegrees = true;
							break;
						case 180:
							if (pB != null && (pB.type == 1 && (pB.degrees == 0 || pB.degrees == 90)
											   || pB.type == 2 && pB.degrees == 0
											   || pB.type == 3 && (pB.degrees == 0 || pB.degrees == 90 || pB.degrees == 270)))
								isTrueDegrees = true;
							break;
						case 270:
							if (pL != null && (pL.type == 1 && (pL.degrees == 90 || pL.degrees == 180)
											   || pL.type == 2 && pL.degrees == 90
											   || pL.type == 3 && (pL.degrees == 0 || pL.degrees == 90 || pL.degrees == 180)))
								isTrueDegrees = true;
							break;
					}
					break;
			}
			return isTrueDegrees;
		}
	}
}
