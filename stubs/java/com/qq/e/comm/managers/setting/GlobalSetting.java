/* Stand-in for the GDT SDK's GlobalSetting: takes the store channel, which no stand-in uses (stubs/, not the real SDK). */
package com.qq.e.comm.managers.setting;

public final class GlobalSetting {
    private GlobalSetting() {
    }

    public static void setChannel(int value) {
    }
}
