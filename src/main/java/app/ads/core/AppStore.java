/*
 * Process-wide key-value store reached through one lazily created instance; AdHostConfig writes
 * the latest "LoginResp" into it, and readers fetch it by the same key.
 */
package app.ads.core;

import java.util.HashMap;
import java.util.Map;

/**
 * 进程内的键值存储，例如广告服务器返回的 "LoginResp"。
 */
public class AppStore {
    private static AppStore instance;
    /**
     * Guarded by the instance lock of getValue and setValue; a HashMap keeps null values, so
     * setting null makes getValue return null.
     */
    private final Map<String, Object> values = new HashMap<String, Object>();

    public static synchronized AppStore getInstance() {
        if (instance == null) {
            instance = new AppStore();
        }
        return instance;
    }

    public synchronized Object getValue(String key) {
        return values.get(key);
    }

    public synchronized void setValue(String key, Object value) {
        values.put(key, value);
    }
}
