package com.telvovia.meetingclient.jni.views.video.feed.layouts.scrollable;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Linear layout manager of the video feed whose scrolling can be switched off, e.g. while the
 * feed shows a fixed set of streams.
 */
public class JniVideoFeedLayoutManager extends LinearLayoutManager {

    private boolean mIsScrollEnabled = true;

    public JniVideoFeedLayoutManager(final Context context) {
        super(context);
    }

    public void setScrollEnabled(final boolean enabled) {
        mIsScrollEnabled = enabled;
    }

    public boolean isScrollEnabled() {
        return mIsScrollEnabled;
    }

    @Override
    public boolean canScrollHorizontally() {
        return mIsScrollEnabled && super.canScrollHorizontally();
    }

    @Override
    public boolean canScrollVertically() {
        return mIsScrollEnabled && super.canScrollVertically();
    }
}
