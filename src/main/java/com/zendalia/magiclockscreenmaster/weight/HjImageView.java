/*
 * Draws a bitmap masked by a second bitmap. setImageAndMask stores the mask and then sets the
 * image, which is kept as sourceBitmap and triggers a redraw. onDraw draws the image centered in
 * an offscreen layer, then draws the mask stretched to the image's size at the same offset in
 * SRC_IN mode, and then restores the layer onto the canvas. A mask must be set before the first
 * draw, because its size is read there.
 */
package com.zendalia.magiclockscreenmaster.weight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.Log;

public class HjImageView extends AppCompatImageView {
    /**
     * Static, so changing it affects every instance at once.
     */
    public static int drawMode = 0;
    public Bitmap sourceBitmap;
    public Bitmap maskBitmap;
    public boolean active = true;
    private int imageWidth;
    private int imageHeight;
    private Context context;
    private Paint paint;
    private ImageListener listener;

    public HjImageView(Context context) {
        this(context, null);
    }

    public HjImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HjImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        paint = new Paint();
        paint.setColor(Color.parseColor("#FF7F00") );
        paint.setStrokeWidth(10);
        paint.setAntiAlias(true);
    }

    public void setImageAndMask(Bitmap bitmap, Bitmap mask) {
        maskBitmap = mask;
        setImageBitmap(bitmap);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Because super.onDraw is not called, ImageView never draws the drawable itself, so this
        // method does all the drawing and draws nothing until an image is set.
        if (getDrawable() == null || sourceBitmap == null) {
            return;
        }

        drawMasked(canvas);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        sourceBitmap = bm;

        refresh();
    }

    private void refresh() {
        if (sourceBitmap != null) {
            invalidate();
        }
    }


    private void drawMasked(Canvas canvas) {
        imageWidth = sourceBitmap.getWidth();
        imageHeight = sourceBitmap.getHeight();
        // The offscreen layer, the size of the view, keeps SRC_IN from blending with whatever lies
        // under the view; restoreToCount later composites it back.
        int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        // The target size is the image's own, so both scale factors are 1 and the size stays the
        // same.
        sourceBitmap = scaleBitmap(sourceBitmap, imageWidth, imageHeight);

        if (drawMode == 1) {
            // Integer centering: a 200-wide image in a 300-wide view starts at x 50, and an image
            // larger than the view gets a negative offset and is cropped evenly on both sides.
            canvas.drawBitmap(sourceBitmap, (getWidth() - sourceBitmap.getWidth()) / 2, (getHeight() - sourceBitmap.getHeight()) / 2, paint);

        } else {
            canvas.drawBitmap(sourceBitmap, (getWidth() - sourceBitmap.getWidth()) / 2, (getHeight() - sourceBitmap.getHeight()) / 2, paint);
        }

        // The mask is drawn with SRC_IN so only the overlapping part of the image remains
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        // Stretching the mask to the image's size lets it cover the image exactly at the same
        // offset; a 50x50 mask on a 200x100 image scales by 4 and 2. A null mask fails here.
        Bitmap bm = scaleMask(maskBitmap, imageWidth, imageHeight);
        if (drawMode == 1) {
            canvas.drawBitmap(bm, (getWidth() - sourceBitmap.getWidth()) / 2, (getHeight() - sourceBitmap.getHeight()) / 2, paint);
        } else {
            canvas.drawBitmap(bm, (getWidth() - sourceBitmap.getWidth()) / 2, (getHeight() - sourceBitmap.getHeight()) / 2, paint);
        }
        // Clearing the mode keeps the next draw of the image from being blended as SRC_IN.
        paint.setXfermode(null);


        canvas.restoreToCount(saveCount);

    }

    private Bitmap scaleBitmap(Bitmap bm, int sw, int sh) {
        Log.d("HjImageView", "mMask Bitmap wh :" + bm.getWidth() + "----" + bm.getHeight());
        Log.d("HjImageView", "mMask Image wh :" + sw + "----" + sh);
        Matrix matrix = new Matrix();

        float scaleX = (sw * 1.0f) / (bm.getWidth() * 1.0f);
        float scaleY = (sh * 1.0f) / (bm.getHeight() * 1.0f);

        Log.d("HjImageView", "calculateMask scaleX :" + scaleY + "----" + scaleX);

        matrix.postScale(scaleX, scaleY);
        return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
    }

    private Bitmap scaleMask(Bitmap bm, int sw, int sh) {
        Log.d("HjImageView", "mMask Bitmap wh :" + bm.getWidth() + "----" + bm.getHeight());
        Log.d("HjImageView", "mMask Image wh :" + sw + "----" + sh);
        Matrix matrix = new Matrix();

        float scaleX = (sw * 1.0f) / (bm.getWidth() * 1.0f);
        float scaleY = (sh * 1.0f) / (bm.getHeight() * 1.0f);

        Log.d("HjImageView", "calculateMask scaleX :" + scaleY + "----" + scaleX);

        matrix.postScale(scaleX, scaleY);
        return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
    }

    public void setListener(ImageListener listener) {
        this.listener = listener;
    }
}
