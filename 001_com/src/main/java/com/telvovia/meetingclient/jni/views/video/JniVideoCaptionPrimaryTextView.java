/*
 * Shows the primary identifier of the attendee on the base view's chosen stream. It clears the
 * text when that stream has no attendee, no session, or a service session. When to refresh is
 * decided entirely by the base class.
 */
package com.telvovia.meetingclient.jni.views.video;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.telvovia.meetingclient.jni.JniMeetingClient;
import com.telvovia.meetingclient.jni.model.Attendee;
import com.telvovia.meetingclient.jni.model.Session;

public class JniVideoCaptionPrimaryTextView extends JniVideoCaptionTextView {
	/**
	 * Still false while the base constructor runs its own update(), because this initializer runs
	 * only after super() returns. That early updateText call is therefore skipped, and init()
	 * performs the first real refresh.
	 */
	private boolean mIsInitialized = false;

	//-----------------------------------------------------
	// Constructor
	//
	//-----------------------------------------------------

	public JniVideoCaptionPrimaryTextView(Context context) {
		super(context);
		init();
	}

	public JniVideoCaptionPrimaryTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public JniVideoCaptionPrimaryTextView(Context context, AttributeSet attrs, int defStyleAttr) {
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
			// Both lookups use the current stream index; a null from either one clears the caption
			// rather than showing stale text.
			if (attendee != null && streamSession != null && !streamSession.isService()) {
				setText(attendee.getUIPrimaryIdentifier());
			} else {
				setText(null);
			}
		}
	}
}
