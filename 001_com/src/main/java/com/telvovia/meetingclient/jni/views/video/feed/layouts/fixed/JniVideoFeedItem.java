/*
 * Lets a feed slot view take the feed orientation and carry a stream flag.
 */
package com.telvovia.meetingclient.jni.views.video.feed.layouts.fixed;

public interface JniVideoFeedItem {
    void setVideoFeedOrientation(int orientation);
    void setVideoFeedItemStream(int stream);
    int getVideoFeedItemStream();
}
