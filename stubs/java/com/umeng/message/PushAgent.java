/* Stand-in for the Umeng push SDK's PushAgent: a per-install device token and an on/off switch (stubs/, not the real SDK). */
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Push registration. The device token is made once per install and kept, with the enabled
 * switch, in this stand-in's own preferences file. Answers come on the main looper.
 */
public class PushAgent {

    private static final String PREFS = "umeng_push_standin";
    private static final String KEY_TOKEN = "device_token";
    private static final String KEY_ENABLED = "enabled";

    private static PushAgent instance;

    private final Context context;
    private String resourcePackageName;

    private PushAgent(Context context) {
        this.context = context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new PushAgent(app);
        }
        return instance;
    }

    /** Remembers the package holding the notification resources. */
    public void setResourcePackageName(String packageName) {
        resourcePackageName = packageName;
    }

    /** Answers onSuccess with this install's device token. */
    public void register(final IUmengRegisterCallback callback) {
        final String token = deviceToken();
        // This never answers onFailure and makes no network call; Umeng's register reaches its
        // servers and can fail.
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(token);
            }
        });
    }

    /** Turns push on and answers onSuccess. */
    public void enable(IUmengCallback callback) {
        setEnabled(true, callback);
    }

    /** Turns push off and answers onSuccess. */
    public void disable(IUmengCallback callback) {
        setEnabled(false, callback);
    }

    /** Whether push is on (it is until disable is called). */
    public boolean isEnabled() {
        return prefs().getBoolean(KEY_ENABLED, true);
    }

    /**
     * This always answers onSuccess; Umeng's enable and disable can answer onFailure.
     */
    private void setEnabled(boolean enabled, final IUmengCallback callback) {
        prefs().edit().putBoolean(KEY_ENABLED, enabled).apply();
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    private synchronized String deviceToken() {
        String token = prefs().getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs().edit().putString(KEY_TOKEN, token).apply();
        }
        return token;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
