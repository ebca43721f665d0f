package cc.velleza.zhongxing.oldmanwatch;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "cc.velleza.zhongxing.oldmanwatch";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "mainBase";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "v1.0.2";

  public static final String ForgetPassword_MinVersion = "v1.0.0";
  public static final String Apk_Alias = "OldManWatch";

}
