/* Replacement for the studyou BannerLayout: a horizontal row of full-width ImageViews, one per
 * url, loaded with Glide, that reports the tapped position (stubs/). */
package cn.studyou.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import java.util.List;

public class BannerLayout extends HorizontalScrollView {

    /** Called with the position of the tapped image. */
    public interface OnBannerItemClickListener {
        void onItemClick(int position);
    }

    private final LinearLayout strip;
    private OnBannerItemClickListener itemClickListener;

    public BannerLayout(Context context) {
        this(context, null);
    }

    public BannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        strip = new LinearLayout(context);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        addView(strip, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Shows one image per url, replacing what was shown, and scrolls back to the first. */
    public void setViewUrls(List<String> urls, ImageView.ScaleType scaleType) {
        strip.removeAllViews();
        scrollTo(0, 0);
        for (int i = 0; i < urls.size(); i++) {
            final int position = i;
            ImageView image = new ImageView(getContext());
            image.setScaleType(scaleType);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position);
                    }
                }
            });
            strip.addView(image, new LinearLayout.LayoutParams(getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
            Glide.with(getContext()).load(urls.get(i)).into(image);
        }
    }

    /** Sets the listener for taps on the images. */
    public void setOnBannerItemClickListener(OnBannerItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /** Gives every image the banner's own width before measuring. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        boolean changed = false;
        for (int i = 0; i < strip.getChildCount(); i++) {
            ViewGroup.LayoutParams lp = strip.getChildAt(i).getLayoutParams();
            if (lp.width != width) {
                lp.width = width;
                changed = true;
            }
        }
        if (changed) {
            strip.forceLayout();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
