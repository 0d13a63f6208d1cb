/*
 * An ImageView whose onDraw is empty, so its drawable never reaches the screen. Measuring and
 * layout still go through ImageView, and View.draw still paints any background. The paint set up
 * in the constructor is never used by the shown drawing code.
 */
package com.zendalia.magiclockscreenmaster.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class HjImageViewMaster extends ImageView {

    private Context context;
    private Paint paint;

    public HjImageViewMaster(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HjImageViewMaster(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        paint = new Paint();
        paint.setColor(Color.parseColor("#FF7F00") );
        paint.setStrokeWidth(10);
        paint.setAntiAlias(true);
    }

    // Intentionally draws nothing
    @Override
    protected void onDraw(Canvas canvas) {
    }
}
