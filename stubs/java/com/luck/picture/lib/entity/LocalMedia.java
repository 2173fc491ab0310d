/* Replacement for PictureSelector's LocalMedia: one picked picture (stubs/, not the real library). */
package com.luck.picture.lib.entity;

/**
 * Holds only the cut path; PictureSelector's LocalMedia also carries the original path and more.
 */
public class LocalMedia {

    private final String cutPath;

    public LocalMedia(String cutPath) {
        this.cutPath = cutPath;
    }

    /** The path of the JPEG the selector wrote (cropped when crop was on). */
    public String getCutPath() {
        return cutPath;
    }
}
