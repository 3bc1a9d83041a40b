/*
 * Custom view that draws an open ring with a gap at the bottom. The stroke width comes from the
 * RoundProgressBar roundWidth attribute, defaulting to 20. The colour is the first entry of the
 * MainDrawB colour list given to maindraw. The colour starts at 0, which is transparent, until
 * maindraw is called. The ring is centred at half the width on both axes.
 */
package com.obmemex.viewandutil;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.quamevia.kongjing.R;
import com.obmemex.bean.MainDrawB;

public class RoundProgressBarB extends View {
    private int roundColor;// 圆环的颜色

    private Paint paint = new Paint();

    private float roundWidth;// 圆环的宽度

    /**
     * Only stores the colour and requests no redraw, so the change shows on the next onDraw.
     */
    public void maindraw(MainDrawB parm) {
        roundColor = parm.getColorArray().get(0);// 圆环内的颜色
    }

    public RoundProgressBarB(Context context) {
        this(context, null);
    }

    public RoundProgressBarB(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBarB(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
                R.styleable.RoundProgressBar);
        roundWidth = mTypedArray.getDimension(R.styleable.RoundProgressBar_roundWidth, 20);// 圆环的宽度

        mTypedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The width alone sets the centre and the radius, so the view is treated as a square of
        // its width.
        int centerx = getWidth() / 2;
        // 内圆半径
        int radius = (int) (centerx - roundWidth / 2);
        paint.setStrokeWidth(roundWidth);
        paint.setAntiAlias(true);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Style.STROKE);
        paint.setColor(roundColor);
        // Bounds of the square circle that the arc follows, built from the same centre and radius.
        RectF oval = new RectF(centerx - radius, centerx - radius, centerx
                + radius, centerx + radius);
        // Starts at 50 degrees, where 0 is the right and angles grow clockwise, and sweeps 280
        // degrees counter-clockwise to 130 degrees. This leaves an 80-degree gap centred at the
        // bottom. Passing false draws no lines to the centre.
        canvas.drawArc(oval, 50, -280, false, paint);
    }
}
