/*
 * Shows a caption for one video stream number, with the text itself built by subclasses in
 * updateText from the meeting client. Every refresh goes through update, which is called on
 * construction, on a stream change, after state restore, on resume, and from three listeners for
 * meeting-client, video-controller and attendee events. The listeners are registered only while
 * the view is attached to a window. Two pieces of state drive it: the chosen stream, which is
 * saved and restored with the view, and a suspend flag that makes update do nothing until
 * resumeUpdate runs.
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

/**
 * Subclasses only have to implement updateText; they can read the chosen stream through getStream.
 */
public abstract class JniVideoCaptionTextView extends TextView {

    /**
     * Starts at 0 and is copied into SavedState, so it survives view state save and restore.
     */
    private int mStream = 0;
    /**
     * While true, update returns without touching the text. It is not saved with the view state,
     * so a restored view starts unsuspended.
     */
    private boolean mIsUpdateSuspended = false;

    //**********************************************************************************************
    // Initialization
    //**********************************************************************************************
    public JniVideoCaptionTextView(final Context context) {
        super(context);
        init();
    }

    public JniVideoCaptionTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public JniVideoCaptionTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Fills the text as soon as the view is built; no listeners are registered yet at this
        // point.
        update();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each registration here is undone in onDetachedFromWindow, so callbacks reach the view
        // only while it is attached.
        JniMeetingClient.Instance.addListener(mJniMeetingClientListener);
        JniMeetingClient.Instance.addVideoControllerListener(mJniVideoControllerListener);
        JniMeetingClient.Instance.addAttendeeControllerListener(mJniAttendeeControllerListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes exactly the three listener objects added in onAttachedToWindow; the fields are
        // final, so the same instances are passed both times.
        JniMeetingClient.Instance.removeListener(mJniMeetingClientListener);
        JniMeetingClient.Instance.removeVideoControllerListener(mJniVideoControllerListener);
        JniMeetingClient.Instance.removeAttendeeControllerListener(mJniAttendeeControllerListener);
    }

    //**********************************************************************************************
    // Save/restore instance state
    //**********************************************************************************************
    @Override
    public Parcelable onSaveInstanceState() {
        // Only the stream goes into the saved state; the text is rebuilt by update after restore.
        final SavedState savedState = new SavedState(super.onSaveInstanceState());
        savedState.mStream = mStream;
        return savedState;
    }

    @Override
    public void onRestoreInstanceState(final Parcelable state) {
        // A state of another type is passed straight to TextView, and mStream keeps its current
        // value.
        if (state instanceof SavedState) {
            final SavedState savedState = (SavedState) state;
            super.onRestoreInstanceState(savedState.getSuperState());
            mStream = savedState.mStream;
        } else {
            super.onRestoreInstanceState(state);
        }
        // Runs in both branches, so the text always matches the restored stream unless updates are
        // suspended.
        update();
    }

    //**********************************************************************************************
    // Attributes
    //**********************************************************************************************
    public void setStream(final int stream) {
        // Setting the same stream again does not trigger a refresh.
        if (mStream != stream) {
            mStream = stream;
            update();
        }
    }

    public int getStream() {
        return mStream;
    }

    //**********************************************************************************************
    // Update
    //**********************************************************************************************
    public void suspendUpdate() {
        mIsUpdateSuspended = true;
    }

    public void resumeUpdate() {
        // A stream change made while suspended is applied here. For example, suspendUpdate, then
        // setStream(3), leaves the old text; resumeUpdate then redraws once, for stream 3.
        if (mIsUpdateSuspended) {
            mIsUpdateSuspended = false;
            update();
        }
    }

    public boolean isUpdateSuspended() {
        return mIsUpdateSuspended;
    }

    protected void update() {
        if (!mIsUpdateSuspended) {
            // When getForState gives no client for STATE_MEETING, the text is cleared instead of
            // calling updateText.
            final JniMeetingClient jniClient = JniMeetingClient.Instance.getForState(JniMeetingClient.STATE_MEETING);
            if (jniClient != null) {
                updateText(jniClient);
            } else {
                setText(null);
            }
        }
    }

    /**
     * Called only from update, only while updates are not suspended, and always with a non-null
     * client.
     */
    protected abstract void updateText(@NonNull final JniMeetingClient jniClient);

    //*********************************************************************************************
    // Instance state
    //*********************************************************************************************
    private static class SavedState extends AbsViewSavedState {
        @SuppressWarnings("hiding")
        public static final Parcelable.ClassLoaderCreator<SavedState> CREATOR = new Parcelable.ClassLoaderCreator<SavedState>() {
            @Override
            public SavedState createFromParcel(final Parcel parcel, final ClassLoader loader) {
                return new SavedState(parcel, loader);
            }

            @Override
            public SavedState createFromParcel(final Parcel in) {
                // Without a loader argument, falls back to the class loader that loaded the
                // creator class.
                return createFromParcel(in, CREATOR.getClass().getClassLoader());
            }

            @Override
            public SavedState[] newArray(final int size) {
                return new SavedState[size];
            }
        };

        private int mStream = 0;

        public SavedState(final Parcelable superState) {
            super(superState);
        }

        protected SavedState(final Parcel parcel, final ClassLoader classLoader) {
            super(parcel, classLoader);
            // Must read fields in the same order writeToParcel writes them: superclass data first,
            // then the stream int.
            mStream = parcel.readInt();
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            super.writeToParcel(dest, flags);
            // Written after the superclass data, to match the read order in the parcel
            // constructor.
            dest.writeInt(mStream);
        }
    }

    //**********************************************************************************************
    // JniMeetingClientListener
    //**********************************************************************************************
    private final JniMeetingClient.InstanceListener mJniMeetingClientListener = new JniMeetingClient.InstanceListenerImpl() {

        // Client creation, destruction and any state change all lead to a full update, which
        // itself decides between updateText and clearing the text.
        @Override
        public void onJniMeetingClientCreated(final JniMeetingClient jniClient) {
            update();
        }

        @Override
        public void onJniMeetingClientDestroyed() {
            update();
        }

        @Override
        public void onStateChanged(final JniMeetingClient jniClient, final int state, final int flags) {
            update();
        }
    };

    //**********************************************************************************************
    // JniVideoController.Listener
    //**********************************************************************************************
    private final JniVideoController.Listener mJniVideoControllerListener = new JniVideoController.ListenerImpl() {

        // Each video event below refreshes the caption, whatever its arguments; the stream counts
        // passed to onStreamsUpdated are not used here.
        @Override
        public void onStateChanged(final int state, final int flags) {
            update();
        }

        @Override
        public void onStreamsUpdated(final int accessibleStreams, final int availableStreams) {
            update();
        }

        @Override
        public void onStreamSessionsUpdated() {
            update();
        }

        @Override
        public void onLockedSessionsUpdated() {
            update();
        }
    };

    //**********************************************************************************************
    // JniAttendeeController.Listener
    //**********************************************************************************************
    private final JniAttendeeController.Listener mJniAttendeeControllerListener = new JniAttendeeController.ListenerImpl() {
        @Override
        public void onAttendeeAfterAction(final Session session, final int action, final int actionFlags) {
            // Any other attendee action leaves the caption alone. For example, a join whose flags
            // include neither the client-attendee nor the video-presenter flag causes no update.
            switch (action) {
                case JniAttendeeController.ACTION_JOIN:
                case JniAttendeeController.ACTION_DROP:
                case JniAttendeeController.ACTION_UPDATE_BASE_ATTRIBUTES:
                    // Refresh only when one of the relevant attendee flags changed
                    if ((actionFlags & (JniAttendeeController.ACTION_FLAG_CLIENT_ATTENDEE
                            | JniAttendeeController.ACTION_FLAG_VIDEO_PRESENTER_ATTENDEE)) != 0) {
                        update();
                    }
                    break;
            }
        }
    };
}
