/* Replacement for the Material TabLayout: a HorizontalScrollView
 * holding the LinearLayout tab strip that TabStripHelper reads by reflection (stubs/). */
package com.google.android.material.tabs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * No tab API here; the Material TabLayout adds, selects and draws its own tabs.
 */
public class TabLayout extends HorizontalScrollView {

    /** The strip the tabs sit in; read by name through reflection. */
    private LinearLayout mTabStrip;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTabStrip = new LinearLayout(context);
        mTabStrip.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabStrip, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
