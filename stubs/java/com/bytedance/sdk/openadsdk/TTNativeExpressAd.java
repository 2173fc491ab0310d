/* Stand-in for the Pangle SDK's TTNativeExpressAd: render() hands its listener a plain view of the
 * slot's express size; onAdShow follows once that view is in a window (a container or the popup of
 * showInteractionExpressAd); a tap on it is a click; a tap on its "×" closes the popup, or in a
 * container is a dislike (stubs/, not the real SDK). */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class TTNativeExpressAd {
    private final Context context;
    private final AdSlot slot;
    private final String label;
    private FrameLayout view;
    private AdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;
    /** Kept only: the stand-in's ads are not download ads. */
    private TTAppDownloadListener downloadListener;
    /** Carousel interval in ms; kept only, the stand-in shows one slide. */
    private int slideIntervalTime;
    private boolean shown;
    /** The popup of showInteractionExpressAd, null until shown. */
    private Dialog dialog;

    TTNativeExpressAd(Context context, AdSlot slot, int position, int count) {
        this.context = context;
        this.slot = slot;
        this.label = "广告 " + slot.codeId + (count > 1 ? " (" + position + "/" + count + ")" : "");
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderSuccess(View view, float width, float height);

        void onRenderFail(View view, String msg, int code);

        void onAdDismiss();
    }

    public void setExpressInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void setSlideIntervalTime(int intervalMs) {
        this.slideIntervalTime = intervalMs;
    }

    /** The callback hears the "×" of a view not in the popup: onShow, then onSelected with the one reason. */
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        this.dislikeCallback = callback;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        this.downloadListener = listener;
    }

    public int getInteractionType() {
        return TTAdSdk.INTERACTION_TYPE;
    }

    /** onRenderSuccess(view, width dp, height dp) after the call returns. */
    public void render() {
        TTAdSdk.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    // Render always succeeds here and onRenderFail is never called, whereas the
                    // SDK's own render can fail.
                    listener.onRenderSuccess(getView(), slot.expressWidth, slot.expressHeight);
                }
            }
        });
    }

    /** Shows the ad's view in a Dialog over the activity; closing the dialog tells onAdDismiss. */
    public void showInteractionExpressAd(Activity activity) {
        View v = getView();
        if (v.getParent() instanceof ViewGroup) {
            ((ViewGroup) v.getParent()).removeView(v);
        }
        dialog = new Dialog(activity);
        dialog.setContentView(v, v.getLayoutParams());
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (listener != null) {
                    listener.onAdDismiss();
                }
            }
        });
        dialog.show();
    }

    /** The plain view, made once: the label filling the slot's size, and a "×" in its corner. */
    private View getView() {
        if (view != null) {
            return view;
        }
        float density = context.getResources().getDisplayMetrics().density;
        view = new FrameLayout(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                slot.expressWidth > 0 ? Math.round(slot.expressWidth * density) : ViewGroup.LayoutParams.MATCH_PARENT,
                slot.expressHeight > 0 ? Math.round(slot.expressHeight * density) : ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setText(label);
        view.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView close = new TextView(context);
        close.setText("×");
        view.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked(v, getInteractionType());
                }
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                } else if (dislikeCallback != null) {
                    dislikeCallback.onShow();
                    dislikeCallback.onSelected(0, "不感兴趣", false);
                }
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(final View v) {
                if (shown) {
                    return;
                }
                shown = true;
                TTAdSdk.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onAdShow(v, getInteractionType());
                        }
                    }
                });
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return view;
    }
}
