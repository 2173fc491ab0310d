/*
 * Global application object: it sets a static instance in onCreate and then starts logging, the
 * xUtils framework, analytics, the ad helper, share platforms and, after the first launch, push.
 * The current user is saved with Java serialization to a private file named "userInfo". Login
 * state is read back from that file on each call, with no cache in memory. Push registration
 * writes the device token to the "key_push_token" preference, and the enable path reads it from
 * there. The token is sent to the server through BusinessApi only while a user is logged in.
 */
package com.cyvovik.magazine;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import app.constants2.ChannelConfig;
import app.support.LogUtil;
import app.util.DefaultSpUtil;

import com.cyvovik.magazine.bean.UserBean;
import com.umeng.message.IUmengCallback;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.socialize.PlatformConfig;

import d.j.app.network.BusinessApi;
import app.common.AdHelper;
import app.common.UmengHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Locale;

import org.android.agoo.huawei.HuaWeiRegister;
import org.xutils.x;

public class MainApplication extends Application {
	/**
	 * Stays null until onCreate runs, so getInstance must not be relied on before the application
	 * is created.
	 */
	private static MainApplication instance;
	/**
	 * Built in the field initializer, so it uses the looper of the thread that constructs the
	 * application; it is only handed to BusinessApi.bindPush.
	 */
	private Handler handler = new Handler();

	public static MainApplication getInstance() {
		return instance;
	}

	/**
	 * The single switch passed to LogUtil, xUtils and the analytics setup.
	 */
	private static boolean debug = false;

	public static boolean isDebug() {
		return debug;
	}

	private boolean hasFile(String name) {
		return getFileStreamPath(name).exists();
	}

	public String getCountry() {
		String country = null;
		try {
			// Lower-cased ISO country of the default locale; null is returned only if this lookup
			// throws.
			country = Locale.getDefault().getCountry().toLowerCase();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return country;
	}

	public String getLanguage() {
		String lang = null;
		try {
			lang = Locale.getDefault().getLanguage().toLowerCase();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lang;
	}

	public String getMetaData(String key) {
		String data = "";
		try {
			// If the manifest has no meta-data, metaData is null and the caught exception leaves
			// "". If only the key is missing, Bundle.getString gives null.
			data = getPackageManager()
					.getApplicationInfo(getPackageName(),
							PackageManager.GET_META_DATA).metaData
					.getString(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	public UserBean getUserInfo() {
		return (UserBean) loadObject("userInfo");
	}

	public int getVersionCode() {
		// Stays -1 when the package lookup fails.
		int versionCode = -1;
		try {
			versionCode = getPackageManager().getPackageInfo(getPackageName(),
					0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	public String getVersionName() {
		// On failure this is the four-letter text "null", not a null reference.
		String versionName = "null";
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(),
					0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

	private void initApp() {
		// All steps share one try, so a throw in any step skips the rest; if x.Ext.init fails,
		// initShare never runs.
		try {
			LogUtil.debugEnabled = debug;
			ChannelConfig.channel = getMetaData("UMENG_CHANNEL");
			LogUtil.logPlain("MainApplication onCreate");
			x.Ext.init(this);
			x.Ext.setDebug(debug);
			initShare();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void initShare() {
		UmengHelper.initAnalytics(getApplicationContext(), debug);
		AdHelper.init(this);
		// The preference defaults to true, so when "isFirst" was never written, the negation is
		// false and push and ads are skipped.
		if (!PreferenceManager.getDefaultSharedPreferences(
				getApplicationContext()).getBoolean("isFirst", true)) {
			initUmengPush();
			AdHelper.start(this, DefaultSpUtil.getDefaultString(getApplicationContext(),
					"geekappad_host", ""));
			AdHelper.stop();
		}

		PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID",
				"YOUR_WEIXIN_APP_SECRET");
		PlatformConfig.setWXFileProvider("com.cyvovik.magazine.fileprovider");

		PlatformConfig.setQQZone("YOUR_QQ_APP_ID",
				"YOUR_QQ_APP_KEY");
		PlatformConfig.setQQFileProvider("com.cyvovik.magazine.fileprovider");

		PlatformConfig.setDing("YOUR_DING_APP_ID");
		PlatformConfig.setDingFileProvider("com.cyvovik.magazine.fileprovider");
	}

	public void initUmengPush() {
		try {
			// Push is on unless "key_is_push" was stored as false.
			boolean isPushEnable = DefaultSpUtil.getDefaultBoolean(
					getApplicationContext(), "key_is_push", true);
			final PushAgent mPushAgent = PushAgent.getInstance(this);
			mPushAgent.setResourcePackageName("com.cyvovik.magazine");

			// When push is off, the saved token is blanked first. A later setPushEnabled(true)
			// then binds nothing until a new registration writes a token.
			if (!isPushEnable) {
				DefaultSpUtil.putDefaultString(getApplicationContext(), "key_push_token",
						"");
				mPushAgent.disable(new IUmengCallback() {

					@Override
					public void onSuccess() {
						LogUtil.logWithTag("initUmengPush",
								"disable onSuccess");
					}

					@Override
					public void onFailure(String s, String s1) {
						LogUtil.logWithTag("initUmengPush",
								"disable onFailure");
					}
				});
				HuaWeiRegister.register(this);
				return;
			}

			mPushAgent.register(new IUmengRegisterCallback() {

				@Override
				public void onSuccess(String deviceToken) {
					LogUtil.logWithTag("initUmengPush",
							"注册成功：deviceToken：-------->  " + deviceToken);
					DefaultSpUtil.putDefaultString(getApplicationContext(),
							"key_push_token", deviceToken);
					// The token is always stored, but it is sent to the server only for a
					// logged-in user and only if it is non-empty.
					if (MainApplication.getInstance().isLogin()) {
						if (!TextUtils.isEmpty(deviceToken)) {
							BusinessApi.bindPush(handler, MainApplication
									.getInstance().getUserInfo().getAuth_key(),
									deviceToken);
						}
					}
				}

				@Override
				public void onFailure(String s, String s1) {
					LogUtil.logWithTag("initUmengPush", "注册失败：-------->  s:" + s
							+ ",s1:" + s1);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// Runs after the push block, even if that block threw. The disabled path registers
			// itself and returns early, so this is reached only on the enabled path.
			HuaWeiRegister.register(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public boolean isLogin() {
		UserBean bean = getUserInfo();
		// True only when a saved user exists and its auth_key is non-empty.
		return bean == null ? false : !TextUtils.isEmpty(bean.auth_key);
	}

	/**
	 * Only switches the push agent; it does not write "key_is_push". A later initUmengPush still
	 * follows that stored preference.
	 */
	public void setPushEnabled(boolean enable) {
		try {
			final PushAgent mPushAgent = PushAgent.getInstance(this);

			if (enable) {
				mPushAgent.enable(new IUmengCallback() {

					@Override
					public void onSuccess() {
						LogUtil.logWithTag("initUmengPush",
								"enable onSuccess");

						if (MainApplication.getInstance().isLogin()) {
							final String token = DefaultSpUtil.getDefaultString(
									getApplicationContext(), "key_push_token",
									"");
							if (!TextUtils.isEmpty(token)) {
								BusinessApi.bindPush(handler,
										MainApplication.getInstance()
												.getUserInfo().getAuth_key(),
										token);
							}
						}
					}

					@Override
					public void onFailure(String s, String s1) {
						LogUtil.logWithTag("initUmengPush", "enable onFailure s="
								+ s + " s1=" + s1);
					}
				});
			} else {
				mPushAgent.disable(new IUmengCallback() {

					@Override
					public void onSuccess() {
						LogUtil.logWithTag("initUmengPush",
								"disable onSuccess");
					}

					@Override
					public void onFailure(String s, String s1) {
						LogUtil.logWithTag("initUmengPush",
								"disable onFailure");
					}
				});
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before initApp, so code run during initialization can reach the instance.
		instance = this;
		this.initApp();
	}

	/**
	 * 加载对象
	 * 
	 * @param key
	 *            文件名
	 * @return obj 返回对象
	 */
	public Serializable loadObject(String key) {
		// A missing file returns null without opening any stream.
		if (!hasFile(key)) {
			return null;
		}
		Serializable obj = null;
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		try {
			fis = openFileInput(key);
			ois = new ObjectInputStream(fis);
			obj = (Serializable) ois.readObject();
		} catch (FileNotFoundException e) {
		} catch (Exception e) {
			e.printStackTrace();
			// 反序列化失败 - 删除缓存文件
			if (e instanceof InvalidClassException) {
				File data = getFileStreamPath(key);
				data.delete();
			}
		} finally {
			try {
				// ois or fis is null when opening failed; the NullPointerException from close is
				// swallowed.
				ois.close();
			} catch (Exception e) {
			}
			try {
				fis.close();
			} catch (Exception e) {
			}
		}
		return obj;
	}

	/**
	 * 保存对象
	 * 
	 * @param ser
	 *            保存的对象
	 * @param key
	 *            保存的文件名
	 * @return true 保存正常<br/>
	 *         false 保存失败
	 */
	public boolean saveObject(Serializable ser, String key) {
		ObjectOutputStream oos = null;
		FileOutputStream fos = null;
		try {
			// MODE_PRIVATE replaces any earlier contents of the file with this object.
			fos = openFileOutput(key, MODE_PRIVATE);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(ser);
			oos.flush();

			return true;
		} catch (Exception e) {
			e.printStackTrace();

			return false;
		} finally {
			try {
				oos.close();
			} catch (Exception e) {
			}
			try {
				fos.close();
			} catch (Exception e) {
			}
		}
	}

	public void saveUserInfo(UserBean user) {
		if (user != null) {
			saveObject(user, "userInfo");
		} else {
			// A null user is saved as a fresh UserBean rather than removing the file, so
			// getUserInfo then returns an object, not null.
			saveObject(new UserBean(), "userInfo");
		}
	}

}
