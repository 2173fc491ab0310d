package com.cyvovik.magazine;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.StubServer;

/**
 * The tests' one helper: starts the server replacement and points the app at it through the JVM's
 * proxy properties, waits for background work, and collects what reaches a handler.
 */
public final class Backend {
    private Backend() {
    }

    public static StubServer start() {
        StubServer server = StubServer.start();
        // The app's plain-http traffic goes to the stub over loopback, so hosts in the URLs never
        // need to resolve. No https proxy is set.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.port());
        return server;
    }

    /** Runs the main looper until done holds, giving background threads their time. */
    public static void await(BooleanSupplier done) {
        // The loop runs at most 1000 rounds of about 10 ms, so the wait gives up after roughly ten
        // seconds.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            // Results arrive as main-looper tasks, which only run when the looper is idled.
            shadowOf(Looper.getMainLooper()).idle();
            if (!done.getAsBoolean()) {
                Thread.yield();
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
        // A final idle handles anything posted during the last round before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("background work did not finish", done.getAsBoolean());
    }

    /** A handler on the main looper that keeps every message it gets. */
    public static class Inbox extends Handler {
        public final List<Message> messages = new ArrayList<Message>();

        public Inbox() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            // The message is copied because the looper recycles the original after handleMessage
            // returns.
            messages.add(Message.obtain(msg));
        }

        /** Waits for the n-th message and returns it. */
        public Message await(int n) {
            // n counts from 1.
            Backend.await(() -> messages.size() >= n);
            return messages.get(n - 1);
        }
    }
}
