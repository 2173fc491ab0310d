/*
 * Login screen: checks the account and password locally, then asks the server for a timestamp and,
 * once it arrives, sends the login with it. Two Handlers carry the chain on the main thread. The
 * first reply starts the login call; the second saves the user, binds the stored push token if
 * there is one, and closes the screen. The progress dialog is shown before the first request and
 * dismissed when the login answers or the timestamp request fails.
 */
package com.cyvovik.magazine.activitys;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import cn.seltelor.ad.models.BaseResp;
import cn.seltelor.widgets.ClearEditText;

import com.cyvovik.magazine.MainApplication;
import com.cyvovik.magazine.R;
import com.cyvovik.magazine.bean.UserResp;

import app.constants2.ChannelConfig;
import app.constants2.StatusCodes;
import app.util.DefaultSpUtil;
import d.j.app.network.BusinessApi;
import d.j.app.ui.BaseAdActivity;

/**
 * 登录界面：手机号或邮箱加密码登录。
 */
public class LoginActivity extends BaseAdActivity {

    private ClearEditText accountEdit;
    private ClearEditText passwordEdit;
    /**
     * Kept in fields because the login call is made later from the timestamp handler, which needs
     * the values read when the button was pressed.
     */
    private String account;
    private String password;

    /**
     * 服务器时间戳返回后再登录。
     */
    private Handler timestampHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if (msg.what == StatusCodes.statusOk) {
                if (msg.obj != null) {
                    BaseResp resp = (BaseResp) msg.obj;
                    if (resp.getRet() == StatusCodes.statusOk) {
                        // resp.result from the timestamp reply is passed as the last argument of
                        // the login call.
                        BusinessApi.login(loginHandler, account, password, resp.result);
                    } else {
                        dismissProgress();
                        showToast(resp.getMsg());
                    }
                }
            } else if (msg.what == StatusCodes.statusServerError) {
                dismissProgress();
                if (msg.obj != null) {
                    showToast(msg.obj.toString());
                }
            }
            // Returning false lets the Handler's own handleMessage run too; it does nothing here
            // because none is overridden.
            return false;
        }
    });

    private Handler loginHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // Dismissed first so the dialog closes whatever the outcome.
            dismissProgress();
            if (msg.what == StatusCodes.statusOk) {
                if (msg.obj != null) {
                    UserResp resp = (UserResp) msg.obj;
                    if (resp.getRet() == StatusCodes.statusOk) {
                        // The user is saved before the screen closes.
                        MainApplication.getInstance().saveUserInfo(resp.user);
                        // An empty token means no push token has been stored yet, and binding is
                        // skipped.
                        String token = DefaultSpUtil.getDefaultString(getApplicationContext(), ChannelConfig.keyPushToken, "");
                        if (!TextUtils.isEmpty(token)) {
                            // A plain Handler without a callback, so the bind result is not acted
                            // on.
                            BusinessApi.bindPush(new Handler(), resp.user.getAuth_key(), token);
                        }
                        finish();
                    } else {
                        showToast(resp.getMsg());
                    }
                }
            } else if (msg.what == StatusCodes.statusServerError) {
                if (msg.obj != null) {
                    showToast(msg.obj.toString());
                }
            }
            return false;
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.login);
        accountEdit = findViewById(R.id.account);
        passwordEdit = findViewById(R.id.password);
        findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login();
            }
        });
    }

    private void login() {
        account = accountEdit.getText().toString().trim();
        password = passwordEdit.getText().toString();
        // The account is trimmed before matching but the password is not, so surrounding spaces
        // count against the password pattern.
        if (!account.matches(ChannelConfig.phonePattern) && !account.matches(ChannelConfig.emailPattern)) {
            accountEdit.startShake();
            showToast("请输入正确的手机号或邮箱");
            return;
        }
        if (!password.matches(ChannelConfig.passwordPattern)) {
            passwordEdit.startShake();
            showToast("密码为6-18位字母或数字");
            return;
        }
        showProgress();
        // The login itself is sent from timestampHandler once the timestamp reply arrives.
        BusinessApi.getTimestamp(timestampHandler);
    }
}
