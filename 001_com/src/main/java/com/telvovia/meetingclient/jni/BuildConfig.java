package com.telvovia.meetingclient.jni;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.telvovia.meetingclient.jni";
    public static final String BUILD_TYPE = "release";
}
