package app.widget;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.widget.PopupWindow;

public class FixedPopupWindow extends PopupWindow {

    public FixedPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
        // The popup does not close on outside touches and does not take focus, overriding the
        // focusable constructor argument.
        this.setOutsideTouchable(false);
        this.setFocusable(false);
    }

    @Override
    public void showAsDropDown(View anchor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int h = anchor.getResources().getDisplayMetrics().heightPixels;
            // On API 24 and above the height is set to -20. The rect and h values are computed but
            // not used.
            setHeight(-20);
        }
        super.showAsDropDown(anchor);
    }
}
