/* Stand-in for the GDT SDK's GlobalSetting: keeps the store channel it is given (stubs/, not the real SDK). */
package com.qq.e.comm.managers.setting;

public final class GlobalSetting {
    /** 0 until setChannel is called. */
    private static int channel;

    private GlobalSetting() {
    }

    public static void setChannel(int value) {
        channel = value;
    }

    /** The channel last set, for tests to read. */
    public static int getChannel() {
        return channel;
    }
}
