/*
 * Builds a new slot view for each allowed supported stream whenever the fixed feed layout rebuilds
 * its children.
 */
package com.telvovia.meetingclient.jni.views.video.feed.layouts.fixed;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

public interface JniVideoFeedItemsFactory<Item extends View & JniVideoFeedItem> {
    @NonNull
    Item createFeedItem(Context context);
}
