/*
 * Paints a filled four-sided shape behind this layout's children, using the fixed line color. The
 * shape runs from the full-height left edge to a slanted right edge crossing the horizontal
 * middle. For example, with a width of 200 px and a slant offset of 30 px, it reaches x=70 at the
 * bottom and x=130 at the top.
 */
package com.lib.notification.ns;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import taltetra.DensityUtils2;

public class NotificationBothBgLinearLayout extends LinearLayout {

    private int lineColor = Color.parseColor("#588CF5");
    /**
     * Placeholder value that initPaint replaces with 10 dp converted to pixels.
     */
    private int slantOffset = 10;
    Paint paint = new Paint();
    Path path = new Path();

    public NotificationBothBgLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public NotificationBothBgLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint(context);
    }

    private void initPaint(Context context) {
        slantOffset = DensityUtils2.dip2px(context, 10.0F);
        paint.setColor(lineColor);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setAntiAlias(true);
        // LinearLayout skips onDraw by default when it has no background, so without this the
        // shape would never be painted.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int height = getMeasuredHeight();
        int width = getMeasuredWidth();
        path.reset();
        path.moveTo(0, 0);
        path.lineTo(0, height);
        path.lineTo(width / 2 - slantOffset, height);
        path.lineTo(width / 2 + slantOffset, 0);
        path.close();
        // Drawn before super.onDraw, and children are drawn later in dispatchDraw, so the shape
        // always sits beneath the content.
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }
}
