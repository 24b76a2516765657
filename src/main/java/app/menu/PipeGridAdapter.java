/*
 * Draws a scrolling menu of numbered level nodes joined by pipe images, building every row view in
 * code instead of inflating a layout. The constructor sets a cell to one seventh of the page width
 * and prepares square pipe bitmaps of that size. onCreateViewHolder lays out one of two row shapes
 * from those bitmaps and stores each generated view id in an adapter field. The matching holder's
 * constructor reads those fields right away to find its views. onBindViewHolder then numbers the
 * row's two nodes, attaches touch listeners that receive this adapter and the row's step, and
 * picks each node image by comparing its level with maxLevel.
 */
package app.menu;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import com.torderex.lightpipe.MenuActivity;
import com.torderex.lightpipe.WApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Supplies a fixed list of 180 rows that alternate between two layouts built in code. Each row is
 * two cells high on a grid seven cells wide, with two level nodes that onBindViewHolder numbers.
 */
public class PipeGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public String tag = PipeGridAdapter.class.getName();

    /**
     * Context for every view built in onCreateViewHolder; set by the constructor.
     */
    public MenuActivity activity;
    public int pageWidth;
    /**
     * One seventh of pageWidth, rounded down by integer division. For example, a 1080 px page
     * gives 154 px cells, so seven cells span 1078 px. Every image cell is cellSize square, and
     * each row is two cells high.
     */
    public int cellSize;

    /**
     * Square images, each cellSize on a side, made once in the constructor. The same objects are
     * handed to every row built afterwards, so all rows share them rather than holding copies.
     */
    public Bitmap sanBitmap;
    public Bitmap lineBitmap ;
    public Bitmap wanBitmap;
    public Bitmap inBitmap;
    public Bitmap outBitmap;
    /**
     * outBitmap turned 180 degrees. Both row shapes use it for the upper node, while outBitmap
     * serves the lower node.
     */
    public Bitmap outRotatedBitmap ;
    /**
     * Image set on a lower node whose level is at most maxLevel. outEndRotatedBitmap is its
     * 180-degree turn, used for upper nodes.
     */
    public Bitmap outEndBitmap ;
    public Bitmap outEndRotatedBitmap ;
    public Bitmap sanEndBitmap;
    public Bitmap lineEndBitmap;
    public Bitmap wanEndBitmap;

    /**
     * View ids for the type 0 row. onCreateViewHolder overwrites them with fresh
     * View.generateViewId values on every call, so they describe only the row created last.
     * TopHolder's constructor reads them immediately after, which is how each holder finds its own
     * views.
     */
    public int arrowIdA;
    public int arrowIdB;
    public int arrowIdC;
    public int paddedIdA;
    public int paddedIdB;
    public int labelIdA;
    public int labelIdB;
    public int arrowIdD;
    public int plainIdA;
    public int plainIdB;
    public int arrowIdE;
    public int arrowIdF;
    public int arrowIdG;
    public int arrowIdH;

    /**
     * View ids for the type 1 row, refreshed the same way for BottomHolder. arrowIdI, arrowIdJ and
     * arrowIdK in this group belong to the type 0 row.
     */
    public int altArrowIdA;
    public int altArrowIdB;
    public int altArrowIdC;
    public int altArrowIdD;
    public int altArrowIdE;
    public int altArrowIdF;
    public int arrowIdI;
    public int altLabelIdA;
    public int altLabelIdB;
    public int altArrowIdG;
    public int altArrowIdH;
    /**
     * Highest reached level, read in the constructor. onBindViewHolder treats level n as reached
     * when n <= maxLevel, so a changed value shows only on rows bound after the field changes.
     */
    public int maxLevel;
    public int arrowIdJ;
    public int arrowIdK;
    public int altPaddedIdA;
    public int altPaddedIdB;
    public int altPlainIdA;
    public int altPlainIdB;

    /**
     * Loaded from the Georgia-Bold.ttf asset in the constructor and applied to all four level
     * label views.
     */
    public Typeface typeface;


    public Map<Integer, Bitmap> bitmapCache = new HashMap<Integer, Bitmap>();
    public Map<Integer, Bitmap> secondaryBitmapCache = new HashMap<Integer, Bitmap>();

    /**
     * Builds one row view from scratch for viewType 0 or 1, as returned by getItemViewType; any
     * value other than 0 gets the second shape. RelativeLayout rules refer to sibling ids, so each
     * view that another view is placed ABOVE, LEFT_OF or RIGHT_OF is created and given its id
     * first.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // debug message; it is built but not logged
        new StringBuilder("onCreateViewHolder=pW=").append(pageWidth).append(",cellSize=").append(cellSize).append(",viewType=")
                .append(viewType).toString();
            // Type 0 row on a grid seven cells wide and two high. Bottom row from the left: arrowE
            // at column 0, arrowD at 1, arrowC at 2, arrowA at 3, arrowI at 4, nothing at 5, and
            // the node at 6. Top row: the node at column 0 with labelA after it, arrowB at 3, then
            // arrowF, arrowG and arrowH at 4 to 6. The columns assume the parent is about
            // pageWidth wide.
            if(viewType == 0) {
                RelativeLayout root = new RelativeLayout(activity);
                // Width fills the parent and height is two cells, which gives the two rows that
                // the children are placed in.
                root.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, cellSize * 2));

                RelativeLayout.LayoutParams rlp;
                // Anchor of the whole layout: bottom row, centered horizontally. Every other cell
                // chains left, right or above from it, so moving it shifts the entire row.
                ImageView arrowA = new ImageView(activity);
                    arrowA.setId(arrowIdA = View.generateViewId());
                    // FIT_XY stretches the bitmap to the full cell. The views created without a
                    // scale type keep ImageView's default FIT_CENTER.
                    arrowA.setScaleType(ImageView.ScaleType.FIT_XY);
                    arrowA.setImageBitmap(sanBitmap);
                    // setRotation turns the view about its center by default, so the image rotates
                    // inside the same square cell without moving it.
                    arrowA.setRotation(270);

                    rlp = new RelativeLayout.LayoutParams(cellSize, cellSize);
                    rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    arrowA.setLayoutParams(rlp);

                ImageView arrowB = new ImageView(activity);
                    arrowB.setId(arrowIdB = View.generateViewId());
                    arrowB.setScaleType(ImageView.ScaleType.FIT_XY);
                    arrowB.setImageBitmap(sanBitmap);
                    arrowB.setRotation(90);

                    rlp = new RelativeLayout.LayoutParams(cellSize, cellSize);
                    rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    // ABOVE arrowA puts this cell in the top row, directly over the anchor, so
                    // column 3 is filled in both rows.
                    rlp.addRule(RelativeLayout.ABOVE, arrowA.getId());
                    arrowB.setLayoutParams(rlp);

                ImageView arrowC = new ImageView(activity);
                    arrowC.setId(arrowIdC = View.generateViewId());
                    arrowC.setScaleType(ImageView.ScaleType.FIT_XY);
                    arrowC.setImageBitmap(lineBitmap);
                    arrowC.setRotation(90);

                    rlp = new RelativeLayout.LayoutParams(cellSize, cellSize);
                    rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    // LEFT_OF chains the bottom row: C sits left of A, D left of C, and E left of
                    // D, filling columns 2, 1 and 0.
                    rlp.addRule(RelativeLayout.LEFT_OF, arrowA.getId());
                    arrowC.setLayoutParams(rlp);

                ImageView arrowD = new ImageView(activity);
                    arrowD.setId(arrowIdD = View.generateViewId());
                    arrowD.setScaleType(ImageView.ScaleType.FIT_XY);
                    arrowD.setImageBitmap(lineBitmap);
                    arrowD.setRotation(90);

                    rlp = new RelativeLayout.LayoutParams(cellSize, cellSize);
                    rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    rlp.addRule(RelativeLayout.LEFT_OF, arrowC.getId());
                    arrowD.setLayoutParams(rlp);

                ImageView arrowE = new ImageView(activity);
                    arrowE.setId(arrowIdE = View.generateViewId());
                    arrowE.setScaleType(ImageView.ScaleType.FIT_XY);
                    arrowE.setImageBitmap(wanBitmap);
                    arrowE.setRotation(90);

                    rlp = new RelativeLayout.LayoutParams(cellSize, cellSize);
                    rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    rlp.addRule(RelativeLayout.LEFT_OF, arrowD.getId());
                    arrowE.setLayoutParams(rlp);

                ImageView arrowF = new ImageView(activity);
                    arrowF.setId(arrowIdF = View.generateViewId());
                    arrowF.setScaleType(ImageView.ScaleType.FIT_XY);
                    arrowF.setImageBitmap(lineBitmap);
                    arrowF.setRotation(90);

                    rlp = new RelativeLayout.LayoutParams(cellSize, cellSize);
                    // ABOVE the anchor sets the top row. RIGHT_OF arrowB, then arrowF, then arrowG
                    // fills columns 4, 5 and 6 in turn.
                    rlp.addRule(RelativeLayout.ABOVE, arrowA.getId());
                    rlp.addRule(RelativeLayout.RIGHT_OF, arrowB.getId());
                    arrowF.setLayoutParams(rlp);

                ImageView arrowG = new ImageView(activity);
                    arrowG.setId(arrowIdG = View.generateViewId());
                    arrowG.setScaleType(ImageView.ScaleType.FIT_XY);
                    arrowG.setImageBitmap(lineBitmap);
                    arrowG.setRotation(90);

                    rlp = new RelativeLayout.LayoutParams(cellSize, cellSize);
                    rlp.addRule(RelativeLayout.ABOVE, arrowA.getId());
                    rlp.addRule(RelativeLayout.RIGHT_OF, arrowF.getId());
                    arrowG.setLayoutParams(rlp);

                ImageView arrowH = new ImageView(activity);
                    arrowH.setId(arrowIdH = View.generateViewId());
                    arrowH.setScaleType(ImageView.ScaleType.FIT_XY);
                    arrowH.setImageBitmap(wanBitmap);
                    arrowH.setRotation(270);

                    rlp = new RelativeLayout.LayoutParams(cellSize, cellSize);
                    rlp.addRule(RelativeLayout.ABOVE, arrowA.getId());
                    rlp.addRule(RelativeLayout.RIGHT_OF, arrowG.getId());
                    arrowH.setLayoutParams(rlp);

                ImageView arrowI = new ImageView(activity);
                    arrowI.setId(arrowIdI = View.generateViewId());
                    arrowI.setScaleType(ImageView.ScaleType.FIT_XY);
                    arrowI.setImageBitmap(inBitmap);
                    arrowI.setRotation(270);

                    rlp = new RelativeLayout.LayoutParams(cellSize, cellSize);
                    rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    // Column 4 of the bottom row, just right of the anchor; no view is placed at
                    // column 5 of this row.
                    rlp.addRule(RelativeLayout.RIGHT_OF, arrowA.getId());
                    arrowI.setLayoutParams(rlp);

                // arrowJ, paddedA and plainA share one cell. ABOVE arrowE gives the top row, and
                // LEFT_OF arrowD (column 1) gives column 0. arrowJ also anchors labelA.
                ImageView arrowJ = new ImageView(activity);
                    arrowJ.setId(arrowIdJ = View.generateViewId());

                    rlp = new RelativeLayout.LayoutParams(cellSize, cellSize);
                rlp.addRule(RelativeLayout.ABOVE, arrowE.getId());
                rlp.addRule(RelativeLayout.LEFT_OF, arrowD.getId());
                    arrowJ.setLayoutParams(rlp);

                // arrowK, paddedB and plainB share column 6 of the bottom row. RIGHT_OF arrowG
                // (column 5) gives the column and ALIGN_PARENT_BOTTOM gives the row. arrowK also
                // anchors labelB.
                ImageView arrowK = new ImageView(activity);
                    arrowK.setId(arrowIdK = View.generateViewId());

                    rlp = new RelativeLayout.LayoutParams(cellSize, cellSize);
                    rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rlp.addRule(RelativeLayout.RIGHT_OF, arrowG.getId());
                    arrowK.setLayoutParams(rlp);

                ImageView paddedA = new ImageView(activity);
                    paddedA.setId(paddedIdA = View.generateViewId());
                // Insets the content by a third of a cell on each side. With a 154 px cell that is
                // 51 px per side, leaving a 52 px area in the middle.
                int padding = cellSize / 3;
                    paddedA.setPadding(padding, padding, padding, padding   );

                    rlp = new RelativeLayout.LayoutParams(cellSize, cellSize);
                    rlp.addRule(RelativeLayout.ABOVE, arrowE.getId());
                    rlp.addRule(RelativeLayout.LEFT_OF, arrowD.getId());
                    paddedA.setLayoutParams(rlp);

                ImageView paddedB = new ImageView(activity);
                    paddedB.setId(paddedIdB = View.generateViewId());
                    padding =  cellSize /3;
                    paddedB.setPadding(padding, padding, padding, padding   );

                    rlp = new RelativeLayout.LayoutParams(cellSize, cellSize);
                    rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rlp.addRule(RelativeLayout.RIGHT_OF, arrowG.getId());
                    paddedB.setLayoutParams(rlp);

                // Upper node image. onBindViewHolder reaches it as TopHolder.plainC and replaces
                // this initial bitmap according to the level.
                ImageView plainA = new ImageView(activity);
                    plainA.setId(plainIdA = View.generateViewId());
                    plainA.setImageBitmap(outRotatedBitmap);

                    rlp = new RelativeLayout.LayoutParams(cellSize, cellSize);
                    rlp.addRule(RelativeLayout.ABOVE, arrowE.getId());
                    rlp.addRule(RelativeLayout.LEFT_OF, arrowD.getId());
                    plainA.setLayoutParams(rlp);

                // Lower node image, reached as TopHolder.plainD. Its initial outBitmap is likewise
                // replaced on bind.
                ImageView plainB = new ImageView(activity);
                    plainB.setId(plainIdB = View.generateViewId());
                    plainB.setImageBitmap(outBitmap);

                    rlp = new RelativeLayout.LayoutParams(cellSize, cellSize);
                    rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rlp.addRule(RelativeLayout.RIGHT_OF, arrowG.getId());
                    plainB.setLayoutParams(rlp);

                // Shows the upper node's level, step + 2, through TopHolder.leftLabel. 0xffff0000
                // is opaque red in ARGB, and sp units scale with the user's font size setting.
                TextView labelA = new TextView(activity);
                    labelA.setId(labelIdA = View.generateViewId());
                    labelA.setTextColor(0xffff0000);
                    labelA.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    labelA.setGravity(Gravity.CENTER);
                    labelA.setTypeface(typeface);

                    // Width wraps the number, so one- to three-digit levels fit. Height is one
                    // cell, and Gravity.CENTER keeps the text centered within it. It starts just
                    // right of the column 0 node, after a small left margin from
                    // Utils.dpToPx(2.0F).
                    rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, cellSize);
                    rlp.addRule(RelativeLayout.ABOVE, arrowE.getId());
                rlp.addRule(RelativeLayout.RIGHT_OF, arrowJ.getId());
                    rlp.setMargins(Utils.dpToPx(2.0F), 0, 0, 0);
                    labelA.setLayoutParams(rlp);

                TextView labelB = new TextView(activity);
                    labelB.setId(labelIdB = View.generateViewId());
                    labelB.setTextColor(0xffff0000);
                    labelB.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    labelB.setGravity(Gravity.CENTER);
                    labelB.setTypeface(typeface);

                    rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, cellSize);
                // Right-aligned to the lower node: LEFT_OF arrowK ends it at column 5, and BELOW
                // arrowH drops it to the bottom row. Because its right edge is fixed and its width
                // wraps, longer numbers grow leftward.
                rlp.addRule(RelativeLayout.LEFT_OF, arrowK.getId());
                    rlp.addRule(RelativeLayout.BELOW, arrowH.getId());
                    rlp.setMargins(0, 0, Utils.dpToPx(2.0F), 0);
                    labelB.setLayoutParams(rlp);

                    // Children draw in the order they are added. In each shared node cell, plainA
                    // and plainB are added last, so they draw over arrowJ and paddedA, and over
                    // arrowK and paddedB.
                    root.addView(arrowA);
                    root.addView(arrowB);
                    root.addView(arrowC);
                    root.addView(arrowD);
                    root.addView(arrowE);
                    root.addView(arrowF);
                    root.addView(arrowG);
                    root.addView(arrowH);
                    root.addView(arrowI);
                    root.addView(labelA);
                    root.addView(labelB);
                    root.addView(arrowJ);
                    root.addView(arrowK);
                    root.addView(paddedA);
                    root.addView(paddedB);
                    root.addView(plainA);
                    root.addView(plainB);

                    // The holder is created here, before any later call reassigns the id fields,
                    // because TopHolder looks up its views through those fields.
                    return new TopHolder(root);

            } else {
                // Type 1 row, also two cells high, with each node moved one column inward. Bottom
                // row: altArrowD at column 1, altArrowC at 2, altArrowA at 3, and the node at 5.
                // Top row: the node at column 1 with altLabelA after it, then altArrowB, altArrowE
                // and altArrowF at 3 to 5. No image view is placed in columns 0 or 6 of either
                // row.
                RelativeLayout root = new RelativeLayout(activity);
                root.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, cellSize * 2));

                RelativeLayout.LayoutParams rlp;
                // Same anchor as arrowA in type 0: bottom row and centered. Every other view in
                // this shape is chained from it.
                ImageView altArrowA = new ImageView(activity);
                    altArrowA.setId(altArrowIdA = View.generateViewId());
                    altArrowA.setScaleType(ImageView.ScaleType.FIT_XY);
                    altArrowA.setImageBitmap(sanBitmap);
                altArrowA.setRotation(270);

                    rlp = new RelativeLayout.LayoutParams(cellSize, cellSize);
                    rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    altArrowA.setLayoutParams(rlp);

                ImageView altArrowB = new ImageView(activity);
                    altArrowB.setId(altArrowIdB = View.generateViewId());
                    altArrowB.setScaleType(ImageView.ScaleType.FIT_XY);
                    altArrowB.setImageBitmap(sanBitmap);
                altArrowB.setRotation(90);

                    rlp = new RelativeLayout.LayoutParams(cellSize, cellSize);
                    rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    rlp.addRule(RelativeLayout.ABOVE, altArrowA.getId());
                    altArrowB.setLayoutParams(rlp);

                ImageView altArrowC = new ImageView(activity);
                    altArrowC.setId(altArrowIdC = View.generateViewId());
                    altArrowC.setScaleType(ImageView.ScaleType.FIT_XY);
                    altArrowC.setImageBitmap(lineBitmap);
                altArrowC.setRotation(90);

                    rlp = new RelativeLayout.LayoutParams(cellSize, cellSize);
                    rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    rlp.addRule(RelativeLayout.LEFT_OF, altArrowA.getId());
                    altArrowC.setLayoutParams(rlp);

                // Left of altArrowC, so column 1. Unlike type 0, the bottom run ends here with the
                // wan image, one cell short of the left edge.
                ImageView altArrowD = new ImageView(activity);
                    altArrowD.setId(altArrowIdD = View.generateViewId());
                    altArrowD.setScaleType(ImageView.ScaleType.FIT_XY);
                    altArrowD.setImageBitmap(wanBitmap);
                altArrowD.setRotation(90);

                    rlp = new RelativeLayout.LayoutParams(cellSize, cellSize);
                    rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    rlp.addRule(RelativeLayout.LEFT_OF, altArrowC.getId());
                    altArrowD.setLayoutParams(rlp);

                ImageView altArrowE = new ImageView(activity);
                    altArrowE.setId(altArrowIdE = View.generateViewId());
                    altArrowE.setScaleType(ImageView.ScaleType.FIT_XY);
                    altArrowE.setImageBitmap(lineBitmap);
                altArrowE.setRotation(90);

                    rlp = new RelativeLayout.LayoutParams(cellSize, cellSize);
                    rlp.addRule(RelativeLayout.ABOVE, altArrowA.getId());
                    rlp.addRule(RelativeLayout.RIGHT_OF, altArrowB.getId());
                    altArrowE.setLayoutParams(rlp);

                // Top row, column 5, right of altArrowE. The top run likewise ends one cell short
                // of the right edge.
                ImageView altArrowF = new ImageView(activity);
                    altArrowF.setId(altArrowIdF = View.generateViewId());
                    altArrowF.setScaleType(ImageView.ScaleType.FIT_XY);
                    altArrowF.setImageBitmap(wanBitmap);
                altArrowF.setRotation(270);

                    rlp = new RelativeLayout.LayoutParams(cellSize, cellSize);
                    rlp.addRule(RelativeLayout.ABOVE, altArrowA.getId());
                    rlp.addRule(RelativeLayout.RIGHT_OF, altArrowE.getId());
                    altArrowF.setLayoutParams(rlp);

                // altArrowG, altPaddedA and altPlainA share the upper node cell. ABOVE altArrowD
                // and LEFT_OF altArrowC give column 1 of the top row.
                ImageView altArrowG = new ImageView(activity);
                    altArrowG.setId(altArrowIdG = View.generateViewId());

                    rlp = new RelativeLayout.LayoutParams(cellSize, cellSize);
                rlp.addRule(RelativeLayout.ABOVE, altArrowD.getId());
                    rlp.addRule(RelativeLayout.LEFT_OF, altArrowC.getId());
                    altArrowG.setLayoutParams(rlp);

                // altArrowH, altPaddedB and altPlainB share the lower node cell at column 5, the
                // first cell right of altArrowE at column 4.
                ImageView altArrowH = new ImageView(activity);
                    altArrowH.setId(altArrowIdH = View.generateViewId());

                    rlp = new RelativeLayout.LayoutParams(cellSize, cellSize);
                    rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rlp.addRule(RelativeLayout.RIGHT_OF, altArrowE.getId());
                    altArrowH.setLayoutParams(rlp);

                ImageView altPaddedA = new ImageView(activity);
                    altPaddedA.setId(altPaddedIdA = View.generateViewId());
                // Same one-third inset as the type 0 padded views.
                int padding = cellSize / 3;
                    altPaddedA.setPadding(padding, padding, padding, padding   );

                    rlp = new RelativeLayout.LayoutParams(cellSize, cellSize);
                    rlp.addRule(RelativeLayout.ABOVE, altArrowD.getId());
                    rlp.addRule(RelativeLayout.LEFT_OF, altArrowC.getId());
                    altPaddedA.setLayoutParams(rlp);

                ImageView altPaddedB = new ImageView(activity);
                    altPaddedB.setId(altPaddedIdB = View.generateViewId());
                    padding =  cellSize /3;
                    altPaddedB.setPadding(padding, padding, padding, padding   );

                    rlp = new RelativeLayout.LayoutParams(cellSize, cellSize);
                    rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rlp.addRule(RelativeLayout.RIGHT_OF, altArrowE.getId());
                    altPaddedB.setLayoutParams(rlp);

                // Upper node image, reached as BottomHolder.plainA in onBindViewHolder.
                ImageView altPlainA = new ImageView(activity);
                    altPlainA.setId(altPlainIdA = View.generateViewId());
                    altPlainA.setImageBitmap(outRotatedBitmap);

                    rlp = new RelativeLayout.LayoutParams(cellSize, cellSize);
                    rlp.addRule(RelativeLayout.ABOVE, altArrowD.getId());
                    rlp.addRule(RelativeLayout.LEFT_OF, altArrowC.getId());
                    altPlainA.setLayoutParams(rlp);

                // Lower node image, reached as BottomHolder.plainB in onBindViewHolder.
                ImageView altPlainB = new ImageView(activity);
                    altPlainB.setId(altPlainIdB = View.generateViewId());
                    altPlainB.setImageBitmap(outBitmap);

                    rlp = new RelativeLayout.LayoutParams(cellSize, cellSize);
                    rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rlp.addRule(RelativeLayout.RIGHT_OF, altArrowE.getId());
                    altPlainB.setLayoutParams(rlp);

                // Upper node's label, read as BottomHolder.leftLabel. It has the same style as
                // labelA and starts after the column 1 node.
                TextView altLabelA = new TextView(activity);
                    altLabelA.setId(altLabelIdA = View.generateViewId());
                    altLabelA.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    altLabelA.setGravity(Gravity.CENTER);
                    altLabelA.setTextColor(0xffff0000);
                    altLabelA.setTypeface(typeface);

                    rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, cellSize);
                    rlp.addRule(RelativeLayout.ABOVE, altArrowD.getId());
                rlp.addRule(RelativeLayout.RIGHT_OF, altArrowG.getId());
                    rlp.setMargins(Utils.dpToPx(2.0F), 0, 0, 0);
                    altLabelA.setLayoutParams(rlp);

                TextView altLabelB = new TextView(activity);
                    altLabelB.setId(altLabelIdB = View.generateViewId());
                    altLabelB.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    altLabelB.setGravity(Gravity.CENTER);
                    altLabelB.setTextColor(0xffff0000);
                    altLabelB.setTypeface(typeface);

                    // Ends at column 4 because of LEFT_OF altArrowH at column 5. BELOW altArrowF
                    // drops it to the bottom row.
                    rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, cellSize);
                rlp.addRule(RelativeLayout.LEFT_OF, altArrowH.getId());
                    rlp.addRule(RelativeLayout.BELOW, altArrowF.getId());
                    rlp.setMargins(0, 0, Utils.dpToPx(2.0F), 0);
                    altLabelB.setLayoutParams(rlp);

                    // As in type 0, the node images are added last, so they draw over the other
                    // views in their cells.
                    root.addView(altArrowA);
                    root.addView(altArrowB);
                    root.addView(altArrowC);
                    root.addView(altArrowD);
                    root.addView(altArrowE);
                    root.addView(altArrowF);
                    root.addView(altLabelA);
                    root.addView(altLabelB);
                    root.addView(altArrowG);
                    root.addView(altArrowH);
                    root.addView(altPaddedA);
                    root.addView(altPaddedB);
                    root.addView(altPlainA);
                    root.addView(altPlainB);

                    // Created at once so BottomHolder reads the alt id fields before any later
                    // call regenerates them.
                    return new BottomHolder(root);
            }



    }

    /**
     * Row p holds levels 2p+1 (its lower node, right) and 2p+2 (its upper node, left). Each node
     * gets its level number, its listener and the lit image once the level has been passed.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Worked example: position 4 gives step 8, so the lower-right label reads 9 and the
        // upper-left label reads 10. The listeners receive step itself; the levels the nodes show
        // are step + 1 and step + 2.
        int step = position * 2;
        // The holder class follows getItemViewType: even positions yield TopHolder and odd
        // positions yield BottomHolder, so the two row shapes alternate down the list.
        if (holder instanceof TopHolder) {
            TopHolder row = (TopHolder) holder;
            row.rightLabel.setText("" + (step + 1));
            row.leftLabel.setText("" + (step + 2));
            // New listeners are set on every bind. setOnTouchListener replaces the previous one,
            // so a recycled row does not keep reacting with its old step.
            row.plainD.setOnTouchListener(new TopOddLevelTouchListener(this, step));
            row.plainC.setOnTouchListener(new TopEvenLevelTouchListener(this, step));
            // Both outcomes of the condition set an image, so a recycled row never keeps the
            // previous level's picture. With maxLevel 7 and step 6, level 7 gets outEndBitmap and
            // level 8 gets outBitmap.
            row.plainD.setImageBitmap(step + 1 <= maxLevel ? outEndBitmap : outBitmap);
            row.plainC.setImageBitmap(step + 2 <= maxLevel ? outEndRotatedBitmap : outRotatedBitmap);
        } else {
            // Same numbering and image rules for the second shape. Only the view names differ:
            // plainB is the lower node and plainA is the upper node.
            BottomHolder row = (BottomHolder) holder;
            row.rightLabel.setText("" + (step + 1));
            row.leftLabel.setText("" + (step + 2));
            row.plainB.setOnTouchListener(new BottomOddLevelTouchListener(this, step));
            row.plainA.setOnTouchListener(new BottomEvenLevelTouchListener(this, step));
            row.plainB.setImageBitmap(step + 1 <= maxLevel ? outEndBitmap : outBitmap);
            row.plainA.setImageBitmap(step + 2 <= maxLevel ? outEndRotatedBitmap : outRotatedBitmap);
        }
    }

    /**
     * 0 selects the TopHolder shape and 1 the BottomHolder shape in onCreateViewHolder; position 0
     * is type 0.
     */
    @Override
    public int getItemViewType(int position) {
        return position % 2 == 0 ? 0 : 1;
    }

    /**
     * Caches the type 0 row's views using the enclosing adapter's current id fields, so it must be
     * constructed right after onCreateViewHolder assigns them. Its field names do not match the id
     * names. For example, plainB holds the view with paddedIdA, and plainC and plainD hold the
     * upper and lower node images.
     */
    public class TopHolder extends RecyclerView.ViewHolder {

        public TextView leftLabel;
        public TextView rightLabel;

        public ImageView arrowA;
        public ImageView arrowB;
        public ImageView arrowC;
        public ImageView arrowD;
        public ImageView arrowE;
        public ImageView arrowF;
        public ImageView arrowG;
        public ImageView arrowH;

        public ImageView paddedA;
        public ImageView paddedB;
        public ImageView paddedC;

        public ImageView plainA;
        public ImageView plainB;
        public ImageView plainC;
        public ImageView plainD;

        public TopHolder(View itemView) {
            super(itemView);
            leftLabel = (TextView) itemView.findViewById(labelIdA);
            rightLabel = (TextView) itemView.findViewById(labelIdB);

            arrowA = (ImageView) itemView.findViewById(arrowIdA);
            arrowB = (ImageView) itemView.findViewById(arrowIdB);
            arrowC = (ImageView) itemView.findViewById(arrowIdC);
            // arrowD and arrowE take the ids of arrowF and arrowD, and arrowF and arrowG take
            // those of arrowG and arrowE.
            arrowD = (ImageView) itemView.findViewById(arrowIdF);
            arrowE = (ImageView) itemView.findViewById(arrowIdD);
            arrowF = (ImageView) itemView.findViewById(arrowIdG);
            arrowG = (ImageView) itemView.findViewById(arrowIdE);
            arrowH = (ImageView) itemView.findViewById(arrowIdH);

            // paddedA, paddedB and plainA take the ids of arrowI, arrowJ and arrowK. The views
            // created as paddedA and paddedB end up in plainB and paddedC.
            paddedA = (ImageView) itemView.findViewById(arrowIdI);
            paddedB = (ImageView) itemView.findViewById(arrowIdJ);
            plainA= (ImageView) itemView.findViewById(arrowIdK);

            plainB = (ImageView) itemView.findViewById(paddedIdA);
            paddedC = (ImageView) itemView.findViewById(paddedIdB);
            // These two are the node images whose listeners and bitmaps onBindViewHolder sets.
            plainC = (ImageView) itemView.findViewById(plainIdA);
            plainD = (ImageView) itemView.findViewById(plainIdB);
        }


    }

    /**
     * Caches the type 1 row's views through the enclosing adapter's alt id fields at construction
     * time. arrowD and arrowE take altArrowIdE and altArrowIdD, swapped; the other names match
     * their ids.
     */
    public class BottomHolder extends RecyclerView.ViewHolder {

        public TextView leftLabel;
        public TextView rightLabel;

        public ImageView arrowA;
        public ImageView arrowB;
        public ImageView arrowC;
        public ImageView arrowD;
        public ImageView arrowE;
        public ImageView arrowF;
        public ImageView arrowG;
        public ImageView arrowH;

        public ImageView paddedA;
        public ImageView paddedB;

        public ImageView plainA;
        public ImageView plainB;

        public BottomHolder(View itemView) {
            super(itemView);
            leftLabel = (TextView) itemView.findViewById(altLabelIdA);
            rightLabel = (TextView) itemView.findViewById(altLabelIdB);

            arrowA = (ImageView) itemView.findViewById(altArrowIdA);
            arrowB = (ImageView) itemView.findViewById(altArrowIdB);
            arrowC = (ImageView) itemView.findViewById(altArrowIdC);
            arrowD = (ImageView) itemView.findViewById(altArrowIdE);
            arrowE = (ImageView) itemView.findViewById(altArrowIdD);
            arrowF = (ImageView) itemView.findViewById(altArrowIdF);
            arrowG = (ImageView) itemView.findViewById(altArrowIdG);
            arrowH = (ImageView) itemView.findViewById(altArrowIdH);
            paddedA = (ImageView) itemView.findViewById(altPaddedIdA);
            paddedB = (ImageView) itemView.findViewById(altPaddedIdB);
            plainA = (ImageView) itemView.findViewById(altPlainIdA);
            plainB = (ImageView) itemView.findViewById(altPlainIdB);
        }


    }

    /**
     * Fixed at 180 rows. With two levels per row, that numbers levels 1 through 360.
     */
    @Override
    public int getItemCount() {
        return 180;
    }

    /**
     * The position serves as the id. The row at a given position always shows the same two levels.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reads assets through WApplication.instance, so that instance must already be set when this
     * runs. Each image's asset bytes are read whole, decoded with cellSize as the target, and then
     * scaled with filtering to exactly cellSize square.
     */
    public PipeGridAdapter(MenuActivity activity, int pageWidth) {
        this.activity = activity;
        this.pageWidth = pageWidth;
        // Integer division; for example, a 700 px page gives 100 px cells.
        cellSize = pageWidth / 7;

        Bitmap src = null;
        try {
            src = BitmapLoader.decodeSampled(Utils.readAll(WApplication.instance.getAssets().open("zys/san_src")), cellSize);
            sanBitmap = Bitmap.createScaledBitmap(src, cellSize, cellSize, true);
            src.recycle();

            src = BitmapLoader.decodeSampled(Utils.readAll(WApplication.instance.getAssets().open("zys/line_src")), cellSize);
            lineBitmap = Bitmap.createScaledBitmap(src, cellSize, cellSize, true);
            src.recycle();

            src = BitmapLoader.decodeSampled(Utils.readAll(WApplication.instance.getAssets().open("zys/wan_src")), cellSize);
            wanBitmap = Bitmap.createScaledBitmap(src, cellSize, cellSize, true);
            src.recycle();

            src = BitmapLoader.decodeSampled(Utils.readAll(WApplication.instance.getAssets().open("zys/in_src")), cellSize);
            inBitmap = Bitmap.createScaledBitmap(src, cellSize, cellSize, true);
            src.recycle();

            src = BitmapLoader.decodeSampled(Utils.readAll(WApplication.instance.getAssets().open("zys/out_src")), cellSize);
            outBitmap = Bitmap.createScaledBitmap(src, cellSize, cellSize, true);
            src.recycle();

            // Made from the already scaled outBitmap, so the copy is cellSize square too; a
            // 180-degree turn keeps width and height unchanged.
            Matrix matrix = new Matrix();
            matrix.setRotate(180);
            outRotatedBitmap = Bitmap.createBitmap(outBitmap, 0, 0, cellSize, cellSize, matrix, true);

            src = BitmapLoader.decodeSampled(Utils.readAll(WApplication.instance.getAssets().open("zys/out_end")), cellSize);
            outEndBitmap = Bitmap.createScaledBitmap(src, cellSize, cellSize, true);
            src.recycle();

            matrix = new Matrix();
            matrix.setRotate(180);
            // Same 180-degree turn, applied to the scaled outEndBitmap.
            outEndRotatedBitmap = Bitmap.createBitmap(outEndBitmap, 0, 0, cellSize, cellSize, matrix, true);

            src = BitmapLoader.decodeSampled(Utils.readAll(WApplication.instance.getAssets().open("zys/san_end")), cellSize);
            sanEndBitmap = Bitmap.createScaledBitmap(src, cellSize, cellSize, true);
            src.recycle();

            src = BitmapLoader.decodeSampled(Utils.readAll(WApplication.instance.getAssets().open("zys/line_end")), cellSize);
            lineEndBitmap = Bitmap.createScaledBitmap(src, cellSize, cellSize, true);
            src.recycle();

            src = BitmapLoader.decodeSampled(Utils.readAll(WApplication.instance.getAssets().open("zys/wan_end")), cellSize);
            wanEndBitmap = Bitmap.createScaledBitmap(src, cellSize, cellSize, true);
            src.recycle();
            
        } catch (Exception e) {}

        // Read after the images. If it yields 0, no level from 1 to 360 counts as reached, and
        // every node shows its plain image.
        maxLevel = BitmapLoader.getInt("sp_max_level", 0);
        // Created once and shared by every label view.
        typeface = Typeface.createFromAsset(WApplication.instance.getResources().getAssets(), "Georgia-Bold.ttf");
    }

    /**
     * Tests whether a touch point lies outside view v. MotionEvent coordinates are relative to the
     * view receiving the event, so the test is meaningful only when the event was delivered to v.
     * Points exactly on an edge, such as x == 0 or x == width, count as inside.
     */
    public final boolean isOutside(MotionEvent event, View v) {
        float x = event.getX();
        float y = event.getY();
        float w = v.getWidth();
        float h = v.getHeight();
        return x < 0 || x > w || y < 0 || y > h;
    }
}
