/*
 * A PopupWindow that neither takes focus nor reacts to outside touches, whatever focusable flag
 * the constructor receives. On API 24 and later it resizes itself before each drop-down show.
 */
package app.widget;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.widget.PopupWindow;

public class FixedPopupWindow extends PopupWindow {

    public FixedPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
        this.setOutsideTouchable(false);
        this.setFocusable(false);
    }

    @Override
    public void showAsDropDown(View anchor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            // Gets the anchor's visible rectangle in screen coordinates: a 2000 px screen with the
            // anchor ending at 600 gives a 1400 px popup.
            anchor.getGlobalVisibleRect(rect);
            int screenHeight = anchor.getResources().getDisplayMetrics().heightPixels;
            // On API 24 and above the popup reaches from the anchor's bottom to the screen's bottom.
            setHeight(screenHeight - rect.bottom);
        }
        super.showAsDropDown(anchor);
    }
}
