/*
 * Holds one inflated ad view and its child views; SelfAd fills it by tag lookup for banners and
 * splashes.
 */
package app.ads;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class AdViewHolder {
    public View view;
    public TextView titleView;
    public TextView introView;
    public TextView adTipView;
    public TextView closeView;
    public ImageView picView;
}
