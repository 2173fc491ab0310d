/* Stand-in for the Pangle SDK's TTAdDislike: only its callback type, which the app implements
 * (stubs/, not the real SDK). */
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {
    /** Told when the dislike choice shows, when a reason is picked, and when it is cancelled. */
    interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }
}
