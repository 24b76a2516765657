/*
 * Holds one drawn pipe tile: its grid position, kind, current and target rotation, screen bounds
 * and the bitmaps drawn for it. Kind 4 tiles load a level-dependent pair of face bitmaps at
 * construction. prepareEndImage later builds the rotated end image and fits it to the tile's
 * bounds.
 */
package app.menu;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;


import com.torderex.lightpipe.WApplication;

public class PipeTile {
    public int column, row;
    public int kind;
    /**
     * arrivalTier starts at -1, the unreached value. rotation and targetRotation are equal while
     * the tile is at rest.
     */
    public int rotation, targetRotation, arrivalTier = -1;
    public int spin = 0;
    public float size, left, top, right, bottom;
    public boolean powered;
    public BitmapDrawable endDrawable;
    public Bitmap happyBitmap, sadBitmap;

    public int direction;

    public PipeTile(int column, int row, int kind, int rotation, float left,
                    float top, float right, float bottom, float size, int currentLevel) {
        this.column = column;
        this.row = row;
        this.kind = kind;
        this.rotation = rotation;
        this.targetRotation = rotation;
        this.size = size;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        if (kind == 4) {
            try {
                int index;
                // The asset index is currentLevel divided by ten, rounded up: level 10 gives 1,
                // level 11 gives 2 and level 1 gives 1.
                int step = currentLevel / 10;
                int mod = currentLevel % 10;
                if (mod > 0) {
                    step = step + 1;
                    index = step;
                } else {
                    index = step;
                }
                // Each image is decoded sampled to the tile size, then scaled to an exact
                // size-by-size square, and the intermediate bitmap is recycled at once. If any
                // step throws, the exception is swallowed and the remaining bitmaps stay null.
                Bitmap tmp = BitmapLoader.decodeSampled(Utils.readAll(WApplication.instance.getAssets().open("zys/h_" + index)), size);
                happyBitmap = Bitmap.createScaledBitmap(tmp, (int) size, (int) size, true);
                tmp.recycle();
                tmp = BitmapLoader.decodeSampled(Utils.readAll(WApplication.instance.getAssets().open("zys/un_" + index)), size);
                sadBitmap = Bitmap.createScaledBitmap(tmp, (int) size, (int) size, true);
                tmp.recycle();
            } catch (Exception e) {}
        }
    }

    public void prepareEndImage(int rotation) {
        String url = "";
        switch (kind) {
            case 1:
                url = "zys/wan_end";
                break;
            case 2:
                url = "zys/line_end";
                break;
            case 3:
                url = "zys/san_end";
                break;
            case 4:
                url = "zys/out_end";
                break;
        }
        try {
            Bitmap tmp = BitmapLoader.decodeSampled(Utils.readAll(WApplication.instance.getAssets().open(url)), size);
            Bitmap newTmp = Bitmap.createScaledBitmap(tmp, (int) size, (int) size, true);
            tmp.recycle();
            Matrix m = new Matrix();
            // Rotation is about the origin. createBitmap with this matrix yields the whole rotated
            // image, which stays square for quarter turns because the source is square.
            m.setRotate((float) rotation);
            Bitmap mv = Bitmap.createBitmap(newTmp, 0, 0, newTmp.getWidth(), newTmp.getHeight(), m, true);
            newTmp.recycle();

            endDrawable =
                    new BitmapDrawable(WApplication.instance.getResources(), mv);
            // The float bounds are truncated to whole pixels, so the drawable fills the tile's
            // rectangle.
            endDrawable.setBounds((int) left, (int) top, (int) right, (int) bottom);
        } catch (Exception e) {}
    }
}
