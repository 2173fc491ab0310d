package app.ads;

/**
 * 广告数据加载等回调。
 */
public interface AdCallback {
	/**
	 * 广告数据加载成功。
	 * @param url 广告数据获取的链接。
	 */
	public void onSuccess(String url);
	/**
	 * 广告数据加载不成功。
	 * @param error 错误信息。
	 */
	public void onError(String error);
	/**
	 * 广告加载完毕。
	 * @param adInfo 广告信息。
	 */
	public void onLoaded(AdInfo adInfo);
	/**
	 * 显示广告。
	 * @param adInfo 广告信息。
	 */
	public void onShown(AdInfo adInfo);
	/**
	 * 点击广告。
	 * @param adInfo 广告信息。
	 */
	public void onClicked(AdInfo adInfo);
}
