/*
 * Holds three integer codes for start, center and end alignment.
 */
package com.telvovia.meetingclient.jni.views;

public class JniLayoutGravity {
    public final static int START = 0;
    public final static int CENTER = 1;
    public final static int END = 2;
}
