/*
 * A ProgressDialog whose factory sets up an indeterminate spinner with a "Loading..." message. The
 * back key can cancel it, but a touch outside cannot, and the caller still has to show it.
 */
package app.widget;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context) {
        super(context);
    }

    /**
     * 获取ProgressDialog
     * @param context Context
     * @return ProgressDialog
     */
    public static LoadingDialog newLoadingDialog(Context context) {
        LoadingDialog instance = new LoadingDialog(context);
        /**设置样式*/
        instance.setProgressStyle(LoadingDialog.STYLE_SPINNER);
        /**设置提醒文字*/
        instance.setMessage("Loading...");
        /**设置可以取消*/
        instance.setCancelable(true);
        /**设置点击屏幕不消失*/
        instance.setCanceledOnTouchOutside(false);
        return instance;
    }

}
