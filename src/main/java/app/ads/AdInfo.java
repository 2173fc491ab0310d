/*
 * Plain data holder for one self ad, filled by SelfAd; the tests show banners shown in ascending
 * order and an ad with state 0 left out.
 */
package app.ads;

/**
 * 一条自有广告，由 SelfAd 从广告配置中解析。
 */
public class AdInfo {
    public String id;
    public String title;
    public String pic;
    public String url;
    public String packageName;
    public String intro;
    public int order;
    public int state;
}
