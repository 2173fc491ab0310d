/*
 * Tests MainApplication's start-up and storage: the values it sets from the manifest, that push
 * and ads start only after "isFirst" is false, and objects kept in private files.
 * pushAndAdsStartOnlyOnceIsFirstIsFalse calls onCreate again by hand to rerun start-up with
 * different preferences. saveUserInfo and loadObject share the "userInfo" file, and isLogin
 * follows what was last saved there.
 */
package com.cyvovik.magazine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import com.cyvovik.magazine.bean.UserBean;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import app.common.core.util.AdHostConfig;
import app.constants2.ChannelConfig;
import app.support.LogUtil;
import app.util.DefaultSpUtil;

/** The application's start-up, as Robolectric runs it from the manifest before each test. */
@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {
    private final MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();

    @Test
    public void startSetsLoggingChannelAnalyticsAndShareFromTheManifest() {
        // The debug flag is copied into both LogUtil and UMConfigure logging.
        assertEquals(MainApplication.isDebug(), LogUtil.debugEnabled);
        assertEquals("official", ChannelConfig.channel);
        assertEquals("official", UMConfigure.channel);
        assertEquals(MainApplication.isDebug(), UMConfigure.logEnabled);
        assertEquals("com.cyvovik.magazine.fileprovider", PlatformConfig.wxFileProvider);
        assertEquals("official", app.getMetaData("UMENG_CHANNEL"));
        assertNull(app.getMetaData("NO_SUCH_KEY"));
        // The version code 42 and name 3.0.12 are the build's values; UpdateDialogTest relies on
        // the same 42.
        assertEquals(42, app.getVersionCode());
        assertEquals("3.0.12", app.getVersionName());
    }

    @Test
    public void pushAndAdsStartOnlyOnceIsFirstIsFalse() {
        String host = AdHostConfig.getHost();
        // a host that refuses at once, so the ad login fails without leaving state behind
        DefaultSpUtil.putDefaultString(app, "geekappad_host", "http://127.0.0.1:1/");
        // An empty host means ads have not started, so a non-empty host later shows that they did.
        AdHostConfig.init(app, "");
        try {
            // "isFirst" is not stored yet, so this run must store no push token and leave the host
            // empty.
            app.onCreate();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("", DefaultSpUtil.getDefaultString(app, "key_push_token", ""));
            assertEquals("", AdHostConfig.getHost());

            PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("isFirst", false).apply();
            // With "isFirst" false, the rerun registers push, stores a token and reads the ad host
            // from the "geekappad_host" preference.
            app.onCreate();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(DefaultSpUtil.getDefaultString(app, "key_push_token", "").isEmpty());
            assertEquals("http://127.0.0.1:1/", AdHostConfig.getHost());
        } finally {
            // Puts the host back even when an assertion above fails.
            AdHostConfig.init(app, host);
        }
    }

    @Test
    public void objectsAreKeptInPrivateFilesAnIncompatibleOneIsDroppedAndANullUserLogsOut() throws Exception {
        // Nothing saved yet gives null.
        assertNull(app.loadObject("userInfo"));
        UserBean user = new UserBean();
        user.auth_key = "k1";
        user.name = "张三";
        app.saveUserInfo(user);
        assertEquals("张三", ((UserBean) app.loadObject("userInfo")).name);
        assertTrue(app.isLogin());
        // Saving null logs the user out.
        app.saveUserInfo(null);
        assertFalse(app.isLogin());

        // the same class written with another serialVersionUID
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(user);
        byte[] b = bytes.toByteArray();
        String name = UserBean.class.getName();
        // ISO_8859_1 maps each byte to one char, so the index found is a byte offset. In Java
        // serialization the class name in the stream is followed by its 8-byte serialVersionUID,
        // so flipping the lowest bit of the next byte changes that id and reading the object
        // fails.
        b[new String(b, StandardCharsets.ISO_8859_1).indexOf(name) + name.length()] ^= 1;
        // Mode 0 is Context.MODE_PRIVATE, the same private file that saveUserInfo writes.
        try (OutputStream out = app.openFileOutput("userInfo", 0)) {
            out.write(b);
        }
        assertNull(app.loadObject("userInfo"));
        // A file that can no longer be read is deleted as well as giving null.
        assertFalse(app.getFileStreamPath("userInfo").exists());
    }
}
