package com.calsaro.videotoimages.videotoimageconverter;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.calsaro.videotoimages.videotoimageconverter";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.4";
  public static final int VERSION_CODE = 5;
}
