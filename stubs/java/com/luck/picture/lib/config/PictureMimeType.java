/* Replacement for PictureSelector's PictureMimeType (stubs/, not the real library). */
package com.luck.picture.lib.config;

public final class PictureMimeType {

    private PictureMimeType() {
    }

    /** The kind "images only" for PictureSelector.openGallery. */
    public static int ofImage() {
        return 1;
    }
}
