/*
 * Sends one ad event to the ad server's report path on a background thread and answers through the
 * caller's Handler. The host is read from AdHostConfig at call time. The form body is URL-encoded
 * and carries a sign and a millisecond timestamp. The parsed BaseResp or a failure text arrives as
 * a message whose what is statusOk or statusServerError. All reports share one worker thread, so
 * they reach the server one at a time, in the order report was called.
 */
package app.ads.core.report;

import android.os.Handler;
import android.text.TextUtils;

import app.ads.HashUtil;
import app.common.core.util.AdHostConfig;
import app.constants2.StatusCodes;
import app.util.HttpUtil;
import app.util.JsonUtil;

import cn.seltelor.ad.models.BaseResp;

import java.net.URLEncoder;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 广告事件上报：向广告服务器提交一条事件，用用户的 apisecretkey 签名。<br/>
 * 结果通过 handler 发出：200 为解析后的 BaseResp，500 为失败原因。
 */
public class ReportClient {
    public static final String reportPath = "api/report";
    /**
     * One thread for every report, so a report answered after another implies every earlier one
     * was sent first.
     */
    private static Executor executor = Executors.newSingleThreadExecutor();

    public static void report(final Handler handler, final String apisecretkey, final String userId, final String slotId,
                              final String event, final String arg, final String code, final String msg) {
        // Read on the caller's thread, so a host changed after this call does not affect this
        // report.
        final String host = AdHostConfig.getHost();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (TextUtils.isEmpty(host)) {
                        handler.obtainMessage(StatusCodes.statusServerError, "host is empty").sendToTarget();
                        return;
                    }
                    String timestamp = "" + System.currentTimeMillis();
                    // Only userId, slotId, event, the timestamp and the secret go into the sign;
                    // arg, code and msg are sent but not signed.
                    String sign = HashUtil.md5(userId + slotId + event + timestamp + apisecretkey);
                    String content = "userid=" + encode(userId) + "&ggwid=" + encode(slotId) + "&event=" + encode(event)
                            + "&arg=" + encode(arg) + "&code=" + encode(code) + "&msg=" + encode(msg)
                            + "&timestamp=" + timestamp + "&sign=" + sign;
                    // An empty result from HttpUtil.httpPost counts as a failure and gives the
                    // "report failed" message.
                    String result = HttpUtil.httpPost(host + reportPath, content);
                    if (TextUtils.isEmpty(result)) {
                        handler.obtainMessage(StatusCodes.statusServerError, "report failed").sendToTarget();
                        return;
                    }
                    // statusOk here only means a reply came back; the server's own verdict is in
                    // the BaseResp's ret, which can still be an error such as 401.
                    handler.obtainMessage(StatusCodes.statusOk, JsonUtil.fromJson(result, BaseResp.class)).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Only the exception's class name is passed on, so the handler gets text like
                    // java.net.ConnectException rather than the message.
                    handler.obtainMessage(StatusCodes.statusServerError, e.getClass().getName()).sendToTarget();
                }
            }
        });
    }

    /**
     * Null becomes an empty value, so a missing arg or msg is sent as an empty field instead of
     * failing.
     */
    private static String encode(String value) throws Exception {
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }
}
