/*
 * Builds one xUtils RequestParams per endpoint from ApiConstants.baseUrl plus a path, adds the
 * endpoint's fields and, for some calls, an MD5 sign, then passes it to request. request attaches
 * channel and device headers, sends the call asynchronously, parses the JSON body into the given
 * response class and reports back only through Handler messages. A statusOk message carries the
 * parsed object, and a statusServerError message carries a short text. queryHome and queryMy also
 * use a named local cache, so their callers can receive two statusOk messages for one call, the
 * cached one first.
 */
package d.j.app.network;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.util.JsonUtil;
import app.constants2.ChannelConfig;
import app.constants2.StatusCodes;
import app.support.LogUtil;
import app.support.Md5Util;

import com.cyvovik.magazine.MainApplication;
import cn.seltelor.ad.models.BaseResp;
import com.cyvovik.magazine.bean.BusinessCardResp;
import com.cyvovik.magazine.bean.HomeResp;
import com.cyvovik.magazine.bean.UserResp;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.UUID;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 所有请求接口的实现，使用此类来调用网络接口。<br/>
 * 此类中所有接口请求全都使用 xutils 封装。
 * 
 */
public class BusinessApi {

	/**
	 * Only used to replace a null token in registerOneKey, so the sign and the accessToken field
	 * are built from the same value.
	 */
	private static final String emptyPrefix = "";
	

	/**
	 * 绑定推送Token；
	 */
	public static void bindPush(Handler handler, String auth_key, String pushid) {
		// No sign and no cache name, so only the network result reaches the handler, parsed as
		// BaseResp.
		RequestParams params = new RequestParams(ApiConstants.baseUrl + ApiConstants.apiBindPushPath);
		params.addBodyParameter("auth_key", auth_key);
		params.addBodyParameter("pushid", pushid);

		BusinessApi.request(handler, params, BaseResp.class, HttpMethod.POST, null);
	}

	/**
	 * 获取服务器当前时间戳；
	 */
    public static void getTimestamp(Handler handler) {
        RequestParams params = new RequestParams(ApiConstants.baseUrl + ApiConstants.apiTimestampPath);
        // The current millisecond value makes each GET address different from the last one.
        params.addQueryStringParameter("timestamp", "" + System.currentTimeMillis());

        BusinessApi.request(handler, params, BaseResp.class, HttpMethod.GET, null);
    }

    /**
	 * 用户登录。
	 */
	public static void login(Handler handler, String reg_name, String passwd, String timestamp) {
		RequestParams params = new RequestParams(ApiConstants.baseUrl + ApiConstants.apiLoginPath);
		params.addBodyParameter("reg_name", reg_name);
		params.addBodyParameter("passwd", passwd);
		params.addBodyParameter("timestamp", timestamp);

		// The server must rebuild the sign from the same fields in the same order: reg_name,
		// passwd, then timestamp. For reg_name "a", passwd "b" and timestamp "1", the MD5 input is
		// "ab1". Reordering or adding a field breaks verification.
		String sign = reg_name + passwd + timestamp + "";
		sign = Md5Util.md5(sign);
		params.addBodyParameter("sign", sign);

		BusinessApi.request(handler, params, UserResp.class, HttpMethod.POST, null);
	}

	/**
	 * 注销登录。
	 */
    public static void logout(Handler handler, String auth_key) {
        RequestParams params = new RequestParams(ApiConstants.baseUrl + ApiConstants.apiLogoutPath);
        params.addBodyParameter("auth_key", auth_key);

        BusinessApi.request(handler, params, BaseResp.class, HttpMethod.POST, null);
    }

    /**
	 * 请求首页数据 。
	 */
	public static void queryHome(Handler handler) {
		RequestParams params = new RequestParams(ApiConstants.baseUrl + ApiConstants.apiQueryHomePath);

		// Any HomeResp saved under "queryHome" by an earlier success is sent to the handler first,
		// and the fresh result follows.
		BusinessApi.request(handler, params, HomeResp.class, HttpMethod.GET, "queryHome");
	}

    /**
	 * 请求我的名片列表。
	 */
	public static void queryMy(Handler handler, String auth_key, int type) {
		RequestParams params = new RequestParams(ApiConstants.baseUrl + ApiConstants.apiQueryMyPath);
		params.addBodyParameter("auth_key", auth_key);
		params.addBodyParameter("type", type);

		// The cache name includes type, so each list type has its own entry, for example type 2 is
		// cached as "queryMy2".
		BusinessApi.request(handler, params, BusinessCardResp.class, HttpMethod.POST, "queryMy" + type);
	}

    /**
     * 请求用户信息。
     */
    public static void queryUserInfo(Handler handler, String auth_key) {
        RequestParams params = new RequestParams(ApiConstants.baseUrl + ApiConstants.apiQueryUserInfoPath);
        params.addBodyParameter("auth_key", auth_key);

        BusinessApi.request(handler, params, UserResp.class, HttpMethod.POST, null);
    }

	/**
	 * 一键注册，或绑定手机号码登录；
	 */
	public static void registerOneKey(Handler handler, String type, String uid, String name, String sex, String headimgurl, String token) {
		RequestParams params = new RequestParams(ApiConstants.baseUrl + ApiConstants.apiRegisterOneKeyPath);
		if(token == null){
			token = emptyPrefix;
		}
		try{
			String timestamp = "" + System.currentTimeMillis();
			params.addBodyParameter("timestamp", timestamp);
			// The timestamp is taken once, so the same value goes into the timestamp field and
			// into the sign input of type + uid + token + timestamp.
			params.addBodyParameter("sign", Md5Util.md5(type + uid + token + timestamp + ""));

			params.addBodyParameter("type", type);
			params.addBodyParameter("uid", uid);
			params.addBodyParameter("name", name);
			params.addBodyParameter("gender", sex);
			params.addBodyParameter("accessToken", token);
			// iconurl is added last inside the try. If encoding headimgurl throws, the fields
			// before it are already set and the request below is still sent.
			params.addBodyParameter("iconurl", URLEncoder.encode(headimgurl, "UTF-8"));
		}catch(Exception e){
			e.printStackTrace();
		}

		BusinessApi.request(handler, params, UserResp.class, HttpMethod.POST, null);
	}


	/**
	 * 发送请求，并把结果解析为 clazz 指定的类型后通过 handler 发出。<br/>
	 * cacheName 不为空时，先发出缓存的数据，请求成功后再缓存新结果。
	 */
	public static <T> void request(final Handler handler, RequestParams params, final Class<T> clazz, HttpMethod method, final String cacheName) {
		// A cached object is posted with arg1 = 1, while network results use obtainMessage(what,
		// obj), which leaves arg1 at 0. Handlers can use that to tell the cached copy from the
		// fresh one.
		if (!TextUtils.isEmpty(cacheName)) {
			Serializable cached = MainApplication.getInstance().loadObject(cacheName);
			if (cached != null) {
				Message msg = handler.obtainMessage(StatusCodes.statusOk, cached);
				msg.arg1 = 1;
				msg.sendToTarget();
			}
		}
		// Each client value is sent twice, as a header and as a request parameter, so the server
		// can read it from either place.
		params.addHeader("channel", ChannelConfig.channel);
		params.addParameter("channel", ChannelConfig.channel);
		params.addHeader("clienttype", ChannelConfig.platform);
		params.addParameter("clienttype", ChannelConfig.platform);
		String versionCode = "" + MainApplication.getInstance().getVersionCode();
		params.addHeader("versioncode", versionCode);
		params.addParameter("versioncode", versionCode);
		String phonebrand = Build.BRAND;// 品牌
		params.addHeader("phonebrand", phonebrand);
		String phonemodel = Build.MODEL;// 机型
		params.addHeader("phonemodel", phonemodel);
		int osversion = Build.VERSION.SDK_INT;
		params.addHeader("osversion", "" + osversion);
		params.addParameter("phonebrand", phonebrand);
		params.addParameter("phonemodel", phonemodel);
		params.addParameter("osversion", "" + osversion);

		x.http().request(method, params, new Callback.CommonCallback<String>() {
			// onSuccess and onError set this flag. If neither runs, as after a cancellation,
			// onFinished still sends one error message so the caller is not left waiting.
			public boolean responded = false;

			@Override
			public void onSuccess(String result) {
				LogUtil.logPlain("result=" + result);
				responded = true;
				try {
					// A parse failure lands in the catch, and the handler then gets
					// statusServerError with the exception's class name instead of a result.
					T jsonResult = JsonUtil.fromJson(result, clazz);
					Message msg = handler.obtainMessage(StatusCodes.statusOk, jsonResult);
					msg.sendToTarget();
					// Only a non-null result is written to the cache. A null result is still
					// posted as statusOk with a null object.
					if(!TextUtils.isEmpty(cacheName)) {
                        // 保存对象。
						if(jsonResult != null){
                            MainApplication.getInstance().saveObject((Serializable) jsonResult, cacheName);// 缓存数据
                        }
					}
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = handler.obtainMessage(StatusCodes.statusServerError, "" + e.getClass().getName());
					msg.sendToTarget();
				}
			}

			@Override
			public void onError(Throwable throwable, boolean isOnCallback) {
				LogUtil.logPlain("onError");
				responded = true;
				// For an HttpException the message text is built from the HTTP status code. Any
				// other Throwable is reported by its class name.
				if (throwable instanceof HttpException) { // 网络错误
					HttpException ex = (HttpException) throwable;
					int code = ex.getCode();
					String msg = ex.getMessage();
					String errorResult = ex.getResult();
					Message msgObj = handler.obtainMessage(StatusCodes.statusServerError, "" + code + "]");
					msgObj.sendToTarget();
				} else { // 其他错误
					Message msgObj = handler.obtainMessage(StatusCodes.statusServerError, throwable.getClass().getName());
					msgObj.sendToTarget();
				}
			}

			@Override
			public void onCancelled(CancelledException cex) {
				// Only logs; the error message for a cancelled request is sent by onFinished,
				// because responded is still false at that point.
				LogUtil.logPlain("onCancelled");
			}

			@Override
			public void onFinished() {
				LogUtil.logPlain("onFinished");
				if (!responded) {
					Message msgObj = handler.obtainMessage(StatusCodes.statusServerError, "onFinished");
					msgObj.sendToTarget();
				}
			}
		});
	}

	/**
	 * 提交激励；
	 */
	public static void submitVideoIncentive(Handler handler, String auth_key, String type, String opid){
		RequestParams params = new RequestParams(ApiConstants.baseUrl + ApiConstants.apiShipinjiliDoPath);
		params.addBodyParameter("auth_key", auth_key);
		params.addBodyParameter("type", type);
		params.addBodyParameter("opid", opid);

		// uuid is the MD5 of a fresh random UUID, so every submission carries a new value. The
		// sign covers uuid, type and opid in that order, and auth_key is not part of it.
		String uuid = Md5Util.md5(UUID.randomUUID().toString());
		params.addBodyParameter("uuid", uuid);

		String sign = uuid + type + opid + "";
		sign = Md5Util.md5(sign);
		params.addBodyParameter("sign", sign);

		BusinessApi.request(handler, params, BaseResp.class, HttpMethod.POST, null);
	}
}
