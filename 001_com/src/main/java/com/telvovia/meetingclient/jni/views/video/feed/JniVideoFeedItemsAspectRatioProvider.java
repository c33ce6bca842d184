package com.telvovia.meetingclient.jni.views.video.feed;

import android.content.Context;

/**
 * Tells a video feed layout the aspect ratio (width / height) its items should have.
 */
public interface JniVideoFeedItemsAspectRatioProvider {

    /**
     * @param orientation LinearLayout.HORIZONTAL or VERTICAL: the direction the feed runs in.
     * @param itemWidth The item width along a horizontal feed, else 0.
     * @param itemHeight The item height along a vertical feed, else 0.
     * @return The aspect ratio, or NaN to keep the layout's own.
     */
    float getVideoFeedItemsAspectRatio(Context context, int orientation, int itemWidth, int itemHeight);
}
