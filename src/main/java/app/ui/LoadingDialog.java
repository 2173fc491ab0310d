/*
 * Provides a progress dialog whose factory preconfigures a spinner and a loading message.
 */
package app.ui;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载Dialog。
 */
public class LoadingDialog extends ProgressDialog {
	public LoadingDialog(Context context) {
		super(context);
	}
	
	/**
	 * 创建一个默认样式的加载对话框。
	 * @param context 应用程序上下文。
	 * @return 创建好的加载对话框。
	 */
	public static LoadingDialog create(Context context) {
		LoadingDialog instance = new LoadingDialog(context);
		instance.setProgressStyle(STYLE_SPINNER);
		instance.setMessage("加载中...");
		// Back cancels the dialog, but the next line keeps taps outside it from dismissing it.
		instance.setCancelable(true);
		instance.setCanceledOnTouchOutside(false);
		return instance;
	}
}
