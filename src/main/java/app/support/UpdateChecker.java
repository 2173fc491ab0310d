/*
 * Fetches a remote JSON config, applies it, and offers an app upgrade. init stores the context,
 * URL and channel in static fields and returns one shared instance. checkUpdate then issues the
 * GET on a single-thread executor, parses the "config" object into an UpdateConfig, and hands it
 * to an UpdateListener such as ConfigSaver. showUpgradeDialog compares the installed version code
 * with the config's thresholds to decide whether to prompt and whether the prompt can be
 * dismissed. init must run before the other calls, since they read those static fields.
 */
package app.support;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import app.util.DefaultSpUtil;
import app.util.SystemUtil;
import app.constants2.ChannelConfig;
import app.common.core.util.AdHostConfig;
import d.j.app.network.ApiConstants;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class UpdateChecker {
	private static UpdateChecker instance;
	private static Context context;
	private static String url;
	private static String channel;
	public Executor executor = Executors.newSingleThreadExecutor();

	public static String getUrl() {
		return url;
	}

	public static String getChannel() {
		return channel;
	}

	public static Context getContext() {
		return context;
	}

	/**
	 * Each call overwrites the static context, URL and channel, but the instance is created only
	 * on the first call.
	 */
	public static UpdateChecker init(Context context, String url, String channel) {
		UpdateChecker.context = context;
		UpdateChecker.url = url;
		UpdateChecker.channel = channel;
		if (instance == null) {
			instance = new UpdateChecker();
		}
		return instance;
	}

	public static class ConfigSaver implements UpdateListener {
		public Context context = null;

		public ConfigSaver(Context context) {
			this.context = context;
		}

		@Override
		public void onConfigReceived(UpdateConfig config) {
			// An empty host keeps the current base URL. geekappadHost is stored and passed to
			// AdHostConfig even when it is null.
			if (!TextUtils.isEmpty(config.host)) {
				ApiConstants.baseUrl = config.host;
				DefaultSpUtil.putDefaultString(context, "host", ApiConstants.baseUrl);
			}
			DefaultSpUtil.putDefaultString(context, "geekappad_host", config.geekappadHost);
			AdHostConfig.init(context, config.geekappadHost);
			//当前安装包版本号大于配置中的版本号时 autoLoginEnabled 为 false
			if (ChannelConfig.isSpecialChannel()) {
				// Only a special channel ties auto login to the version. With installed 12 and
				// config versionCode 11 it is disabled; with installed 11 or lower it is enabled.
				// Every other channel always enables it.
				if (SystemUtil.getVersionCode(context) > config.versionCode) {
					ChannelConfig.autoLoginEnabled = false;
				} else {
					ChannelConfig.autoLoginEnabled = true;
				}
			} else {
				ChannelConfig.autoLoginEnabled = true;
			}
		}
	}

	public static interface UpdateListener {
		public void onConfigReceived(UpdateConfig data);
	}

	/**
	 * 检查更新配置
	 */
	public void checkUpdate(UpdateListener listener) {
		// The listener runs on the executor's worker thread, not the main thread. Any network or
		// JSON failure is only logged, and the listener is then simply not called.
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					String jsonString = null;
					// Picks the separator: a URL that already holds a query gets "&channel=...",
					// and one without a query gets "?channel=...".
					if (getUrl().contains("?")) {
						jsonString = fetchUrl(getUrl() + "&channel=" + getChannel() + "&phonebrand=" + Build.BRAND);
					} else {
						jsonString = fetchUrl(getUrl() + "?channel=" + getChannel() + "&phonebrand=" + Build.BRAND);
					}

					if (!TextUtils.isEmpty(jsonString)) {
						JSONObject jsonObject = new JSONObject(jsonString);
						// An empty response or a missing "config" object ends the check without
						// calling the listener. Missing keys fall back to null or 0.
						JSONObject data = jsonObject.has("config") ? jsonObject.getJSONObject("config") : null;
						if (data != null) {
							UpdateConfig config = new UpdateConfig();
							config.host = data.has("host") ? data.getString("host") : null;
							config.tipUpgrade = data.has("tip_upgrade") ? data.getString("tip_upgrade") : null;
							config.tipUpgradeZh = data.has("tip_upgrade_zh") ? data.getString("tip_upgrade_zh") : null;
							config.urlUpgrade = data.has("url_upgrade") ? data.getString("url_upgrade") : null;
							config.versionCode = data.has("version_code") ? data.getInt("version_code") : 0;
							config.versionCodeUpgrade = data.has("version_code_upgrade") ? data.getInt("version_code_upgrade") : 0;
							config.versionCodeUpgradeForce = data.has("version_code_upgrade_force") ? data.getInt("version_code_upgrade_force") : 0;
							config.geekappadHost = data.has("geekappad_host") ? data.getString("geekappad_host") : null;
							config.firstArg = data.has("arg1") ? data.getString("arg1") : null;
							config.secondArg = data.has("arg2") ? data.getString("arg2") : null;
							if (listener != null) {
								listener.onConfigReceived(config);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 显示更新对话框，如果有更新的话，显示更新对话框
	 */
	public void showUpgradeDialog(final UpdateConfig config, boolean showNoUpgradeTip) {
		try {
			int versioncode = getVersionCode();
			// A version code of 0 means the lookup failed, so neither flag is set. With installed
			// 5, versionCodeUpgrade 6 and versionCodeUpgradeForce 4, the dialog shows with a
			// cancel button; with versionCodeUpgradeForce 5 it shows without one.
			final boolean forceUpgrade = versioncode > 0 && versioncode <= config.versionCodeUpgradeForce;
			boolean showUpgrade = versioncode > 0 && versioncode <= config.versionCodeUpgrade;
			final String tipTitle;
			final String tipContent;
			final String yesAction;
			final String noAction;
			if (isChinese()) {
				tipTitle = "发现新版本";
				yesAction = "更新";
				noAction = "取消";
				if (config != null) {
					tipContent = config.tipUpgradeZh;
				} else {
					tipContent = null;
				}
			} else {
				tipTitle = "New version found";
				yesAction = "Upgrade";
				noAction = "Cancel";
				if (config != null) {
					tipContent = config.tipUpgrade;
				} else {
					tipContent = null;
				}
			}

			if (showUpgrade) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(tipTitle)
						.setPositiveButton(yesAction, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								try {
									String upgradeUrl = config == null ? null : config.urlUpgrade;
									// With no upgrade URL, the app's own store page is opened
									// through a market: URI. NEW_TASK is needed when the stored
									// context is not an activity.
									if (TextUtils.isEmpty(upgradeUrl)) {
										Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
										Intent intent = new Intent(new Intent(Intent.ACTION_VIEW, uri));
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										context.startActivity(intent);
									} else {
										Intent intent = new Intent(Intent.ACTION_VIEW);
										intent.setData(Uri.parse(upgradeUrl));
										context.startActivity(intent);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								// Showing the builder again keeps a forced upgrade on screen after
								// the button closes the dialog.
								if (forceUpgrade) {
									builder.show();
								}
							}
						}).setCancelable(false);
				// Only a non-forced prompt gets a dismiss button; setCancelable(false) already
				// blocks dismissal by back press.
				if (!forceUpgrade) {
					builder.setNegativeButton(noAction, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
				}
				if (!TextUtils.isEmpty(tipContent)) {
					builder.setMessage(tipContent);
				}
				builder.show();
			} else if (showNoUpgradeTip) {
				String tip = isChinese() ? "当前为最新版本" : "No new version found";
				Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 配置更新 数据
	 */
	public class UpdateConfig {
		public int versionCode;//当前版本号

		public int versionCodeUpgrade;//升级的版本号
		public int versionCodeUpgradeForce;//强制升级的版本号

		public String tipUpgrade;//升级的提示语
		public String tipUpgradeZh;//升级的提示语-中文

		public String urlUpgrade;//升级的地址
		public String host;//服务器地址
		public String geekappadHost;
		public String firstArg;//第 1 个参数
		public String secondArg;//第 2 个参数
	}

	/**
	 * 判断当前的安装包版本号
	 */
	public int getVersionCode() {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * True only when the default locale's language is zh, whatever its region.
	 */
	public boolean isChinese() {
		try {
			String language = Locale.getDefault().getLanguage().toLowerCase();
			return language != null && language.equalsIgnoreCase("zh");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns the whole body with its line breaks removed, or null on any failure, including an
	 * error status that makes getInputStream throw. Connecting and reading each time out after 10
	 * seconds.
	 */
	public static String fetchUrl(String myurl) {
		String str = null;
		HttpURLConnection httpconn = null;
		BufferedReader in = null;
		try {
			// 建立连接
			URL url = new URL(myurl);
			httpconn = (HttpURLConnection) url.openConnection();
			httpconn.setUseCaches(false);
			httpconn.setConnectTimeout(1000 * 10);
			httpconn.setDoInput(true);//允许输入
			httpconn.setReadTimeout(1000 * 10);
			httpconn.setRequestMethod("GET");

			// 读取返回数据
			in = new BufferedReader(new InputStreamReader(httpconn.getInputStream(), "UTF-8"));
			StringBuffer strBuffer = new StringBuffer();
			String line = null;
			while ((line = in.readLine()) != null) {
				strBuffer.append(line);
			}
			str = strBuffer.toString();
		} catch (Exception e) {
			e.printStackTrace();
			str = null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception ef) {
				ef.printStackTrace();
			}

			if (httpconn != null) {
				httpconn.disconnect();
			}
		}

		return str;
	}
}
