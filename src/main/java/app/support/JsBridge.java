/*
 * Exposes native actions to JavaScript running in a WebView. Each @JavascriptInterface method can
 * be called from page script and acts through the host activity, and most of them first check host
 * for null. Results reach the page only through webView.loadUrl with a javascript: call, as the
 * avatar picker does. The avatar and location requests share one permission flow: act at once if
 * the permission is already granted, otherwise explain in a dialog, request it, and open the app's
 * permission settings when it is permanently denied. WebView invokes these methods on its own
 * bridge thread, not the main thread.
 */
package app.support;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.cyvovik.magazine.R;
import com.cyvovik.magazine.activitys.LoginActivity;
import com.cyvovik.magazine.activitys.WebActivity;

import d.j.app.network.ApiConstants;
import d.j.app.ui.BaseAdActivity;
import module.main.app.common.SelectorImageEngine;
import app.common.ImageUtils;
import app.common.ShareHelper;

import java.util.List;

public class JsBridge {

	/**
	 * The page these calls serve; only the avatar picker writes back to it.
	 */
	private WebView webView;
	private BaseAdActivity host;

	public JsBridge(BaseAdActivity host, WebView webView) {
		this.host = host;
		this.webView = webView;
	}

	@JavascriptInterface
	public void toLoginPage() {
		if (host != null) {
			//打开登录界面
			Intent intent = new Intent(host, LoginActivity.class);
			host.startActivity(intent);
		}
	}

	@JavascriptInterface
	public void toast(String message) {
		if (host != null) {
			host.showToast(message);
		}
	}

	/**
	 * Builds the target for WebActivity. An empty title falls back to the app name. With isFull ==
	 * 1, url is treated as a path under ApiConstants.baseUrl, so "/news" becomes baseUrl +
	 * "/news"; any other isFull value passes url unchanged.
	 */
	@JavascriptInterface
	public void openUrl(String title, String url, int isFull) {
		Intent intent = new Intent(host, WebActivity.class);
		intent.putExtra("title", TextUtils.isEmpty(title) ? host.getString(R.string.app_name) : title);
		intent.putExtra("url", isFull == 1 ? "" + ApiConstants.baseUrl + url : url);
		host.startActivity(intent);
	}

	@JavascriptInterface
	public void openUrlBySystem(String url) {
		// If no app can handle ACTION_VIEW for the URL, startActivity throws, and the catch only
		// logs it.
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			host.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@JavascriptInterface
	public void copy(String text) {
		if (host != null) {
			try {
				ClipboardManager cm = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
				// 将文本内容放到系统剪贴板里。
				cm.setPrimaryClip(ClipData.newPlainText("sampleapp", text));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * After the user confirms in the dialog, ACTION_DIAL puts the number into the dialer without
	 * placing the call itself.
	 */
	@JavascriptInterface
	public void callPhone(final String phone) {
		if (host != null) {
			try {
				host.showAlertDialog("拨打" + phone, null, "好的", "取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_DIAL);
						Uri data = Uri.parse("tel:" + phone);
						intent.setData(data);
						host.startActivity(intent);
					}
				}, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@JavascriptInterface
	public void showLoading() {
		if (host != null) {
			host.showProgress();
		}
	}

	@JavascriptInterface
	public void hideLoading() {
		if (host != null) {
			host.dismissProgress();
		}
	}

	@JavascriptInterface
	public void finish() {
		if (host != null) {
			host.finish();
		}
	}

	/**
	 * setResult must run before finish so the caller receives resultCode.
	 */
	@JavascriptInterface
	public void finishForResult(int resultCode) {
		if (host != null) {
			host.setResult(resultCode);
			host.finish();
		}
	}

	@JavascriptInterface
	public void umengShareWeb(String url, String title, String desp, String imgurl) {
		if (host != null) {
			ShareHelper.shareWebPage(host, url, title, desp, imgurl);
		}
	}

	@JavascriptInterface
	public void umengSharePic(String pathOrUrl) {
		if (host != null) {
			ShareHelper.shareImageSource(host, pathOrUrl);
		}
	}

	/**
	 * Lets the user pick one image and crop it to a square, then returns it to the page as a
	 * string through avatarSelectorCallback. An empty result or a cancel sends nothing back.
	 */
	private void openPictureSelector() {
		// 进入相册
		PictureSelector.create(host)
				.openGallery(PictureMimeType.ofImage())// 仅图片
				.maxSelectNum(1)// 最大图片选择数量
				.withAspectRatio(1, 1) //裁剪尺寸
				.isCompress(true)//是否压缩
				.isEnableCrop(true)//是否裁剪
				.imageEngine(SelectorImageEngine.createEngine())// 图片加载引擎
				.forResult(new OnResultCallbackListener<LocalMedia>() {
					@Override
					public void onResult(List<LocalMedia> result) {
						if (result.size() > 0) {
							LocalMedia avatarLocalMedia = result.get(0);
							// 以位图加载裁剪后的图片，缩放后转为字符串回传给网页
							Glide.with(host)
									.asBitmap()
									.load(avatarLocalMedia.getCutPath())
									.into(new CustomTarget<Bitmap>() {
										@Override
										public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
											try {
												// Glide loads the cropped file as a bitmap, which is
												// passed through scaleBitmap at 50 by 50 and
												// bitmapToBase64, then placed inside single quotes
												// in the javascript: URL.
												String data = ImageUtils.bitmapToBase64(ImageUtils.scaleBitmap(resource, 50, 50));
												webView.loadUrl("javascript:avatarSelectorCallback('" + data + "');");
											} catch (Exception e) {
												e.printStackTrace();
											}
										}

										@Override
										public void onLoadCleared(@Nullable Drawable placeholder) {
										}
									});
						}
					}

					@Override
					public void onCancel() {
					}
				});
	}

	@JavascriptInterface
	public void avatarSelector() {
		if (host != null) {
			// The explanation dialog is skipped only when both camera and storage are already
			// granted.
			if (XXPermissions.isGranted(host, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)) {
				openPictureSelector();
			} else {
				host.showDialogWithResources(R.string.alert, R.string.picture_select_quanxian_tip, R.string.ok, R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						XXPermissions.with(host).permission(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
								.request(new OnPermissionCallback() {
									@Override
									public void onGranted(List<String> granted, boolean isAll) {
										// A partial grant only shows a toast; the picker opens
										// only when every requested permission is granted.
										if (isAll) {
											host.showToast("获取权限成功");
											openPictureSelector();
										} else {
											host.showToast("获取部分权限成功，但部分权限未正常授予");
										}
									}

									@Override
									public void onDenied(List<String> denied, boolean never) {
										// never marks a permanent denial, so instead of failing
										// silently the user is sent to the permission settings
										// page.
										if (never) {
											host.showToast("被永久拒绝授权，请手动授予权限");
											try {
												XXPermissions.startPermissionActivity(host, denied);
											} catch (Exception e) {
												e.printStackTrace();
											}
										} else {
											host.showToast("获取权限失败");
										}
									}
								});
					}
				}, null);
			}
		}
	}

	@JavascriptInterface
	public void getOnceGpsLocation() {
		if (host != null) {
			// Requires host to be a WebActivity, because both branches cast it to call
			// startLocation. The flow mirrors avatarSelector, with fine location as the only
			// permission.
			if (XXPermissions.isGranted(host, Manifest.permission.ACCESS_FINE_LOCATION)) {
				((WebActivity) host).startLocation();
			} else {
				host.showDialogWithResources(R.string.alert, R.string.gps_quanxian_tip, R.string.ok, R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						XXPermissions.with(host).permission(Manifest.permission.ACCESS_FINE_LOCATION)
								.request(new OnPermissionCallback() {
									@Override
									public void onGranted(List<String> granted, boolean isAll) {
										if (isAll) {
											host.showToast("获取权限成功");
											((WebActivity) host).startLocation();
										} else {
											host.showToast("获取部分权限成功，但部分权限未正常授予");
										}
									}

									@Override
									public void onDenied(List<String> denied, boolean never) {
										if (never) {
											host.showToast("被永久拒绝授权，请手动授予权限");
											try {
												XXPermissions.startPermissionActivity(host, denied);
											} catch (Exception e) {
												e.printStackTrace();
											}
										} else {
											host.showToast("获取权限失败");
										}
									}
								});
					}
				}, null);
			}
		}
	}

	@JavascriptInterface
	public void loadShipinjili() {
		if (host != null) {
			((WebActivity) host).loadAd();
		}
	}

	@JavascriptInterface
	public void showShipinjiliTip(String socketArg1, String socketArg2, String title, String detail) {
		if (host != null) {
			// The dialog's listener passes socketArg1 and socketArg2 unchanged to showAdWithParams
			// on the host, which must be a WebActivity.
			host.showAlertDialog("提示", title, detail, "取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					((WebActivity) host).showAdWithParams(socketArg1, socketArg2);
				}
			}, null);
		}
	}

}
