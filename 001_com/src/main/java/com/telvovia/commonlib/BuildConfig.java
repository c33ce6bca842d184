package com.telvovia.commonlib;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.telvovia.commonlib";
  public static final String BUILD_TYPE = "release";
}
