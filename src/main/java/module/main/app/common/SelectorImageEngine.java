package module.main.app.common;

import android.content.Context;
import android.widget.ImageView;

import com.luck.picture.lib.engine.ImageEngine;

/**
 * 图片选择器使用的图片加载引擎。
 */
public class SelectorImageEngine implements ImageEngine {

    public static ImageEngine createEngine() {
        return new SelectorImageEngine();
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        d.b.a.b_2.D(context).q(url).r1(imageView);
    }
}
