/* Replacement for PictureSelector's ImageEngine (stubs/, not the real library). The selector
 * here keeps the engine but shows no thumbnails of its own (it uses the system picker). */
package com.luck.picture.lib.engine;

/**
 * The selector's picture loader, which nothing here calls.
 */
public interface ImageEngine {
}
