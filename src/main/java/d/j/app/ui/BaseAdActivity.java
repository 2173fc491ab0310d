/*
 * Serves as a base Activity for screens that show a banner ad and shared dialogs. It keeps at most
 * one loading dialog in progressDialog and records the banner providers it builds itself in
 * adList, so onDestroy can destroy their views. getResources resets fontScale to 1.0, which makes
 * text sizes ignore the system font setting, and onConfigurationChanged reapplies that reset.
 * Helpers are provided for alert dialogs, toasts and a privacy-policy consent dialog. Accepting
 * the policy stores isFirst as false and starts share and push setup, while rejecting it finishes
 * the activity.
 */
package d.j.app.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.ads.manager.AdManager;
import app.ads.tencent.TencentAdProvider;
import app.ads.provider.AdListener;
import app.ads.provider.AdProvider;
import app.util.DefaultSpUtil;
import app.widget.LoadingDialog;

import cn.seltelor.ad.models.GuanggaoweiModel;

import com.cyvovik.magazine.MainApplication;
import com.cyvovik.magazine.R;
import com.cyvovik.magazine.activitys.WebActivity;

import d.j.app.network.ApiConstants;

import java.util.ArrayList;
import java.util.List;

public class BaseAdActivity extends AppCompatActivity {

    /**
     * The loading dialog currently owned by this activity, or null when there is none.
     * showProgressWithMessage replaces it and dismissProgress clears it.
     */
    private LoadingDialog progressDialog = null;
    /**
     * Holds only providers that loadAdInto constructs directly. Banners shown through AdManager
     * are not tracked here, and onDestroy destroys and clears the entries.
     */
    public List<TencentAdProvider> adList = new ArrayList<TencentAdProvider>();

    /**
     * 取消显示进度条。
     */
    public void dismissProgress() {
        // The dialog is dismissed only if it is still showing, but the reference is cleared in
        // both cases so the next show creates a new dialog. Any exception from dismiss is
        // swallowed.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            progressDialog = null;
        }
    }

    /**
     * 从资源配置中，显示警告弹窗
     *
     * @param title            字符串资源ID表示标题，若没有请设为-1。
     * @param message          字符串资源ID表示显示的消息，若没有请设为-1。
     * @param positiveBtnResid 字符串资源ID表示积极按钮上的文本，若没有请设为-1。
     * @param negativeBtnResid 字符串资源ID表示消极按钮上的文本，若没有请设为-1。
     * @param positiveListener 点击“积极按钮”后的监听器；
     * @param negativeListener 点击“消极按钮”后的监听器；
     * @return 返回一个已经调用过show()方法的警告弹窗
     */
    public AlertDialog showDialogWithResources(int title, int message, int positiveBtnResid, int negativeBtnResid, final DialogInterface.OnClickListener positiveListener,
                                               final DialogInterface.OnClickListener negativeListener) {
        String titleString = null, messageString = null, positiveBtnString = null, negativeBtnString = null;

        // An id of 0 or less, such as the documented -1, leaves the text null, and showAlertDialog
        // treats null as absent. For example, title -1 with a valid message id gives a dialog with
        // a message and no title.
        if (title > 0) {
            titleString = getString(title);
        }
        if (message > 0) {
            messageString = getString(message);
        }
        if (positiveBtnResid > 0) {
            positiveBtnString = getString(positiveBtnResid);
        }
        if (negativeBtnResid > 0) {
            negativeBtnString = getString(negativeBtnResid);
        }

        return showAlertDialog(titleString, messageString, positiveBtnString, negativeBtnString, positiveListener, negativeListener);
    }

    /**
     * 以构建器的方式，显示警告弹窗
     *
     * @param title            标题；
     * @param message          显示的消息；
     * @param positiveBtnText  积极按钮上的文本；
     * @param negativeBtnText  消极按钮上的文本；
     * @param positiveListener 点击“积极按钮”后的监听器；
     * @param negativeListener 点击“消极按钮”后的监听器；
     * @return 返回一个已经调用过show()方法的警告弹窗
     */
    public AlertDialog showAlertDialog(String title, String message, String positiveBtnText, String negativeBtnText, final DialogInterface.OnClickListener positiveListener,
                                       final DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        // The dialog cannot be closed with back or an outside tap. If both button texts are empty,
        // it has no buttons and only code can close it.
        builder.setCancelable(false);
        if (!TextUtils.isEmpty(positiveBtnText)) {
            builder.setPositiveButton(positiveBtnText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    // When no listener is given, the button falls back to dismissing the dialog,
                    // so a click never calls a null listener.
                    if (positiveListener != null) {
                        positiveListener.onClick(dialogInterface, which);
                    } else {
                        dialogInterface.dismiss();
                    }
                }
            });
        }
        if (!TextUtils.isEmpty(negativeBtnText)) {
            builder.setNegativeButton(negativeBtnText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    if (negativeListener != null) {
                        negativeListener.onClick(dialogInterface, which);
                    } else {
                        dialogInterface.dismiss();
                    }
                }
            });
        }
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }


    /**
     * 当字体大小发生改变时，此方法重写字体大小为系统默认。
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        if (res != null) {
            try {
                // With the system font set to, say, 1.3, fontScale is rewritten to 1.0 and
                // updateConfiguration is called, so sp sizes are measured at the default scale.
                // Any failure is swallowed and the resources are returned unchanged.
                if (res.getConfiguration().fontScale != 1) {
                    Configuration config = res.getConfiguration();
                    if (config != null) {
                        if (config.fontScale != 1.0f) {// 非默认值
                            config.fontScale = 1.0f;
                            res.updateConfiguration(config, res.getDisplayMetrics());
                        }

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return res;
    }

    /**
     * 加载广告，在资源文件中已固定了。<br/>
     */
    public void loadAdContent() {
        // The current layout must contain a LinearLayout with id adContent.
        LinearLayout container = findViewById(R.id.adContent);
        loadAdInto(container);
    }

    public void loadAdInto(LinearLayout container) {
        try {
            // Asks AdManager for a type 30 slot. When none is returned, a fallback model of the
            // same type is built with empty fields.
            GuanggaoweiModel adModel = AdManager.getInstance().pickAd(30, null);
            if (adModel == null) {
                adModel = new GuanggaoweiModel();
                adModel.id = "";
                adModel.gglmname = "";
                adModel.type = 30;
                adModel.arg1 = "";
            }
            // These values override whatever size the picked slot carried, so this banner is
            // always requested at 300 by 150.
            adModel.width = 300;
            adModel.height = 150;

            // The fallback model above sets gglmname to the same value compared here, so when no
            // slot is picked, the directly built provider is used.
            if (adModel.gglmname != null && adModel.gglmname.equals("")) {// TencentAdProvider
                TencentAdProvider tencentAd = new TencentAdProvider();
                // The provider is added to the list before showBanner runs, so onDestroy can still
                // destroy its bannerView if showing fails later.
                adList.add(tencentAd);
                tencentAd.showBanner(this, adModel, container, null);
            } else {
                // The listener callbacks are all empty, so banner events shown through AdManager
                // are ignored here.
                AdManager.getInstance().showBanner(this, adModel, container, new AdListener() {

                    @Override
                    public void onShow(GuanggaoweiModel guanggaoweiModel, int pos, String providerID) {
                    }

                    @Override
                    public void onClick(GuanggaoweiModel guanggaoweiModel, int pos, String providerID) {
                    }

                    @Override
                    public void onClose(GuanggaoweiModel guanggaoweiModel, int pos, String providerID) {
                    }

                    @Override
                    public void onError(GuanggaoweiModel guanggaoweiModel, int pos, String providerID) {
                    }

                    @Override
                    public void onStart(GuanggaoweiModel guanggaoweiModel, int pos, String providerID) {
                    }

                    @Override
                    public void onComplete(GuanggaoweiModel guanggaoweiModel, int pos, String providerID) {
                    }

                    @Override
                    public void onCached(AdProvider activeAdProvider, GuanggaoweiModel guanggaoweiModel, int pos, String providerID) {
                    }

                    @Override
                    public void onRewardVerify(GuanggaoweiModel guanggaoweiModel, int pos, String providerID, boolean rewardVerify, int rewardAmount, String rewardName) {
                    }
                });
            }

        } catch (Exception e) {
            // Any failure leaves the container without an ad, and nothing is reported to the user.
            e.printStackTrace();
        }
    }

    /**
     * 显示进度条。
     */
    public void showProgress() {
        this.showProgressWithMessage(null);
    }

    public void showProgressWithMessage(String progressMessage) {
        try {
            // If the existing dialog belongs to an activity that is finishing or destroyed, the
            // method returns without showing anything new.
            if (progressDialog != null) {
                Context baseContext = ((ContextWrapper) progressDialog.getContext()).getBaseContext();
                if (baseContext instanceof Activity) {
                    if (((Activity) baseContext).isFinishing() || ((Activity) baseContext).isDestroyed()) {
                        return;
                    }
                }
            }
            // The old dialog is dismissed first, so calling showProgress twice replaces the first
            // dialog rather than stacking a second one.
            dismissProgress();
            progressDialog = LoadingDialog.newLoadingDialog(BaseAdActivity.this);
            if (!TextUtils.isEmpty(progressMessage)) {
                progressDialog.setMessage(progressMessage);
            }
            // Cancelling only closes the dialog and the field still points to it. A later
            // dismissProgress finds it no longer showing and clears the reference.
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                }
            });
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showPrivacyPolicy() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.privacy_policy);

        View view = LayoutInflater.from(this).inflate(R.layout.layout_yinsizhengce, null);
        TextView privacyPolicyTip = view.findViewById(R.id.privacy_policy_tip);
        // The string resource is rendered as HTML. Tapping anywhere on the text opens WebActivity
        // with ApiConstants.postsUrl.
        privacyPolicyTip.setText(Html.fromHtml(getString(R.string.privacy_policy_tip)));
        privacyPolicyTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(BaseAdActivity.this, WebActivity.class);
                    intent.putExtra("title", getString(R.string.privacy_policy));
                    intent.putExtra("showMenu", "1");
                    intent.putExtra("url", ApiConstants.postsUrl);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        builder.setView(view);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                try {
                    // The isFirst flag is saved before the service setup calls, so it stays saved
                    // even if a later step throws and is swallowed.
                    PreferenceManager.getDefaultSharedPreferences(BaseAdActivity.this.getApplicationContext()).edit().putBoolean("isFirst", false).apply();
                    dialogInterface.dismiss();
                    MainApplication.getInstance().initShare();
                    MainApplication.getInstance().initUmengPush();
                    // Push is enabled according to the stored key_is_push value, which defaults to
                    // true when it has never been set.
                    boolean isPush = DefaultSpUtil.getDefaultBoolean(BaseAdActivity.this.getApplicationContext(), "key_is_push", true);
                    MainApplication.getInstance().setPushEnabled(isPush);
                    // The broadcast goes only to receivers registered with LocalBroadcastManager
                    // in this process.
                    LocalBroadcastManager.getInstance(BaseAdActivity.this.getApplicationContext()).sendBroadcast(new Intent("cn.seltelor.ad.SHOW_ACTION"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        builder.setNegativeButton(R.string.reject, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Rejecting the policy finishes only this activity, and nothing is saved, so
                // isFirst keeps its previous value.
                BaseAdActivity.this.finish();
            }
        });
        builder.create().show();

    }

    /**
     * 显示气泡
     */
    public void showToast(String toast) {
        // Null or empty text shows no toast.
        if (!TextUtils.isEmpty(toast)) {
            Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // getResources runs before super handles the new configuration, which puts the 1.0 font
        // scale back in place.
        if (newConfig.fontScale != 1) {
            // 刷新
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The list is cleared after destroying the banner views, so repeated calls do nothing.
        // Errors during cleanup are swallowed.
        if (adList != null) {
            try {
                for (TencentAdProvider ad : adList) {
                    if (ad.bannerView != null) {
                        ad.bannerView.destroy();
                    }
                }
                adList.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The Up (home) button finishes the activity, and the call still falls through to super
        // for its return value.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
