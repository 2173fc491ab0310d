package app.config;

/**
 * Build 配置常量
 */
public final class AppConfig {
    /** 是否为 debug 构建 */
    public static final boolean DEBUG = false;

    /** 应用包名 */
    public static final String APPLICATION_ID = "cn.sampleapp.umengsharecn";

    /** 构建类型 */
    public static final String BUILD_TYPE = "release";
}
