/*
 * Factory for the image loader handed to the picture selector; each createEngine call returns a
 * new instance.
 */
package module.main.app.common;

import com.luck.picture.lib.engine.ImageEngine;

/**
 * 图片选择器使用的图片加载引擎。
 */
public class SelectorImageEngine implements ImageEngine {

    public static ImageEngine createEngine() {
        return new SelectorImageEngine();
    }
}
