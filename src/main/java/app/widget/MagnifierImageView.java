/*
 * An image view that, while a finger is down, draws a 2x magnified circle of radius 200 px centred
 * on the touch point. onTouchEvent records the point, builds the drawing cache on ACTION_DOWN and
 * sets pressed. onDraw then wraps the drawing cache in a BitmapShader whose matrix scales about
 * the touch point. ACTION_UP or ACTION_CANCEL clears the flag, so the next draw shows the plain
 * image.
 */
package app.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 放大镜效果
 */
public class MagnifierImageView extends AppCompatImageView {

    // 按下和抬起的状态
    private boolean pressed = false;

    // 按下处的坐标
    private PointF touchPoint;

    private Matrix matrix;
    private Paint paint;

    private Bitmap bitmap;
    private BitmapShader shader;

    // 放大镜圆的半径
    private int radius = 200;

    public MagnifierImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MagnifierImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public MagnifierImageView(Context context) {
        super(context);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        // 初始化按下的坐标
        touchPoint = new PointF(0, 0);
        // 初始化给Matrix分配默认空间（3 * 3）
        matrix = new Matrix();
        // 实例化画笔
        paint = new Paint();
    }

    /**
     * 重载onDraw
     * 首先明确当onDraw函数中用到new对象，这样会在绘图的过程中分配内存，容易造成内存抖动。
     */
    @Override
    public void onDraw(Canvas canvas) {

        // The plain image is drawn first so the lens sits on top of it.
        super.onDraw(canvas);

        // 如果按下的状态
        if (pressed == true) {

            // 根据源图片绘制一个一模一样的Bitmap变量
            bitmap = getDrawingCache();

            // 创建BitmapShader
            shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

            paint = new Paint();
            paint.setShader(shader);

            matrix.reset();
            // 放大两倍
            matrix.postScale(2.0F, 2.0F, touchPoint.x, touchPoint.y);
            // The shader just set on the paint is the one this matrix configures, so the circle
            // samples the cache through the scale.
            paint.getShader().setLocalMatrix(matrix);

            // 绘制圆形
            canvas.drawCircle(touchPoint.x, touchPoint.y, radius, paint);

        }
    }

    /**
     * 处理触摸事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // 获取触摸的状态
        int action = event.getAction();

        // 获取触摸处的坐标
        touchPoint.x = event.getX();
        touchPoint.y = event.getY();

        // 判断触摸的状态
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // 初始化Bitmap，用于生成ImageView的contect的镜像
                // 在onDraw之外生成，硬件加速的窗口中不会递归
                buildDrawingCache();
                pressed = true;
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                pressed = true;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                pressed = false;
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                invalidate();
                break;
        }

        // Consuming every event keeps MOVE, UP and CANCEL coming, so the pressed flag is always
        // cleared.
        return true;
    }

}
