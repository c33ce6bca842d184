/*
 * Same logic as the primary caption, but shows the attendee's secondary identifier for the chosen
 * stream. Text is cleared when the stream has no attendee, no session, or a service session, and
 * all refresh triggers come from the base class.
 */
package com.telvovia.meetingclient.jni.views.video;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.telvovia.meetingclient.jni.JniMeetingClient;
import com.telvovia.meetingclient.jni.model.Attendee;
import com.telvovia.meetingclient.jni.model.Session;

public class JniVideoCaptionSecondaryTextView extends JniVideoCaptionTextView {
	/**
	 * Stays false during the base constructor's call to update(), since field initializers here
	 * run only after super() returns. The guard in updateText skips that premature call, and
	 * init() then does the first refresh.
	 */
	private boolean mIsInitialized = false;

	//-----------------------------------------------------
	// Constructor
	//
	//-----------------------------------------------------

	public JniVideoCaptionSecondaryTextView(Context context) {
		super(context);
		init();
	}

	public JniVideoCaptionSecondaryTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public JniVideoCaptionSecondaryTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		mIsInitialized = true;
		update();
	}

	//-----------------------------------------------------
	// Text
	//
	//-----------------------------------------------------

	@Override
	protected void updateText(@NonNull JniMeetingClient jniClient) {
		if (mIsInitialized) {
			final Attendee attendee = jniClient.getJniVideoController().getStreamAttendee(getStream());
			final Session streamSession = jniClient.getJniVideoController().getStreamSession(getStream());
			// A service session, or a missing attendee or session, falls through to setText(null),
			// so the caption goes empty instead of keeping an old name.
			if (attendee != null && streamSession != null && !streamSession.isService()) {
				setText(attendee.getUISecondaryIdentifier());
			} else {
				setText(null);
			}
		}
	}
}
