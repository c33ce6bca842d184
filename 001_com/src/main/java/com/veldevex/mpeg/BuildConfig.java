package com.veldevex.mpeg;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.veldevex.mpeg";
  public static final String BUILD_TYPE = "release";
}
