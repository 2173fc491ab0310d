/* Replacement for PictureSelector's OnResultCallbackListener (stubs/, not the real library). */
package com.luck.picture.lib.listener;

import java.util.List;

/**
 * Hears what the picture selector picked, or that the pick was cancelled.
 */
public interface OnResultCallbackListener<T> {

    void onResult(List<T> result);

    void onCancel();
}
