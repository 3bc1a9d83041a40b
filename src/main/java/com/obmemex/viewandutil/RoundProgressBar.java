/*
 * Draws a round gauge: a 280-degree track arc in a flat colour, and over it a gradient arc whose
 * sweep is proportional to progress over max. maindraw sets the colours, max and progress from one
 * MainDrawA at once, while setMax and setProgress change a single value. Each of them schedules a
 * redraw with postInvalidate, which can be called from a non-UI thread. The stroke width comes
 * from the roundWidth layout attribute, read once in the constructor.
 */
package com.obmemex.viewandutil;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.quamevia.kongjing.R;
import com.obmemex.bean.MainDrawA;

public class RoundProgressBar extends View {
    /**
     * Holds the three gradient stops, which are spread along the progress arc.
     */
    private int[] progressColors = new int[3];

    private int roundColor;

    private Paint paint = new Paint();

    private float roundWidth;

    private int max;

    private int progress;

    /**
     * The colour list needs at least four entries: entries 0 to 2 are the gradient stops and entry
     * 3 is the track colour.
     */
    public void maindraw(MainDrawA parm) {
        progressColors[0] = parm.getColorArray().get(0);
        progressColors[1] = parm.getColorArray().get(1);
        progressColors[2] = parm.getColorArray().get(2);
        roundColor = parm.getColorArray().get(3);
        max = parm.getMax();
        progress = parm.getProgress();
        postInvalidate();
    }

    public void setMax(int max) {
        this.max = max;
        postInvalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        postInvalidate();
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
                R.styleable.RoundProgressBar);
        // Falls back to 20 pixels when the layout does not set the attribute.
        roundWidth = mTypedArray.getDimension(R.styleable.RoundProgressBar_roundWidth, 20);

        mTypedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int centerx = getWidth() / 2;
        // Only the width is used for the centre and the radius, so the circle assumes a square
        // view. Half the stroke is subtracted so the stroke stays inside the view; for example,
        // width 200 and stroke 20 give a radius of 90.
        int radius = (int) (centerx - roundWidth / 2);
        paint.setStrokeWidth(roundWidth);
        paint.setAntiAlias(true);
        paint.setStyle(Style.STROKE);
        RectF oval = new RectF(centerx - radius, centerx - radius, centerx
                + radius, centerx + radius);

        paint.setShader(null);
        paint.setColor(roundColor);
        // The arc starts 130 degrees clockwise from the 3 o'clock position and sweeps 280 degrees,
        // ending at 50 degrees and leaving an 80-degree gap at the bottom.
        canvas.drawArc(oval, 130, 280, false, paint);

        // Guards the division by max below; when max is zero or negative, only the track is drawn.
        if (max > 0) {
            // SweepGradient starts at 0 degrees, so stops at 0, 140/360 and 280/360, rotated by
            // 130 degrees, put the three colours at the start, middle and end of the arc.
            SweepGradient gradient = new SweepGradient(centerx, centerx,
                    progressColors, new float[] { 0, 140f / 360, 280f / 360 });
            Matrix matrix = new Matrix();
            matrix.setRotate(130, centerx, centerx);
            gradient.setLocalMatrix(matrix);
            paint.setShader(gradient);
            // For example, progress 50 with max 200 sweeps 70 degrees; a progress above max is not
            // clamped.
            canvas.drawArc(oval, 130, 280f * progress / max, false, paint);
        }
    }
}
