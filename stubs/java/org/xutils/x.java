/* Replacement for xUtils' entry class x: Ext.init/setDebug and http() (stubs/, not the real library). */
package org.xutils;

import android.app.Application;

import org.xutils.http.HttpManager;

/**
 * Entry point: {@link Ext} takes the debug switch, {@link #http()} gives
 * the HTTP client.
 */
public final class x {

    private static final HttpManager HTTP = new HttpManager();

    private x() {
    }

    /** The HTTP client; requests run on a background thread, callbacks on the main looper. */
    public static HttpManager http() {
        return HTTP;
    }

    /** Start-up settings. */
    public static final class Ext {

        private Ext() {
        }

        /** Nothing to keep: the HTTP client needs no application. */
        public static void init(Application application) {
        }

        /** With debug on, each request is logged. */
        public static void setDebug(boolean debug) {
            HttpManager.debug = debug;
        }
    }
}
