/* Stand-in for the Umeng push SDK's IUmengCallback: answer of enable/disable (stubs/, not the real SDK). */
package com.umeng.message;

/** Outcome of PushAgent.enable or disable. */
public interface IUmengCallback {
    void onSuccess();

    void onFailure(String s, String s1);
}
