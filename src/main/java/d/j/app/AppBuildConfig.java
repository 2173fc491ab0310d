package d.j.app;

/**
 * 构建配置常量。
 */
public final class AppBuildConfig {

    /**
     * 是否为调试版本。
     */
    public static final boolean debug = false;

    /**
     * 编译类型。
     */
    public static final String buildType = "release";

    /**
     * 编译类型后缀名。
     */
    public static final String suffix = "";
    /**
     * 编译的版本号。
     */
    public static final int buildNumber = 42;

    /**
     * 版本名称。
     */
    public static final String versionName = "3.0.12";

}
