/*
 * Exercises several custom views under Robolectric with native graphics, so drawing lands in real
 * bitmaps whose pixels the tests read back. Each test puts its views on a freshly set-up Activity
 * and drives them with synthetic touch events or direct calls. It idles the main looper so that
 * posted work and layout run, then checks positions, pixels, toasts or dialog state. The draw and
 * touch helpers are shared by all the view tests.
 */
package com.cyvovik.magazine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import app.widget.ColorPickerView;
import app.widget.FixedPopupWindow;
import app.widget.MagnifierImageView;
import app.widget.TabStripHelper;
import cn.seltelor.widgets.CircularImage;
import cn.seltelor.widgets.NoSwipeViewPager;
import com.google.android.material.tabs.TabLayout;

/** The widgets of app.widget, cn.seltelor.widgets and app.ui, drawn with native graphics. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsTest {
    /**
     * Rebuilt by setUp before every test, so a content view set by one test is not seen by the
     * next.
     */
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static Bitmap draw(View view) {
        // The bitmap takes the view's current size, so the view must already be laid out; a zero
        // width or height makes createBitmap throw.
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot;
    }

    private static void touch(View view, int action, long time, float x, float y) {
        // The down time is fixed at 0, so every event of a gesture shares one down time, while the
        // event time advances with the caller's time argument.
        view.dispatchTouchEvent(MotionEvent.obtain(0, time, action, x, y, 0));
    }

    @Test
    public void colorPickerClampsAttachesOnceFollowsTheFingerAndToastsThePixel() {
        FrameLayout box = new FrameLayout(activity);
        // The colour's low 24 bits, 0ac81e, are what the picker's toasts later report for a pixel
        // of this background.
        box.setBackgroundColor(0xff0ac81e);
        activity.setContentView(box);
        // The origin x of -5 and the alpha of 300 are both out of range; the next asserts show how
        // the builder clamps them.
        ColorPickerView.ColorPickerBuilder builder = new ColorPickerView.ColorPickerBuilder(activity)
                .setParent(box).setSize(100, 100).setOrigin(-5, 40).setAlpha(300);
        // An alpha of 300 comes back as 200, so 200 is the upper bound.
        assertEquals(200, ColorPickerView.ColorPickerBuilder.getAlpha(builder));
        // setAlpha returns the builder, so it can be read in place; -1 clamps to 0.
        assertEquals(0, ColorPickerView.ColorPickerBuilder.getAlpha(builder.setAlpha(-1)));
        ColorPickerView picker = builder.build();
        picker.attachToParent();
        // A second attach still leaves one child in box, so attaching must be skipped when the
        // picker is already in place.
        picker.attachToParent();
        assertEquals(1, box.getChildCount());
        // Runs the posted layout work before the picker's position is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(40f, picker.getY(), 0);

        // the first toast waits 3 s after the picker is made
        Backend.await(() -> draw(picker) != null && ShadowToast.getTextOfLatestToast() != null);
        // The numbers match the picker's centre: x clamped to 0 plus half of 100 gives 50, and y
        // 40 plus half of 100 gives 90.
        assertEquals("X = 50.0, Y = 90.0, 0ac81e", ShadowToast.getTextOfLatestToast());

        // Clears the first toast so that the next await waits for a new one instead of finding the
        // old text.
        ShadowToast.reset();
        touch(picker, MotionEvent.ACTION_DOWN, 0, 10, 10);
        touch(picker, MotionEvent.ACTION_MOVE, 10, 40, 70);
        // The finger moves from (10,10) to (40,70), so the picker shifts by 30 and 60: x goes from
        // 0 to 30 and y from 40 to 100.
        assertEquals(30f, picker.getX(), 0);
        assertEquals(100f, picker.getY(), 0);
        // after a move the lens shows what lies behind the picker, not the picker itself
        Backend.await(() -> draw(picker) != null && ShadowToast.getTextOfLatestToast() != null);
        // The new centre is 30 + 50 = 80 and 100 + 50 = 150, and the colour is still the box
        // background.
        assertEquals("X = 80.0, Y = 150.0, 0ac81e", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void magnifierMagnifiesWhileTouchedInAWindow() {
        Bitmap image = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        // The clip limits drawColor to the right half, leaving the left half red and the right
        // half blue.
        Canvas right = new Canvas(image);
        right.clipRect(100, 0, 200, 200);
        right.drawColor(Color.BLUE);
        MagnifierImageView view = new MagnifierImageView(activity);
        view.setImageBitmap(image);
        activity.setContentView(view, new ViewGroup.LayoutParams(200, 200));
        shadowOf(Looper.getMainLooper()).idle();
        // Untouched, the view draws the image as it is, and x 115 lies in the blue half.
        assertEquals(Color.BLUE, draw(view).getPixel(115, 100));
        // The touch at x 75 falls in the red half; once it is handled, the lens makes pixel 115
        // show red from around the finger.
        touch(view, MotionEvent.ACTION_DOWN, 0, 75, 100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.RED, draw(view).getPixel(115, 100));
        touch(view, MotionEvent.ACTION_UP, 10, 75, 100);
        // After the finger lifts, the plain image is drawn again.
        assertEquals(Color.BLUE, draw(view).getPixel(115, 100));
    }

    @Test
    public void circularImageKeepsTheCircleAndClearsTheCorners() {
        CircularImage image = new CircularImage(activity);
        image.setImageDrawable(new ColorDrawable(Color.RED));
        // A direct layout gives the unparented view its 100 by 100 size for draw.
        image.layout(0, 0, 100, 100);
        Bitmap shot = draw(image);
        assertEquals(Color.RED, shot.getPixel(50, 50));
        assertEquals(Color.RED, shot.getPixel(50, 2));
        // The OR of two pixels is 0 only when both are fully transparent, so two opposite corners
        // are checked at once.
        assertEquals(Color.TRANSPARENT, shot.getPixel(3, 3) | shot.getPixel(96, 96));
    }

    /**
     * Drags from x 300 to x 50 in ten 25-pixel steps over 110 ms, which pages forward when swiping
     * is allowed.
     */
    private static void swipe(View view) {
        touch(view, MotionEvent.ACTION_DOWN, 0, 300, 50);
        for (int i = 1; i <= 10; i++) {
            touch(view, MotionEvent.ACTION_MOVE, 10 * i, 300 - 25 * i, 50);
        }
        touch(view, MotionEvent.ACTION_UP, 110, 50, 50);
    }

    @Test
    public void noSwipeViewPagerStopsSwipes() {
        NoSwipeViewPager pager = new NoSwipeViewPager(activity, null);
        pager.setAdapter(new PagerAdapter() {
            public int getCount() { return 2; }
            public boolean isViewFromObject(View view, Object page) { return view == page; }
            public Object instantiateItem(ViewGroup pages, int position) {
                View page = new View(activity);
                pages.addView(page);
                return page;
            }
        });
        activity.setContentView(pager);
        shadowOf(Looper.getMainLooper()).idle();
        swipe(pager);
        assertEquals(1, pager.getCurrentItem());
        // Goes back to page 0 without animation, so the second swipe starts from the same state.
        pager.setCurrentItem(0, false);
        pager.setCanSwipe(false);
        swipe(pager);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void fixedPopupWindowTakesNeitherFocusNorOutsideTouchesAndReachesTheScreenBottom() {
        // The popup is built with true as the last argument, yet the asserts below find it neither
        // focusable nor outside-touchable.
        FixedPopupWindow popup = new FixedPopupWindow(new TextView(activity), 100, 50, true);
        assertFalse(popup.isFocusable());
        assertFalse(popup.isOutsideTouchable());
        View anchor = new View(activity);
        activity.setContentView(anchor, new ViewGroup.LayoutParams(100, 60));
        shadowOf(Looper.getMainLooper()).idle();
        popup.showAsDropDown(anchor);
        shadowOf(Looper.getMainLooper()).idle();
        Rect below = new Rect();
        anchor.getGlobalVisibleRect(below);
        // The content height equals the display height minus the anchor's bottom edge, so the
        // popup fills the space from the anchor down to the screen bottom.
        assertEquals(activity.getResources().getDisplayMetrics().heightPixels - below.bottom, popup.getContentView().getHeight());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void tabStripHelperSetsMarginsInPixelsAndEqualWeights() {
        TabLayout tabs = new TabLayout(activity);
        // The first child of a TabLayout is its tab strip; the two TextViews are added to it
        // directly as tabs.
        LinearLayout strip = (LinearLayout) tabs.getChildAt(0);
        strip.addView(new TextView(activity));
        strip.addView(new TextView(activity));
        TabStripHelper.setTabPadding(tabs, 8, 4);
        for (int i = 0; i < 2; i++) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) strip.getChildAt(i).getLayoutParams();
            // A width of 0 with weight 1.0 gives every tab an equal share of the strip.
            assertEquals("16 8 0 1.0", params.leftMargin + " " + params.rightMargin + " " + params.width + " " + params.weight);
        }
    }

    @Test
    public void loadingDialogsSpinWithTheirMessagesAndIgnoreOutsideTouches() {
        // Loading dialogs from two packages go through the same steps; messages is matched to
        // dialogs by index.
        ProgressDialog[] dialogs = {app.widget.LoadingDialog.newLoadingDialog(activity), app.ui.LoadingDialog.create(activity)};
        String[] messages = {"Loading...", "加载中..."};
        for (int i = 0; i < dialogs.length; i++) {
            dialogs[i].show();
            assertTrue(((ProgressBar) dialogs[i].findViewById(android.R.id.progress)).isIndeterminate());
            assertEquals(messages[i], shadowOf(dialogs[i]).getMessage());
            // A touch outside must not dismiss the dialog, while back does.
            dialogs[i].onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
            assertTrue(dialogs[i].isShowing());
            dialogs[i].onBackPressed();
            assertFalse(dialogs[i].isShowing());
        }
    }
}
