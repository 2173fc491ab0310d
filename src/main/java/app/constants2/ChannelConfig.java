package app.constants2;

import java.util.Arrays;

/**
 * 渠道名
 *
 */
public class ChannelConfig {
    /**
     * Set at startup by MainApplication from the manifest meta-data UMENG_CHANNEL; every read of
     * isSpecialChannel depends on it being assigned first.
     */
    public static String channel = ""; // 渠道
    public static final String specialChannels = "huawei,yingyongbao";  // 华为、应用宝


    /**
     * 是否是特殊渠道（华为、应用宝）
     */
    public static boolean isSpecialChannel() {
        // A lookup in the comma-separated list: only a whole name counts, while null is rejected
        // first.
        return channel != null && Arrays.asList(specialChannels.split(",")).contains(channel);
    }




    public static boolean autoLoginEnabled = true; // 是否自动登陆

    /**
     * 平台名称
     */
    public static String platform = "android";

    /**
     * 校验用正则：邮箱、手机号、密码
     */
    public static String emailPattern = "^[\\w-]+(\\.[\\w-]+)*@[\\w-]+(\\.[\\w-]+)+$";
    /**
     * Has no anchors, so whether partial input passes depends on whether the caller uses full or
     * partial matching.
     */
    public static String phonePattern = "1[0-9]{10}";
    /**
     * Letters and digits only; length must be 6 to 18.
     */
    public static String passwordPattern = "[0-9a-zA-Z]{6,18}";

    /**
     * SP存储的相关KEY
     */
    public static final String keyAutoLogin = "key_auto_login"; // 是否自动登陆标识字段
    public static final String keyUsername = "key_username"; // 用户名称
    public static final String keyPassword = "key_pwd"; // 用户密码
    public static final String keyIsPush = "key_is_push"; // 用户推送开关标识
    public static final String keyPushToken = "key_push_token"; // 用户PushToken

}
