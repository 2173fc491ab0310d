/*
 * Holds the server endpoints as string constants. The bc/mobile/ and bc/api/ entries are relative
 * paths, and BusinessApi joins the bc/api/ ones to baseUrl to form each request address. The
 * share, download, privacy, feedback and config entries are complete addresses used as they are.
 * Two of the fields, baseUrl and postsUrl, are not final.
 */
package d.j.app.network;

/**
 * 定义网络请求需要用到的一些常量。
 * 
 */
public class ApiConstants {

	/**
	 * 交换处理接口
	 */
	public static final String mobileExchangeHandlePath = "bc/mobile/exchange_handle";

	/**
	 * 通知消息接口
	 */
	public static final String mobileMsgPath = "bc/mobile/msg";


	/**
	 * These bc/mobile/ paths are relative in the same way as the bc/api/ ones below, so they only
	 * form a request address once a base such as baseUrl is put in front of them.
	 */
	public static final String mobileSigninPath = "bc/mobile/signin";// 签到接口

	public static final String mobileRefreshPath = "bc/mobile/refresh";// 刷新接口

	public static final String mobileTongjiDetailPath = "bc/mobile/tongji_detail";// 统计详情接口

	public static final String mobileQrcodeResultPath = "bc/mobile/qrcodeResult";// 扫码结果

	public static final String mobileRegisterPath = "bc/mobile/register";

	public static final String mobileForgetPwdPath = "bc/mobile/forgetpwd";

	public static final String mobileChangePwdPath = "bc/mobile/changepwd";

	public static final String mobileEditPath = "bc/mobile/edit";// 编辑资料接口

	public static final String mobileDetailPath = "bc/mobile/detail";// 详情接口；

	public static final String mobileUserInfoPath = "bc/mobile/user_info";

	public static final String mobileHolderPath = "bc/mobile/holder";

	public static final String mobileNoticeListPath = "bc/mobile/notice_list";

	public static final String mobileExchangeListPath = "bc/mobile/exchange_list";

	/**
	 * 获取服务器时间戳。
	 */
	public static final String apiTimestampPath = "bc/api/getTimestamp";

	/**
	 * 请求用户登录。
	 */
	public static final String apiLoginPath = "bc/api/login";

	/**
	 * 一键注册。
	 */
	public static final String apiRegisterOneKeyPath = "bc/api/registerOneKey";

	/**
	 * 用户注销。
	 */
	public static final String apiLogoutPath = "bc/api/logout";

	/**
	 * 请求我的名片列表。
	 */
	public static final String apiQueryMyPath = "bc/api/queryMy";

	/**
	 * 请求用户信息。
	 */
	public static final String apiQueryUserInfoPath = "bc/api/queryUserInfo";

	/**
	 * 请求首页数据。
	 */
	public static final String apiQueryHomePath = "bc/api/queryHome";

	/**
	 * 提交激励。
	 */
	public static final String apiShipinjiliDoPath = "bc/api/shipinjiliDo";

	/**
	 * 绑定推送Token；
	 */
	public static final String apiBindPushPath = "bc/api/bindPush";




	/**
	 * 服务器根地址，以“/”结尾。
	 */
	public static String baseUrl = "http://sh.host.example/";

	/**
	 * 分享页面地址。
	 */
	public static final String shareUrl = "http://sh.host.example/bc/mobile/share";

	/**
	 * 下载地址。
	 */
	public static final String appDownloadUrl = "http://console.host.example/d/app?id=107";

	/**
	 * 查看隐私
	 */
	public static String postsUrl = "http://console.host.example/mobile/common/posts?id=1640526485539LJYQ";

	/**
	 * 空的URL
	 */
	public static final String emptyUrl = "";

    /**
     * 意见反馈
     */
    public static final String feedbackUrl = "http://console.host.example/mobile/common/feedback";

	/**
	 * 获取 app 配置
	 */
	public static final String configUrl = "http://console.host.example/api/common/config?appid=107";

}
