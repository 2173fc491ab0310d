/* Replacement for xUtils' Callback: CommonCallback and CancelledException (stubs/, not the real library). */
package org.xutils.common;

/** Callback types of a request. */
public interface Callback {

    /**
     * Result of one request, delivered on the main looper: onSuccess or onError, then onFinished.
     * It extends Callback so that implementations can name CancelledException unqualified.
     */
    interface CommonCallback<T> extends Callback {
        void onSuccess(T result);

        void onError(Throwable ex, boolean isOnCallback);

        void onCancelled(CancelledException cex);

        void onFinished();
    }

    /** Says a request was cancelled. */
    class CancelledException extends RuntimeException {
        public CancelledException(String detailMessage) {
            super(detailMessage);
        }
    }
}
