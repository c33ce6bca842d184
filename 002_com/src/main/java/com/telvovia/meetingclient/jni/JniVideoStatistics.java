/*
 * Holds an immutable snapshot of video statistics: capture figures, a variable-length array of
 * streams, three fixed streams and screen-sharing byte and bitrate counters. Both outer
 * constructors replace any null part with a zero-filled default, so every outer field is non-null
 * and compareTo can dereference them without checks. compareTo is an equality test that returns a
 * boolean, not an ordering. The outer one compares the stream arrays element by element and then
 * delegates to the nested types' own compareTo.
 */
package com.telvovia.meetingclient.jni;

import androidx.annotation.NonNull;

public class JniVideoStatistics {

    @NonNull public final VideoCapture capture;
    /**
     * Order matters: two snapshots holding the same streams in a different order compare unequal.
     * The array reference is stored as passed, without copying.
     */
    @NonNull public final VideoStream[] streams;
    @NonNull public final VideoStream stream180;
    @NonNull public final VideoStream stream360;
    @NonNull public final VideoStream stream720;
    @NonNull public final ScreenSharing screenSharing;
    /**
     * Default snapshot with an empty streams array and zero-valued nested objects. Under compareTo
     * it equals any other default snapshot.
     */
    public JniVideoStatistics() {
        this.capture = new VideoCapture();
        this.streams = new VideoStream[0];
        this.stream180 = new VideoStream();
        this.stream360 = new VideoStream();
        this.stream720 = new VideoStream();
        this.screenSharing = new ScreenSharing();
    }

    /**
     * Each null argument falls back to the matching default. For example, null for streams yields
     * a zero-length array, so this snapshot compares equal to another with no streams. Elements of
     * a non-null streams array are not checked.
     */
    public JniVideoStatistics(VideoCapture capture, VideoStream[] streams, VideoStream stream180, VideoStream stream360, VideoStream stream720, ScreenSharing screenSharing) {
        this.capture = (capture != null ? capture : new VideoCapture());
        this.streams = (streams != null ? streams : new VideoStream[0]);
        this.stream180 = (stream180 != null ? stream180 : new VideoStream());
        this.stream360 = (stream360 != null ? stream360 : new VideoStream());
        this.stream720 = (stream720 != null ? stream720 : new VideoStream());
        this.screenSharing = (screenSharing != null ? screenSharing : new ScreenSharing());
    }

    /**
     * Returns true only when every field matches. The length check runs first so the indexed loop
     * never reads past the end of stats.streams, and a mismatch such as 2 against 3 returns false
     * at once. The first differing stream ends the loop early. stats must be non-null, and a null
     * element in either array makes the element comparison throw.
     */
    public boolean compareTo(@NonNull JniVideoStatistics stats) {
        if (streams.length != stats.streams.length) {
            return false;
        }

        for (int i = 0; i < streams.length; ++i) {
            if (!streams[i].compareTo(stats.streams[i])) {
                return false;
            }
        }

        // Reached only when all streams matched. The && chain stops at the first part that
        // differs.
        return (capture.compareTo(stats.capture)
                && stream180.compareTo(stats.stream180)
                && stream360.compareTo(stats.stream360)
                && stream720.compareTo(stats.stream720)
                && screenSharing.compareTo(stats.screenSharing));
    }

    /**
     * Immutable. The no-argument constructor yields all zeros and false, and the outer
     * constructors substitute it for a missing capture.
     */
    public static class VideoCapture {
        public final int sourceFrameWidth;
        public final int sourceFrameHeight;
        public final int scaledFrameWidth;
        public final int scaledFrameHeight;
        public final int sourceFrameRate;
        public final int preEncodingRate;
        public final int postEncodingRate;
        public final boolean isOverused;
        public VideoCapture() {
            this.sourceFrameWidth = 0;
            this.sourceFrameHeight = 0;
            this.scaledFrameWidth = 0;
            this.scaledFrameHeight = 0;
            this.sourceFrameRate = 0;
            this.preEncodingRate = 0;
            this.postEncodingRate = 0;
            this.isOverused = false;
        }
        public VideoCapture(int sourceFrameWidth, int sourceFrameHeight, int scaledFrameWidth, int scaledFrameHeight, int sourceFrameRate, int preEncodingRate, int postEncodingRate, boolean isOverused) {
            this.sourceFrameWidth = sourceFrameWidth;
            this.sourceFrameHeight = sourceFrameHeight;
            this.scaledFrameWidth = scaledFrameWidth;
            this.scaledFrameHeight = scaledFrameHeight;
            this.sourceFrameRate = sourceFrameRate;
            this.preEncodingRate = preEncodingRate;
            this.postEncodingRate = postEncodingRate;
            this.isOverused = isOverused;
        }

        /**
         * Equality over all eight fields. A default capture therefore equals a reported one whose
         * counters are all zero and whose flag is false.
         */
        public boolean compareTo(@NonNull VideoCapture stats) {
            return (sourceFrameWidth == stats.sourceFrameWidth
                    && sourceFrameHeight == stats.sourceFrameHeight
                    && scaledFrameWidth == stats.scaledFrameWidth
                    && scaledFrameHeight == stats.scaledFrameHeight
                    && sourceFrameRate == stats.sourceFrameRate
                    && preEncodingRate == stats.preEncodingRate
                    && postEncodingRate == stats.postEncodingRate
                    && isOverused == stats.isOverused);
        }
    }

    /**
     * Sixteen int counters. An all-zero default instance stands in for a missing stream180,
     * stream360 or stream720.
     */
    public static class VideoStream {
        public final int bitrate;
        public final int txBytes;
        public final int txPackets;
        public final int rtxBytes;
        public final int rtxPackets;
        public final int frameWidth;
        public final int frameHeight;
        public final int frameRate;
        public final int sourceFrameRate;
        public final int keyFrames;
        public final int deltaFrames;
        public final int fractionLost;
        public final int cumulativeLost;
        public final int jitter;
        public final int nackPackets;
        public final int nackRequests;
        public VideoStream() {
            this.bitrate = 0;
            this.txBytes = 0;
            this.txPackets = 0;
            this.rtxBytes = 0;
            this.rtxPackets = 0;
            this.frameWidth = 0;
            this.frameHeight = 0;
            this.frameRate = 0;
            this.sourceFrameRate = 0;
            this.keyFrames = 0;
            this.deltaFrames = 0;
            this.fractionLost = 0;
            this.cumulativeLost = 0;
            this.jitter = 0;
            this.nackPackets = 0;
            this.nackRequests = 0;
        }

        public VideoStream(int bitrate, int txBytes, int txPackets, int rtxBytes, int rtxPackets, int frameWidth, int frameHeight, int frameRate, int sourceFrameRate, int keyFrames, int deltaFrames, int fractionLost, int cumulativeLost, int jitter, int nackPackets, int nackRequests) {
            this.bitrate = bitrate;
            this.txBytes = txBytes;
            this.txPackets = txPackets;
            this.rtxBytes = rtxBytes;
            this.rtxPackets = rtxPackets;
            this.frameWidth = frameWidth;
            this.frameHeight = frameHeight;
            this.frameRate = frameRate;
            this.sourceFrameRate = sourceFrameRate;
            this.keyFrames = keyFrames;
            this.deltaFrames = deltaFrames;
            this.fractionLost = fractionLost;
            this.cumulativeLost = cumulativeLost;
            this.jitter = jitter;
            this.nackPackets = nackPackets;
            this.nackRequests = nackRequests;
        }

        /**
         * True only if all sixteen fields are equal. The order of checks only decides how soon a
         * difference stops the evaluation.
         */
        public boolean compareTo(@NonNull VideoStream stats) {
            return (bitrate == stats.bitrate
                    && txBytes == stats.txBytes
                    && txPackets == stats.txPackets
                    && rtxBytes == stats.rtxBytes
                    && rtxPackets == stats.rtxPackets
                    && frameWidth == stats.frameWidth
                    && frameHeight == stats.frameHeight
                    && frameRate == stats.frameRate
                    && sourceFrameRate == stats.sourceFrameRate
                    && keyFrames == stats.keyFrames
                    && deltaFrames == stats.deltaFrames
                    && fractionLost == stats.fractionLost
                    && cumulativeLost == stats.cumulativeLost
                    && jitter == stats.jitter
                    && nackPackets == stats.nackPackets
                    && nackRequests == stats.nackRequests);
        }
    }

    /**
     * Unlike the other nested types, its no-argument constructor and compareTo are
     * package-private. Code outside this package can build it only through the four-argument
     * constructor and cannot call its compareTo.
     */
    public static class ScreenSharing {
        public final int inBytes;
        public final int inBitrate;
        public final int outBytes;
        public final int outBitrate;

        ScreenSharing() {
            this.inBytes = 0;
            this.inBitrate = 0;
            this.outBytes = 0;
            this.outBitrate = 0;
        }

        public ScreenSharing(int inBytes, int inBitrate,  int outBytes, int outBitrate) {
            this.inBytes = inBytes;
            this.inBitrate = inBitrate;
            this.outBytes = outBytes;
            this.outBitrate = outBitrate;
        }

        /**
         * Compares the incoming and outgoing byte and bitrate counters pairwise.
         */
        boolean compareTo(@NonNull ScreenSharing stats) {
            return (inBytes == stats.inBytes
                    && inBitrate == stats.inBitrate
                    && outBytes == stats.outBytes
                    && outBitrate == stats.outBitrate);
        }
    }


}
