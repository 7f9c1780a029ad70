package com.alrodor.alrodor;

public final class BuildConfig {
  public static final String FLAVOR = "应用宝";
  public static final String VERSION_NAME = "2.9";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
  public static final int VERSION_CODE = 29;
  public static final String APPLICATION_ID = "com.alrodor.alrodor";
}
