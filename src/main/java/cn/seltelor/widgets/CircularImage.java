/*
 * Image view whose mask is an oval filling the view's bounds, drawn fresh by createMask at the
 * current view size; a square view gives a circle, and a 100 by 60 view gives a flat ellipse.
 */
package cn.seltelor.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import app.widget.MaskImageView;

public class CircularImage extends MaskImageView {
    public CircularImage(Context context) {
        super(context);
    }

    public CircularImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public Bitmap createMask() {
        try {
            // A new ARGB_8888 bitmap starts fully transparent, so only the opaque black oval marks
            // the shown area; with a zero size before layout, createBitmap throws and null is
            // returned.
            Bitmap mask = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(mask);
            final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(0xff000000);
            float width = getWidth();
            float height = getHeight();
            RectF oval = new RectF(0, 0, width, height);
            canvas.drawOval(oval, paint);
            return mask;
        }catch (Exception e){
            return null;
        }
    }
}
