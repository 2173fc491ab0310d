/*
 * Shows debug toasts for the download of an app advertised in a reward ad, using the activity of
 * the RewardVideoLoader that attached it to that ad. onIdle does nothing. Only onInstalled reaches
 * the AdListener, as onComplete with the app name appended to the message, and no callback here
 * uses the byte counts.
 */
package ad.pangle;

import app.util.ToastUtil;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;

public class RewardDownloadListener implements TTAppDownloadListener {
    public final RewardVideoLoader loader;

    public RewardDownloadListener(RewardVideoLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onIdle() {
    }

    @Override
    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        ToastUtil.showDebugToast(loader.activity, "onDownloadActive " + appName);
    }

    @Override
    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
        ToastUtil.showDebugToast(loader.activity, "onDownloadPaused " + appName);
    }

    @Override
    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
        ToastUtil.showDebugToast(loader.activity, "onDownloadFailed " + appName);
    }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        ToastUtil.showDebugToast(loader.activity, "onDownloadFinished " + appName);
    }

    @Override
    public void onInstalled(String fileName, String appName) {
        ToastUtil.showDebugToast(loader.activity, "onInstalled " + appName);
        // Installation arrives through the same onComplete callback as a finished video, told
        // apart only by the onInstalled message prefix.
        if (loader.listener != null)
            loader.listener.onComplete(loader.model, 0, "onInstalled," + appName);
    }
}
