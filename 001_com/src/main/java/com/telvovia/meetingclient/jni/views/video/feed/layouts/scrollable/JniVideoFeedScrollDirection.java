/*
 * Int constants for the direction states the video feed stores and compares.
 */
package com.telvovia.meetingclient.jni.views.video.feed.layouts.scrollable;

public class JniVideoFeedScrollDirection {
    public static final int UNKNOWN = 0;
    public static final int FORWARD = 1;
    public static final int BACKWARD = 2;
}
