/*
 * Contract for a video feed view, into which the adapter pushes orientation, stream flag and one
 * of three states on each bind.
 */
package com.telvovia.meetingclient.jni.views.video.feed.layouts.scrollable;

/**
 * Video Feed interface
 */

public interface JniVideoFeedItem {

    int STATE_REGULAR = 0;
    int STATE_APPEARING = 1;
    int STATE_DISAPPEARING = 2;

    void setVideoFeedOrientation(int orientation);
    void setVideoFeedItemStream(int stream);
    void setVideoFeedItemState(int state);
}
