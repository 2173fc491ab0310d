/* Replacement for the Material TabLayout (obfuscated d.f.a.a.h0.d_2): a HorizontalScrollView
 * holding the LinearLayout tab strip that TabStripHelper reads by reflection (stubs/). */
package d.f.a.a.h0;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class d_2 extends HorizontalScrollView {

    /** The strip the tabs sit in; read by name through reflection. */
    private LinearLayout mTabStrip;

    public d_2(Context context) {
        this(context, null);
    }

    public d_2(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTabStrip = new LinearLayout(context);
        mTabStrip.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabStrip, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
