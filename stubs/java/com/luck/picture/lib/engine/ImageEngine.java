/* Replacement for PictureSelector's ImageEngine (stubs/, not the real library). The selector
 * here keeps the engine but shows no thumbnails of its own (it uses the system picker). */
package com.luck.picture.lib.engine;

import android.content.Context;
import android.widget.ImageView;

/**
 * Loads a picture into an ImageView for the selector.
 */
public interface ImageEngine {

    void loadImage(Context context, String url, ImageView imageView);
}
