/*
 * An abstract image view that clips its drawable to a shape that subclasses supply through
 * createMask. onDraw draws the drawable, stretched to the view bounds, into an offscreen layer. It
 * then draws the cached mask over it with DST_IN, so only drawable pixels under opaque mask pixels
 * remain, and restores the layer to composite the result. Subclasses should return a bitmap of the
 * view's current size, or the mask is rebuilt on every draw.
 */
package app.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public abstract class MaskImageView extends AppCompatImageView {

    public MaskImageView(Context context) {
        super(context);
    }

    public MaskImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaskImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private static final Xfermode MASK_XFERMODE;
    static {
        // DST_IN keeps the drawable scaled by the mask's alpha: mask alpha 0 erases a pixel, 255
        // keeps it and 128 halves it.
        MASK_XFERMODE = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    }

    private Paint paint;
    private Bitmap cachedBitmap;

    @Override
    public void onDraw (Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        try {
            if (paint == null) {
                paint = new Paint();
                // The mask is drawn 1:1 at 0,0, so filtering is not needed.
                paint.setFilterBitmap(false);
                paint.setXfermode(MASK_XFERMODE);
            }

            // The offscreen layer confines DST_IN to the drawable, so whatever the parent drew
            // behind this view is not erased.
            int saveCount = canvas.saveLayer(0.0F, 0.0F, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
            drawable.setBounds(0, 0, getWidth(), getHeight());
            drawable.draw(canvas);
            // The mask is built once and reused while the view keeps its size; a recycled bitmap or
            // a new size rebuilds it.
            if(cachedBitmap == null || cachedBitmap.isRecycled() || cachedBitmap.getWidth() != getWidth() || cachedBitmap.getHeight() != getHeight()) {
                cachedBitmap = createMask();
            }
            canvas.drawBitmap(cachedBitmap, 0.0F, 0.0F, paint);
            canvas.restoreToCount(saveCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract Bitmap createMask();
}
