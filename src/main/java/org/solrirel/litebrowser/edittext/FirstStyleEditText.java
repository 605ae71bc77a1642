/*
 * An EditText that draws its normal content and then strokes a one-pixel blue line across its
 * bottom edge, using a paint set up once in the constructor.
 */
package org.solrirel.litebrowser.edittext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

public class FirstStyleEditText extends EditText {
    
    private Paint paint = new Paint();
    
    public FirstStyleEditText(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLUE);
    }
    
    @Override
    public void onDraw( Canvas canvas )
    {
        super.onDraw(canvas);
        // Underline along the bottom edge of the field
        int sx = getScrollX();
        int sy = getScrollY();
        // The canvas is translated by the current scroll, so adding getScrollX/getScrollY keeps
        // the line at the visible bottom; the minus one keeps it on the last pixel row inside the
        // view.
        canvas.drawLine(sx, sy + getHeight() - 1, sx + getWidth() - 1, sy + getHeight() - 1, paint);
    }
}
