/*
 * Makes the views for video feed tiles; the adapter calls it once per new view holder.
 */
package com.telvovia.meetingclient.jni.views.video.feed.layouts.scrollable;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

public interface JniVideoFeedItemsFactory<Item extends View & JniVideoFeedItem> {
    @NonNull
    Item createFeedItem(final Context context);
}
