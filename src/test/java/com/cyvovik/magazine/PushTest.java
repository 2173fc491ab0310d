/*
 * Tests MainApplication.initUmengPush and setPushEnabled against the StubServer: the device token
 * is stored under "key_push_token", bound to the account through the server once logged in, and
 * cleared with push disabled when "key_is_push" is false. HuaWeiRegister.registerCount is read
 * before each run, so each test counts its own initUmengPush calls by the increase.
 */
package com.cyvovik.magazine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.cyvovik.magazine.activitys.LoginActivityTest;
import com.umeng.message.PushAgent;

import org.android.agoo.huawei.HuaWeiRegister;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.util.DefaultSpUtil;
import server.StubServer;

/** Push: MainApplication.initUmengPush and setPushEnabled with the push stand-in and the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private StubServer server;
    private final MainApplication app = MainApplication.getInstance();

    @Before
    public void setUp() {
        server = Backend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String storedToken() {
        return DefaultSpUtil.getDefaultString(app, "key_push_token", null);
    }

    @Test
    public void pushOnStoresTheTokenAndBindsItOnceLoggedIn() {
        int vendor = HuaWeiRegister.registerCount;
        app.initUmengPush();
        // The token arrives asynchronously, so the test waits until it is stored.
        Backend.await(() -> storedToken() != null);
        // this install's token, as the push SDK gave it
        assertEquals(app.getSharedPreferences("umeng_push_standin", Context.MODE_PRIVATE).getString("device_token", null), storedToken());
        // Logged out, the token is stored but not bound to any account.
        assertNull(server.lastParams("bc/api/bindPush"));

        LoginActivityTest.logIn("13800000001", "abc123456");
        // Rerunning after login binds the stored token to the account on the server.
        app.initUmengPush();
        Backend.await(() -> server.pushIdOf("13800000001") != null);
        assertEquals(storedToken(), server.pushIdOf("13800000001"));
        // Two initUmengPush calls raise the count by two, one per call.
        assertEquals(vendor + 2, HuaWeiRegister.registerCount);
    }

    @Test
    public void pushOffClearsTheTokenAndDisablesPush() {
        // A stored old token and push switched off: initUmengPush clears the token to an empty
        // string and disables PushAgent.
        DefaultSpUtil.putDefaultString(app, "key_push_token", "tok-old");
        DefaultSpUtil.putDefaultBoolean(app, "key_is_push", false);
        int vendor = HuaWeiRegister.registerCount;
        app.initUmengPush();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", storedToken());
        assertFalse(PushAgent.getInstance(app).isEnabled());
        // The count still goes up by one even though push stays off.
        assertEquals(vendor + 1, HuaWeiRegister.registerCount);
    }

    @Test
    public void setPushEnabledRebindsTheStoredTokenWhenLoggedIn() {
        LoginActivityTest.logIn("lisi@mail.example", "Lisi2024");
        DefaultSpUtil.putDefaultString(app, "key_push_token", "tok-7");
        // Turning push off disables PushAgent and leaves no push id for the account on the server.
        app.setPushEnabled(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PushAgent.getInstance(app).isEnabled());
        assertNull(server.pushIdOf("lisi@mail.example"));

        // Turning push back on binds the stored tok-7 to the logged-in account.
        app.setPushEnabled(true);
        Backend.await(() -> "tok-7".equals(server.pushIdOf("lisi@mail.example")));
        assertTrue(PushAgent.getInstance(app).isEnabled());
    }
}
