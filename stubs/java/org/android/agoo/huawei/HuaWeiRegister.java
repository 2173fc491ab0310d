/* Stand-in for Umeng's Huawei push channel HuaWeiRegister: only records that it was asked to register (stubs/, not the real SDK). */
package org.android.agoo.huawei;

import android.app.Application;

/** Huawei push channel registration. */
public class HuaWeiRegister {

    /** How many times register has been called in this process. */
    public static int registerCount;

    private HuaWeiRegister() {
    }

    /**
     * This only counts calls; the real one registers with Huawei's push service.
     */
    public static void register(Application application) {
        registerCount++;
    }
}
