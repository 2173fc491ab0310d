/*
 * Event callbacks a provider raises for one ad slot, each passing the slot model with an error
 * code and message. AdManager.wrapListener implements all eight to report each event through
 * ReportClient and forward it to the caller's listener, and runs a retry or launch only from
 * onError.
 */
package app.ads.provider;

import cn.seltelor.ad.models.GuanggaoweiModel;

public interface AdListener {
    /** 广告缓存完毕；provider 为处理该广告的提供者 */
    void onCached(AdProvider provider, GuanggaoweiModel guanggaoweiModel, int errorCode, String errorMessage);

    /** 广告开始 */
    void onStart(GuanggaoweiModel guanggaoweiModel, int errorCode, String errorMessage);

    /** 广告完成 */
    void onComplete(GuanggaoweiModel guanggaoweiModel, int errorCode, String errorMessage);

    /** 广告显示 */
    void onShow(GuanggaoweiModel guanggaoweiModel, int errorCode, String errorMessage);

    /** 广告被点击 */
    void onClick(GuanggaoweiModel guanggaoweiModel, int errorCode, String errorMessage);

    /** 广告关闭 */
    void onClose(GuanggaoweiModel guanggaoweiModel, int errorCode, String errorMessage);

    /**
     * 激励广告奖励校验
     *
     * @param rewardVerify 是否发放奖励
     * @param rewardAmount 奖励数量
     * @param rewardName   奖励名称
     */
    void onRewardVerify(GuanggaoweiModel guanggaoweiModel, int errorCode, String errorMessage,
                        boolean rewardVerify, int rewardAmount, String rewardName);

    /** 广告错误 */
    void onError(GuanggaoweiModel guanggaoweiModel, int errorCode, String errorMessage);
}
