/* Stand-in for the Umeng push SDK's IUmengRegisterCallback: answer of register (stubs/, not the real SDK). */
package com.umeng.message;

/** Outcome of PushAgent.register. */
public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String s, String s1);
}
