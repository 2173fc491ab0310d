/*
 * Shows debug toasts for the download of an app advertised in a splash ad; SplashLoader attaches
 * it only to ads whose interaction type is 4. The hintShown flag limits the progress toast to the
 * first onDownloadActive call, however many times progress is reported. Only onInstalled notifies
 * the AdListener.
 */
package ad.pangle;

import app.util.ToastUtil;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;

public class SplashDownloadListener implements TTAppDownloadListener {
    /**
     * Starts false for each listener and is never reset here, so a paused and resumed download
     * does not show the progress toast again.
     */
    public boolean hintShown;
    public final SplashLoader loader;

    public SplashDownloadListener(SplashLoader loader) {
        this.loader = loader;
        hintShown = false;
    }

    @Override
    public void onIdle() {
    }

    @Override
    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        if (!hintShown) {
            ToastUtil.showDebugToast(loader.activity, "下载中...");
            hintShown = true;
        }
    }

    @Override
    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
        ToastUtil.showDebugToast(loader.activity, "下载暂停...");
    }

    @Override
    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
        ToastUtil.showDebugToast(loader.activity, "下载失败...");
    }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        ToastUtil.showDebugToast(loader.activity, "下载完成...");
    }

    @Override
    public void onInstalled(String fileName, String appName) {
        ToastUtil.showDebugToast(loader.activity, "安装完成...");

        // Installation reaches the listener as onComplete, with the app name after the onInstalled
        // prefix.
        if (loader.listener != null)
            loader.listener.onComplete(loader.model, 0, "onInstalled," + appName);
    }
}
