/*
 * A circular magnifying lens view that floats over a container, which is the builder's parent or
 * else the activity's content view. It draws a scaled snapshot of that container under itself and
 * toasts the hex colour of the pixel at its centre. ColorPickerBuilder holds size, scale, origin
 * and tint settings and constructs the view. attachToParent adds the view to the container; on the
 * first global layout it positions the view and captures the container into a bitmap and
 * BitmapShader. Dragging moves the view and recaptures the container on every move, and
 * detachFromParent removes both the view and its layout listener.
 */
package app.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Toast;

public class ColorPickerView extends View {

    public ColorPickerView(ColorPickerBuilder builder, Context context) {
        super(context);
        // The context must be an Activity, because this cast throws ClassCastException otherwise;
        // the activity also supplies the fallback content container.
        this.activity = (Activity) context;
        this.container = ColorPickerBuilder.getParentView(builder);
        if (container == null) {
            container = activity.findViewById(android.R.id.content);
        }
        height = ColorPickerBuilder.getHeight(builder);
        width = ColorPickerBuilder.getWidth(builder);
        scaleX = ColorPickerBuilder.getScaleX(builder);
        scaleY = ColorPickerBuilder.getScaleY(builder);
        colorHex = ColorPickerBuilder.getColor(builder);
        alpha = ColorPickerBuilder.getAlpha(builder);
        originX = ColorPickerBuilder.getOriginX(builder);
        originY = ColorPickerBuilder.getOriginY(builder);
        setLayoutParams(new ViewGroup.LayoutParams(width, height));
        // The lens is a circle as wide as the shorter side: a 300 by 200 size gives a diameter of
        // 200.
        diameter = width > height ? height : width;
    }

    /**
     * Inflated from XML, the view has no activity, container or builder settings, so
     * attachToParent returns without adding it.
     */
    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static int getOriginX(ColorPickerView p) {
        return p.originX;
    }

    public static int getOriginY(ColorPickerView p) {
        return p.originY;
    }

    public static ViewGroup getContainer(ColorPickerView p) {
        return p.container;
    }

    /**
     * These static accessors take the view explicitly; the layout listener below reads and writes
     * the view's state through them.
     */
    public static Bitmap captureBitmap(ColorPickerView p, View v) {
        return p.captureView(v);
    }

    /**
     * Enables the given view's drawing cache, builds it and returns it; any exception leaves the
     * result null.
     */
    private Bitmap captureView(View view) {
        Bitmap bitmap = null;
        try {
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            bitmap = view.getDrawingCache();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static BitmapShader setShader(ColorPickerView p, BitmapShader s) {
        p.shader = s;
        return s;
    }

    public static Bitmap getBitmap(ColorPickerView p) {
        return p.bitmap;
    }

    public static Bitmap setBitmap(ColorPickerView p, Bitmap b) {
        p.bitmap = b;
        return b;
    }

    /**
     * The view is only added when an activity and a container exist and it has no parent yet, so
     * repeated calls do not add it twice.
     */
    public void attachToParent() {
        if (activity != null && container != null && getParent() == null) {
            container.addView(this);
            layoutObserver = container.getViewTreeObserver();
            layoutObserver.addOnGlobalLayoutListener(layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The null check limits the capture to the first layout pass after attaching.
                    // Later container layouts keep the snapshot, and only dragging recaptures it.
                    if (getBitmap(ColorPickerView.this) == null) {
                        setX(getOriginX(ColorPickerView.this));
                        setY(getOriginY(ColorPickerView.this));
                        setBitmap(ColorPickerView.this, captureBitmap(ColorPickerView.this, getContainer(ColorPickerView.this)));
                        setShader(ColorPickerView.this, new BitmapShader(getBitmap(ColorPickerView.this), Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
                        invalidate();
                    }
                }
            });
        }
    }

    public void detachFromParent() {
        // The layout listener goes with the view, so attaching again adds only one.
        if (container != null && getParent() != null) {
            // Removes the same listener object that attachToParent stored in layoutListener.
            container.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            container.removeView(this);
        }
    }

    /**
     * Returns the view to the builder origin and redraws it; the snapshot is not recaptured here.
     */
    public void updatePosition() {
        ColorPickerView.this.setX(originX);
        ColorPickerView.this.setY(originY);
        invalidate();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (bitmap != null) {
            Paint circlePaint = new Paint();
            circlePaint.setAntiAlias(true);
            circlePaint.setColor(Color.parseColor("#ffffff"));
            // A white disc goes under the snapshot, so transparent snapshot pixels show as white
            // inside the lens.
            canvas.drawCircle(diameter / 2, diameter / 2, diameter /2, circlePaint);
            Paint bitmapPaint = new Paint();
            bitmapPaint.setAntiAlias(true);
            bitmapPaint.setShader(this.shader);
            Matrix matrix = new Matrix();
            // The shader works in container coordinates. After scaling by s, the container point
            // under the lens centre, x + d/2, must land on the canvas centre d/2, so the offset is
            // d/2 - s(x + d/2). For example, x 100, d 200 and s 1.5 give tx -200: container point
            // 200 scales to 300, and 300 minus 200 is 100, the centre.
            float tx = -(ColorPickerView.this.getX() * scaleX + (scaleX - 1) * diameter / 2);
            float ty = -(ColorPickerView.this.getY() * scaleY + (scaleY - 1) * diameter / 2);
            matrix.setScale(scaleX, scaleY);
            matrix.postTranslate(tx, ty);
            this.shader.setLocalMatrix(matrix);
            canvas.drawCircle(diameter / 2, diameter / 2, diameter /2, bitmapPaint);
            Paint circlePaintStrokes = new Paint();
            circlePaintStrokes.setAntiAlias(true);
            // colorHex must be text that Color.parseColor accepts, such as "#ff0000"; setColor
            // does not check it, and a bad value throws IllegalArgumentException here on each
            // draw.
            circlePaintStrokes.setColor(Color.parseColor(colorHex));
            // The paint keeps the default fill style, so this third circle lays the builder colour
            // over the whole lens at the builder alpha, which is 32 by default and clamped to
            // 0..200.
            circlePaintStrokes.setAlpha(alpha);
            circlePaintStrokes.setStrokeWidth(4.0F);
            canvas.drawCircle(diameter / 2, diameter / 2, diameter /2, circlePaintStrokes);
            Paint circlePaintCross = new Paint();
            circlePaintCross.setAntiAlias(true);
            circlePaintCross.setColor(Color.parseColor("#ff0000"));
            circlePaintCross.setAlpha(128);
            circlePaintCross.setStrokeWidth(4.0F);
            // The crosshair arms reach 64 px from the centre in each direction, drawn as lines in
            // half-transparent red.
            canvas.drawLine(diameter / 2, diameter / 2 - 64, diameter / 2, diameter / 2 + 64, circlePaintCross);
            canvas.drawLine(diameter / 2 - 64, diameter / 2, diameter / 2 + 64, diameter / 2, circlePaintCross);
            // lastToastTime starts at construction, so the first toast comes at least three
            // seconds after the view is created. Returning here skips only the sampling, since the
            // lens is already drawn.
            if (System.currentTimeMillis() - lastToastTime <= 3000L) {
                return;
            }
            lastToastTime = System.currentTimeMillis();
            // The sample point is the lens centre in container coordinates, read from the unscaled
            // snapshot, so the toast reports the pixel under the crosshair.
            posX = ColorPickerView.this.getX() + diameter / 2;
            posY = ColorPickerView.this.getY() + diameter / 2;
            // The bounds check skips the toast when the centre lies off the snapshot, for example
            // after a drag past the container edge.
            if (posX >= 0 && posY >= 0 && posX < bitmap.getWidth() && posY < bitmap.getHeight()) {
                int pixel = bitmap.getPixel((int)posX, (int)posY);
                int redValue = Color.red(pixel);
                int blueValue = Color.blue(pixel);
                int greenValue = Color.green(pixel);
                int alphaValue = Color.alpha(pixel);
                // Two hex digits per channel, so red 10 gives "0a".
                String redHex = String.format("%02x", redValue);
                String greenHex = String.format("%02x", greenValue);
                String blueHex = String.format("%02x", blueValue);
                Toast.makeText(this.getContext(), "X = " + posX + ", Y = " + posY + ", " + (redHex + greenHex + blueHex), Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking strips the pointer-index bits, so secondary-pointer variants of an action do not
        // match these cases by value.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // 跟随手指移动，并重新截取背景
                ColorPickerView.this.setX(ColorPickerView.this.posX = ColorPickerView.this.startX + (event.getRawX() - ColorPickerView.this.startRawX));
                ColorPickerView.this.setY(ColorPickerView.this.posY = ColorPickerView.this.startY + (event.getRawY() - ColorPickerView.this.startRawY));
                // The container is captured again on every move, with the picker hidden, so the lens
                // shows what is behind it.
                setVisibility(INVISIBLE);
                bitmap = captureView(ColorPickerView.this.container);
                setVisibility(VISIBLE);
                // The shader is only replaced when the capture produced a usable bitmap. If the
                // capture returned null, onDraw draws nothing until a later move succeeds.
                if(bitmap != null && !bitmap.isRecycled()) {
                    shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                }

                ColorPickerView.this.invalidate();

                break;

            case MotionEvent.ACTION_DOWN:
                // 初始位置
                this.startX = this.getX();                          // 初始view坐标
                this.startY = this.getY();
                this.startRawX = event.getRawX();                   // 初始点击点坐標
                this.startRawY = event.getRawY();

                ColorPickerView.this.posX = ColorPickerView.this.startX;
                ColorPickerView.this.posY = ColorPickerView.this.startY;

                break;
        }

        // Returning true for every event keeps the rest of the gesture coming to this view.
        return true;
    }


    private Activity activity;

    /**
     * Kept so detachFromParent can remove exactly the listener that attachToParent added.
     */
    private ViewTreeObserver layoutObserver = null;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = null;
    private ViewGroup container;
    private int originX = 0;
    private int originY = 0;
    private int width;
    private int height;
    private float diameter;
    private float scaleX;
    private float scaleY;
    private String colorHex;
    private int alpha;
    private long lastToastTime = System.currentTimeMillis();
    private float startX = 0f;
    private float startY = 0f;
    private float startRawX = 0f;
    private float startRawY = 0f;
    /**
     * Public. It holds the view's top-left position during a drag and is overwritten with the lens
     * centre whenever onDraw samples a pixel.
     */
    public float posX = 0f;
    public float posY = 0f;
    private Bitmap bitmap;
    private BitmapShader shader;

    /**
     * Defaults to a 300 by 300 lens at origin 0,0 with scale 1.5 and a red tint at alpha 32. The
     * setters return the builder for chaining, and build hands its context to the view.
     */
    public static class ColorPickerBuilder {
        private Context context;

        private ViewGroup parentView;

        private int originX = 0;
        private int originY = 0;

        private int width = 300;
        private int height = 300;

        private float scaleX = 1.5f;
        private float scaleY = 1.5f;

        private String color = "#ff0000";
        private int alpha = 32;

        public ColorPickerBuilder(Context context) {
            this.context = context;
        }

        public ColorPickerView build() {
            return new ColorPickerView(this, this.context);
        }

        /**
         * Clamps to 0..200: 255 becomes 200 and -5 becomes 0.
         */
        public ColorPickerBuilder setAlpha(int alpha) {
            if(alpha >= 200) {
                this.alpha = 200;
            } else if(alpha < 0) {
                this.alpha = 0;
            } else {
                this.alpha = alpha;
            }
            return this;
        }

        public ColorPickerBuilder setColor(String colorHex) {
            this.color = colorHex;
            return this;
        }

        /**
         * Only positive values replace the stored origin. Passing 0 or a negative number keeps the
         * previous value, so an origin cannot be moved back to 0 through this setter.
         */
        public ColorPickerBuilder setOrigin(int originX, int originY) {
            if (originX > 0) {
                this.originX = originX;
            }
            if (originY > 0) {
                this.originY = originY;
            }
            return this;
        }

        public ColorPickerBuilder setParent(ViewGroup container) {
            this.parentView = container;
            return this;
        }

        /**
         * One factor applies to both axes: 1 shows the snapshot at natural size and 2 doubles it.
         */
        public ColorPickerBuilder setScale(float scale) {
            this.scaleX = scale;
            this.scaleY = scale;
            return this;
        }

        /**
         * The values are not checked; the lens diameter becomes the smaller of the two.
         */
        public ColorPickerBuilder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public static ViewGroup getParentView(ColorPickerBuilder builder) {
            return builder.parentView;
        }

        public static int getWidth(ColorPickerBuilder builder) {
            return builder.width;
        }

        public static int getHeight(ColorPickerBuilder builder) {
            return builder.height;
        }

        public static int getOriginX(ColorPickerBuilder builder) {
            return builder.originX;
        }

        public static int getOriginY(ColorPickerBuilder builder) {
            return builder.originY;
        }

        public static float getScaleX(ColorPickerBuilder builder) {
            return builder.scaleX;
        }

        public static float getScaleY(ColorPickerBuilder builder) {
            return builder.scaleY;
        }

        public static String getColor(ColorPickerBuilder builder) {
            return builder.color;
        }

        public static int getAlpha(ColorPickerBuilder builder) {
            return builder.alpha;
        }
    }
}
