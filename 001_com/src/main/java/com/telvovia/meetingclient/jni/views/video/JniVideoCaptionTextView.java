/*
 * Abstract caption text view tied to one video stream index, 1 by default, whose text subclasses
 * compute in updateText. update() is the single refresh path, reached from construction, stream
 * changes, state restore, resume, and listener callbacks. Those listeners are registered with the
 * meeting client singleton only while the view is attached to a window. With no client available
 * the text is cleared. While updates are suspended every refresh request is dropped, and
 * resumeUpdate() issues one catch-up refresh.
 */
package com.telvovia.meetingclient.jni.views.video;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.telvovia.commonlib.ui.views.AbsViewSavedState;
import com.telvovia.meetingclient.jni.JniAttendeeController;
import com.telvovia.meetingclient.jni.JniMeetingClient;
import com.telvovia.meetingclient.jni.JniVideoController;
import com.telvovia.meetingclient.jni.model.Session;

public abstract class JniVideoCaptionTextView extends TextView {
	/**
	 * Stream index shown by this caption; it is saved and restored through SavedState.
	 */
	private int mStream = 1;
	/**
	 * While true, update() returns without touching the text; only resumeUpdate() clears it.
	 */
	private boolean mIsUpdateSuspended = false;

	//-----------------------------------------------------
	// Constructor
	//
	//-----------------------------------------------------

	public JniVideoCaptionTextView(Context context) {
		super(context);
		init();
	}

	public JniVideoCaptionTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public JniVideoCaptionTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		// Runs before any subclass field initializers, so a subclass's updateText must cope with,
		// or ignore, this first call.
		update();
	}

	//-----------------------------------------------------
	// Attachments
	//
	//-----------------------------------------------------

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Listeners are added here and removed on detach, so events reach the caption only while
		// it is attached to a window.
		JniMeetingClient.Instance.addListener(mJniMeetingClientListener);
		JniMeetingClient.Instance.addVideoControllerListener(mJniVideoControllerListener);
		JniMeetingClient.Instance.addAttendeeControllerListener(mJniAttendeeControllerListener);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		JniMeetingClient.Instance.removeListener(mJniMeetingClientListener);
		JniMeetingClient.Instance.removeVideoControllerListener(mJniVideoControllerListener);
		JniMeetingClient.Instance.removeAttendeeControllerListener(mJniAttendeeControllerListener);
	}

	//-----------------------------------------------------
	// Saved state
	//
	//-----------------------------------------------------

	@Override
	public Parcelable onSaveInstanceState() {
		// Only the stream index is persisted; the text is rebuilt by update() after restore.
		final SavedState savedState = new SavedState(super.onSaveInstanceState());
		savedState.mStream = mStream;
		return savedState;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		// A state not created by this class goes straight to TextView, and mStream keeps its
		// current value.
		if (state instanceof SavedState) {
			final SavedState savedState = (SavedState) state;
			super.onRestoreInstanceState(savedState.getSuperState());
			mStream = savedState.mStream;
		} else {
			super.onRestoreInstanceState(state);
		}
		// The refresh runs in both branches so the text matches whatever stream is now set.
		update();
	}

	//-----------------------------------------------------
	// Params
	//
	//-----------------------------------------------------

	public void setStream(int stream) {
		// An equal value skips the refresh, so repeated calls with the same stream do no work.
		if (mStream != stream) {
			mStream = stream;
			update();
		}
	}

	public int getStream() {
		return mStream;
	}

	//-----------------------------------------------------
	// Suspend/Resume update
	//
	//-----------------------------------------------------

	public void suspendUpdate() {
		// Refresh requests made while suspended are dropped, not queued.
		mIsUpdateSuspended = true;
	}

	public void resumeUpdate() {
		// Refreshes only if a suspension was actually lifted; resuming without a prior suspend
		// does nothing.
		if (mIsUpdateSuspended) {
			mIsUpdateSuspended = false;
			update();
		}
	}

	public boolean isUpdateSuspended() {
		return mIsUpdateSuspended;
	}

	//-----------------------------------------------------
	// Text
	//
	//-----------------------------------------------------

	protected void update() {
		if (!mIsUpdateSuspended) {
			// A null client clears the caption instead of asking the subclass for text.
			final JniMeetingClient jniClient = JniMeetingClient.Instance.get(8);
			if (jniClient != null) {
				updateText(jniClient);
			} else {
				setText(null);
			}
		}
	}

	/**
	 * Called only with a non-null client and only while updates are not suspended; implementations
	 * set the text themselves.
	 */
	protected abstract void updateText(@NonNull JniMeetingClient jniClient);

	//-----------------------------------------------------
	// SavedState
	//
	//-----------------------------------------------------

	private static class SavedState extends AbsViewSavedState {
		private int mStream = 1;

		public SavedState(Parcelable superState) {
			super(superState);
		}

		protected SavedState(Parcel parcel, ClassLoader loader) {
			super(parcel, loader);
			// Reads the stream in the same position writeToParcel writes it, right after the
			// superclass data.
			mStream = parcel.readInt();
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeInt(mStream);
		}

		public static final Parcelable.ClassLoaderCreator<SavedState> CREATOR = new Parcelable.ClassLoaderCreator<SavedState>() {
			@Override
			public SavedState createFromParcel(Parcel source, ClassLoader loader) {
				return new SavedState(source, loader);
			}

			@Override
			public SavedState createFromParcel(Parcel source) {
				// Falls back to this class's own loader when the caller supplies none.
				return createFromParcel(source, SavedState.class.getClassLoader());
			}

			@Override
			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};
	}

	//-----------------------------------------------------
	// JNI
	//
	//-----------------------------------------------------

	private final JniMeetingClient.InstanceListener mJniMeetingClientListener = new JniMeetingClient.InstanceListenerImpl() {
		@Override
		public void onJniMeetingClientCreated(JniMeetingClient client) {
			// Client creation, destruction and state changes all go through the same refresh, so
			// the caption follows client availability.
			JniVideoCaptionTextView.this.update();
		}

		@Override
		public void onJniMeetingClientDestroyed() {
			JniVideoCaptionTextView.this.update();
		}

		@Override
		public void onStateChanged(JniMeetingClient client, int state, int flags) {
			JniVideoCaptionTextView.this.update();
		}
	};

	private final JniVideoController.Listener mJniVideoControllerListener = new JniVideoController.ListenerImpl() {
		@Override
		public void onStateChanged(int state, int flags) {
			// Every video controller callback triggers a full refresh, whatever its arguments.
			JniVideoCaptionTextView.this.update();
		}

		@Override
		public void onStreamsUpdated(int accessibleStreams, int availableStreams) {
			JniVideoCaptionTextView.this.update();
		}

		@Override
		public void onStreamSessionsUpdated() {
			JniVideoCaptionTextView.this.update();
		}

		@Override
		public void onLockedSessionsUpdated() {
			JniVideoCaptionTextView.this.update();
		}
	};

	private final JniAttendeeController.Listener mJniAttendeeControllerListener = new JniAttendeeController.ListenerImpl() {
		@Override
		public void onAttendeeAction(Session session, int action, int actionValue) {
			// Actions 0, 1 and 2 refresh only when actionValue shares a bit with 0x22, and all
			// other actions are ignored. For example, 0x02 & 0x22 is 0x02, so it refreshes, while
			// 0x04 & 0x22 is 0, so it does not.
			switch (action) {
				case 0:
				case 1:
				case 2:
					// Only refresh when the action touches the flags the caption depends on
					if ((actionValue & 0x22) != 0) {
						JniVideoCaptionTextView.this.update();
					}
					break;

				default:
					break;
			}
		}
	};

}
