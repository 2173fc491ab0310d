/*
 * Drives LoginActivity against a StubServer that Backend starts before each test and that is
 * stopped after it. The tests fill in the account and password fields, click login, then check the
 * shake animations, toasts, state held by the server and whether the activity finishes. logIn is
 * shared with other test classes to get a logged-in user without going through the screen.
 */
package com.cyvovik.magazine.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import com.cyvovik.magazine.Backend;
import com.cyvovik.magazine.MainApplication;
import com.cyvovik.magazine.R;
import com.cyvovik.magazine.bean.UserResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import app.util.DefaultSpUtil;
import d.j.app.network.BusinessApi;
import server.StubServer;

/** The login screen against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * A fresh server for each test, stopped in tearDown.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = Backend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Logs the user in as LoginActivity does (the reply's user saved), for the screens that need it. */
    public static String logIn(String regName, String passwd) {
        // Collects the API callback; the reply object is taken from what the inbox receives.
        Backend.Inbox inbox = new Backend.Inbox();
        // The current time in milliseconds is passed as a string for the last argument.
        BusinessApi.login(inbox, regName, passwd, "" + System.currentTimeMillis());
        UserResp resp = (UserResp) inbox.await(1).obj;
        MainApplication.getInstance().saveUserInfo(resp.user);
        return resp.user.getAuth_key();
    }

    private static LoginActivity submit(String account, String password) {
        // Each call builds a new activity, so earlier field state and animations do not carry
        // over.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.account)).setText(account);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.login).performClick();
        return activity;
    }

    @Test
    public void badAccountOrPasswordShakesTheFieldAndSendsNothing() {
        // The paused executor holds AsyncTasks in a queue instead of running them, so
        // hasQueuedTasks can show whether any request was started.
        PausedExecutorService requests = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(requests);
        // whole-string match: a phone number with a digit more is no account
        LoginActivity activity = submit("138000000011", "abc123456");
        assertTrue(activity.findViewById(R.id.account).getAnimation() instanceof TranslateAnimation);
        // Only the field that fails validation gets the shake animation.
        assertNull(activity.findViewById(R.id.password).getAnimation());
        assertEquals("请输入正确的手机号或邮箱", ShadowToast.getTextOfLatestToast());

        activity = submit("lisi@mail.example", "abc12");
        assertNull(activity.findViewById(R.id.account).getAnimation());
        assertTrue(activity.findViewById(R.id.password).getAnimation() instanceof TranslateAnimation);
        assertEquals("密码为6-18位字母或数字", ShadowToast.getTextOfLatestToast());
        // Neither rejected submission queued a request.
        assertFalse(requests.hasQueuedTasks());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void loginSavesTheUserBindsTheStoredPushTokenAndFinishes() {
        // The stored push token must reach the server after login, so the test waits until the
        // server records it for this account.
        DefaultSpUtil.putDefaultString(MainApplication.getInstance(), "key_push_token", "tok-login");
        LoginActivity activity = submit("13800000001", "abc123456");
        Backend.await(() -> server.pushIdOf("13800000001") != null);
        assertTrue(activity.isFinishing());
        assertTrue(MainApplication.getInstance().isLogin());
        String key = MainApplication.getInstance().getUserInfo().getAuth_key();
        assertTrue(server.isLoggedIn(key));
        // Login also calls the timestamp endpoint.
        assertNotNull(server.lastParams("bc/api/getTimestamp"));
        assertEquals("tok-login", server.pushIdOf("13800000001"));
    }

    @Test
    public void wrongPasswordOrNoServerToastsAndStays() {
        LoginActivity activity = submit("lisi@mail.example", "Wrong2024");
        Backend.await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertFalse(MainApplication.getInstance().isLogin());

        // With the server gone, the same click fails to connect, and the exception's class name is
        // toasted.
        server.stop();
        activity.findViewById(R.id.login).performClick();
        Backend.await(() -> "java.net.ConnectException".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }
}
