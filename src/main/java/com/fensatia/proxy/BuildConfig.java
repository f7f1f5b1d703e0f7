package com.fensatia.proxy;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.fensatia.proxy";
  public static final String BUILD_TYPE = "debug";
}
