/*
 * Custom view that draws one stroked ring centred horizontally. The stroke width comes from the
 * RoundProgressBar roundWidth attribute, defaulting to 2. The colour is the first entry of the
 * MainDrawB colour list given to maindraw. The colour field starts at 0, which is transparent, so
 * the ring draws invisibly until maindraw is called.
 */
package com.obmemex.viewandutil;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.view.View;

import com.quamevia.kongjing.R;
import com.obmemex.bean.MainDrawB;

public class RoundBar extends View {
    private int roundinBarColor;// 圆环的颜色

    private int roundoutBarColor;

    private Paint paint = new Paint();

    private float roundWidth;// 圆环的宽度

    /**
     * Only stores the colour. Nothing here triggers a redraw, so the new colour appears at the
     * next onDraw.
     */
    public void maindraw(MainDrawB parm) {
        roundinBarColor = parm.getColorArray().get(0);// 圆环内的颜色
    }

    public RoundBar(Context context) {
        this(context, null);
    }

    public RoundBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
                R.styleable.RoundProgressBar);
        // Read once at construction. Later attribute changes do not affect it.
        roundWidth = mTypedArray.getDimension(R.styleable.RoundProgressBar_roundWidth, 2);// 圆环的宽度

        mTypedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Half the width is used for both the x and y centre, so the ring is centred in a
        // width-by-width square at the top of the view.
        int centerx = getWidth() / 2;
        // 内圆半径
        int radius = (int) (centerx - roundWidth / 2);
        paint.setStrokeWidth(roundWidth);
        paint.setAntiAlias(true);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Style.STROKE);
        paint.setColor(roundinBarColor);
        canvas.drawCircle(centerx, centerx, radius, paint);
    }

}
