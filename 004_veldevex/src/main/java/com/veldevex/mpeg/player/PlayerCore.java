/*
 * Plays a fragmented MPEG-4 stream. The constructor parses the header, chooses the audio, video
 * and video-state tracks, and starts an AAC decoder, an optional AVC decoder and a mono 16-bit
 * AudioTrack. Fragments passed to onNewFragment are queued and parsed one at a time by a
 * MoofDecoder. Their samples are copied into codec input buffers as MediaCodec callbacks announce
 * free slots. Decoded PCM is written to the AudioTrack without blocking, and the AudioTrack
 * playback head, extended to 64 bits, is the clock that decides when video frames are released and
 * when video-state samples apply. Codec callbacks, AudioTrack notifications and a Handler all
 * re-enter the same feed and output methods, sharing the queues, the current fragment and
 * mPlaying, which gates each step once stop() runs.
 */
package com.veldevex.mpeg.player;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.veldevex.mpeg.Log;
import com.veldevex.mpeg.MpegException;
import com.veldevex.mpeg.decoder.MoofDecoder;
import com.veldevex.mpeg.decoder.MpegDecoder;
import com.veldevex.mpeg.util.LinkedEntry;
import com.veldevex.mpeg.util.LinkedQueue;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Audio/video renderer.
 */
public class PlayerCore {

    /**
     * @param header Standalone MPEG (ISO/IEC 14496) header.
     * @param listener Events listener.
     * @param surface Video output surface, or null to pass decoded images to the listener.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PlayerCore(@NonNull byte[] header, IPlayer.IListener listener, Surface surface)
            throws MpegException {
        // The header decoder is only needed during start() and is released whether start()
        // succeeds or fails. On failure, release() frees any codec or AudioTrack already created
        // before the exception leaves the constructor.
        mListener = listener;
        mSurface = surface;
        MpegDecoder decoder = new MpegDecoder();
        boolean ok = false;
        try {
            start(header, decoder);
            ok = true;
        } finally {
            decoder.release();
            if (!ok) {
                release();
            }
        }
    }

    /**
     * Stops renderer and releases associated resources.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void stop() {
        // mPlaying is cleared first so that codec and AudioTrack callbacks arriving while
        // resources are freed return without acting.
        mPlaying = false;
        release();
    }

    /**
     * Should be invoked when a prepared fragment is ready to be rendered.
     *
     * @param id Fragment id (index)
     * @param prepMdat Prepared MDAT data or null.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onNewFragment(int id, @NonNull byte[] prepMdat) {
        // Throws once stopped. The queue is created lazily because release() discards it.
        // feedDecoders then starts on the new fragment at once if the current fragment is used up.
        if (!mPlaying) {
            throw new IllegalStateException();
        }
        if (null == mFragDataQueue) {
            mFragDataQueue = new FragmentDataQueue();
        }
        mFragDataQueue.pushBack(id, prepMdat);
        feedDecoders();
    }

    /**
     * @param value Audio output volume in range between 0 and 1.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void setVolume(float value) {
        // Throws when not playing. Otherwise the value is clamped into the AudioTrack range before
        // it is applied: a value above getMaxVolume() is replaced by that maximum, and one below
        // getMinVolume() by the minimum.
        if (mPlaying) {
            float normalizedVolume = value;
            float maxVolume = AudioTrack.getMaxVolume();
            if (normalizedVolume > maxVolume) {
                normalizedVolume = maxVolume;
            } else {
                float minVolume = AudioTrack.getMinVolume();
                if (normalizedVolume < minVolume) {
                    normalizedVolume = minVolume;
                }
            }
            mAudioTrack.setVolume(normalizedVolume);
        } else {
            throw new IllegalStateException();
        }
    }

    /**
     * Handler messages are removed first so no queued playAudio reaches the released AudioTrack.
     * Each resource field is set to null after release, so a repeated call skips what is already
     * gone. mPlaying is left as it is.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void release() {
        mHasVideoStateTrack = false;
        mHasVideoTrack = false;
        releaseHandler();
        releaseAudioTrack();
        mFragDataQueue = null;
        if (null != mVideoDecoder) {
            mVideoDecoder.release();
            mVideoDecoder = null;
        }
        if (null != mAudioDecoder) {
            mAudioDecoder.release();
            mAudioDecoder = null;
        }
        if (null != mFragment) {
            mFragment.release();
            mFragment = null;
        }
    }

    /**
     * Reads the time scale and reports the fragment length. It then picks tracks by handler type:
     * "soun" for audio, "vide" for video, and a "meta" track whose text config is video_state.
     * When several tracks match one type, the last one iterated wins.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void start(@NonNull byte[] header, @NonNull MpegDecoder decoder) throws MpegException {
        decoder.reset(ByteBuffer.wrap(header));
        int scale = (int) decoder.timeScale();
        if (scale <= 0) {
            throw new MpegException("Bad time scale [" + scale + "]");
        }
        mTimeScale = scale;
        if (null != mListener) {
            mListener.onHeaderLoaded(MS_PER_FRAGMENT);
        }
        Collection<MpegDecoder.Track> tracks = decoder.tracks();
        MpegDecoder.Track aTrack = null;
        MpegDecoder.Track vTrack = null;
        MpegDecoder.Track vsTrack = null;
        for (MpegDecoder.Track track: tracks) {
            CharSequence handler = track.handler();
            if (null == handler) {
                continue;
            }
            String type = handler.toString();
            if ("soun".equals(type)) {
                aTrack = track;
                continue;
            }
            if ("vide".equals(type)) {
                vTrack = track;
                continue;
            }
            if ("meta".equals(type) && "video_state".equals(track.textMetaConfig())) {
                vsTrack = track;
            }
        }
        // Audio is required because its AudioTrack head is the playback clock. Video is optional,
        // and the video-state track is kept only when a video track exists.
        if (null == aTrack) {
            throw new MpegException("Audio track not found");
        }
        // Both the AAC format and the AudioTrack sample rate use mTimeScale, so it must be set
        // before this point.
        mAudioDecoder = new AudioDecoder(aTrack);
        createAudioTrack();
        mAudioTrackId = aTrack.id();
        if (null != vTrack) {
            mVideoDecoder = new VideoDecoder(vTrack);
            mVideoTrackId = vTrack.id();
            mHasVideoTrack = true;
            if (null != vsTrack) {
                mVideoStateTrackId = vsTrack.id();
                mHasVideoStateTrack = true;
            }
            mVideoDecoder.start();
        }
        // mPlaying is set only after every component has started. The final feedDecoders call
        // feeds samples as far as free input buffers allow.
        mAudioDecoder.start();
        mAudioTrack.play();
        mPlaying = true;
        updateVideoState();
        feedDecoders();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void processOutput() {
        // Video state and frames due at the current clock go out first, then more PCM is written,
        // which may set a new marker.
        updateVideoState();
        renderVideo();
        playAudio();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void renderVideo() {
        if (null == mVideoDecoder) {
            return;
        }
        final Decoder vd = mVideoDecoder;
        while (mPlaying) {
            final Buffer buf = vd.outputBuffer();
            // Frames leave in codec order, stopping at the first one whose presentation time is
            // still ahead of the audio clock; that frame waits for a later audio notification.
            if (null == buf || buf.mPresentationTime > mPresentationTime) {
                break;
            }
            // Without a listener, a frame is rendered only when a surface exists. With a listener,
            // its return value decides; it receives the decoded Image in surface-less mode and
            // null otherwise.
            boolean render = (null != mSurface);
            try {
                if (null != mListener) {
                    final Image image = (null == mSurface)
                            ? mVideoDecoder.outputImage(buf.mIndex)
                            : null;
                    render = mListener.onImage(image);
                }
            } finally {
                // Releasing in finally returns the codec buffer even if the listener throws.
                // Rendering follows the listener's answer; without a listener, a surface renders.
                mVideoDecoder.releaseOutputBuffer(render);
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void playAudio() {
        if (null == mAudioDecoder) {
            return;
        }
        final Decoder ad = mAudioDecoder;
        while (mPlaying) {
            Buffer buf = ad.outputBuffer();
            if (null == buf) {
                break;
            }
            // Empty outputs are returned without writing anything.
            if (1 > buf.mSize) {
                ad.releaseOutputBuffer(false);
                continue;
            }
            int bufIdx = buf.mIndex;
            ByteBuffer bBuf = ad.outputBuffer(bufIdx);
            if (null == bBuf) {
                ad.releaseOutputBuffer(false);
                continue;
            }
            while (true) {
                int written;
                // The position is reset on each pass because mOffset advances after a partial
                // write.
                bBuf.position(buf.mOffset);
                written = mAudioTrack.write(bBuf, buf.mSize, AudioTrack.WRITE_NON_BLOCKING);
                // A full AudioTrack leaves this buffer at the queue front with its remaining
                // offset and size, so the next playAudio call resumes mid-buffer.
                if (0 == written) {
                    onAudioTrackFull();
                    return;
                }
                if (0 < written) {
                    onPcmWritten(written);
                    if (buf.mSize <= written) {
                        break;
                    }
                    buf.mSize -= written;
                    buf.mOffset += written;
                } else {
                    Log.e("Failed to feed audio track");
                    break;
                }
            }
            buf.mSize = 0;
            ad.releaseOutputBuffer(false);
        }
    }

    private void postPlayAudio() {
        if (null == mHandler) {
            // The handler is created lazily on the calling thread's Looper. The hasMessages check
            // keeps at most one refill pending.
            mHandler = new Handler(Looper.myLooper());
        }
        if (!mHandler.hasMessages(CMD_PLAY_AUDIO)) {
            mHandler.sendEmptyMessage(CMD_PLAY_AUDIO);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void feedDecoders() {
        while (mPlaying) {
            // Feeds video and audio in turn until neither accepts a sample, typically because no
            // input buffer is free. Only when the current fragment has nothing left does it load
            // the next queued one. For example, if the fragment is exhausted and one more is
            // queued, nextFragment loads it and the loop continues; with an empty queue the loop
            // ends.
            if (null != mFragment && mFragment.hasMore()) {
                boolean fedVideo = feed(mFragment.mVideo, mVideoDecoder);
                boolean fedAudio = feed(mFragment.mAudio, mAudioDecoder);
                if (fedVideo || fedAudio) {
                    continue;
                }
            } else if (nextFragment()) {
                continue;
            }
            break;
        }
    }

    // PRE: mFragment!=null.
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private boolean feed(Media media, Decoder codec) {
        if (null == media || null == codec) {
            return false;
        }
        byte[] data = mFragment.mData;
        if (null == data) {
            return false;
        }
        boolean fed = false;
        while (media.hasMore()) {
            MoofDecoder.Track track = media.mTrack;
            long decodeTime = media.mDecodeTime;
            int sampleNo = media.mSample;
            int duration = track.sampleDuration(sampleNo);
            int size = track.sampleSize(sampleNo);
            // A sample whose decode time is behind the audio clock is late. For video, the rest of
            // this fragment's video is abandoned by clearing its track. Late audio samples are
            // skipped one by one without using an input buffer.
            if (decodeTime < mPresentationTime) {
                if (media == mFragment.mVideo) {
                    fed = true;
                    media.mTrack = null;
                    break;
                }
            } else {
                Buffer buf = codec.inputBuffer();
                // With no free input slot the cursor is left unchanged, so the same sample is
                // retried on the next input callback.
                if (null == buf) {
                    break;
                }
                ByteBuffer bBuf = codec.inputBuffer(buf.mIndex);
                if (null == bBuf) {
                    // A slot that has no ByteBuffer is dropped from the queue, and the same sample
                    // is retried with the next slot.
                    codec.dropInputBuffer();
                    continue;
                }
                if (size > 0) {
                    if (!verifySampleSize(media)) {
                        break;
                    }
                    int dataOffset = media.mDataOffset;
                    // For video this rewrites length fields inside the fragment bytes before the
                    // copy. A rejected sample is not queued, but the cursor still moves past it.
                    if (codec.prepareSample(data, dataOffset, size)) {
                        bBuf.clear();
                        bBuf.put(data, dataOffset, size);
                        // The sample's decode time is passed as its presentation time, and
                        // renderVideo later compares that value with the audio clock.
                        codec.queueInputBuffer(size, media.mDecodeTime);
                    }
                }
            }
            // Zero-size samples still advance time and the sample index, so later samples keep
            // their timing.
            media.mDecodeTime += duration;
            media.mDataOffset +=size;
            media.mSample++;
            fed = true;
        }
        return fed;
    }

    private void updateVideoState() {
        if (null == mFragment) {
            return;
        }
        Media media = mFragment.mVideoState;
        if (!Media.hasMore(media)) {
            return;
        }
        byte[] data = mFragment.mData;
        if (null == data) {
            return;
        }
        final MoofDecoder.Track track = media.mTrack;
        // Applies every state sample whose decode time has been reached; samples ahead of the
        // clock wait for a later call.
        while (media.hasMore() && media.mDecodeTime <= mPresentationTime) {
            if (!verifySampleSize(media)) {
                break;
            }
            int sampleNo = media.mSample;
            int size = track.sampleSize(sampleNo);
            final int dataOffset = media.mDataOffset;
            // A state sample is exactly two bytes with a zero second byte. A first byte of '0'
            // means NONE, '1' means BLACK, and any other value means NON_BLACK. Samples of any
            // other shape are skipped without changing the state.
            if (2 == size && 0 == data[dataOffset + 1]) {
                final VideoState state;
                switch (data[dataOffset]) {
                    case '0':
                        state = VideoState.NONE;
                        break;
                    case '1':
                        state = VideoState.BLACK;
                        break;
                    default:
                        state = VideoState.NON_BLACK;
                } // switch
                // Only changes are reported, so repeated identical samples do not call the
                // listener.
                if (!state.equals(mVideoState)) {
                    mVideoState = state;
                    if (null != mListener) {
                        mListener.onVideoState(state);
                    }
                }
            }
            media.mDecodeTime += track.sampleDuration(sampleNo);
            media.mDataOffset +=size;
            media.mSample++;
        }
    }

    private boolean nextFragment() {
        if (null != mFragment) {
            // Carries the audio decode end time forward so the next fragment's tracks continue
            // from it. An offset of -1 marks a Media that was reset without a track.
            if (null != mFragment.mAudio && mFragment.mAudio.mDataOffset >= 0) {
                mDecodeTime = mFragment.mAudio.mDecodeTime;
            }
            // Clearing mReady makes onFragmentPlayed fire once per fragment, even when
            // nextFragment runs again before a new fragment loads.
            if (mFragment.mReady) {
                mFragment.mReady = false;
                if (null != mListener) {
                    mListener.onFragmentPlayed(mFragment.mId);
                }
            }
        }
        if (null == mFragDataQueue) {
            return false;
        }
        FragmentData fragData = mFragDataQueue.front();
        if (null == fragData) {
            return false;
        }
        if (null == mFragment) {
            mFragment = new Fragment();
        }
        // The entry is popped in finally so it is removed even if reset throws. A fragment that
        // fails to parse stays not ready, so feedDecoders moves on to the next one.
        try {
            mFragment.reset(fragData);
        } finally {
            mFragDataQueue.popFront();
        }
        return true;
    }

    private void onPcmWritten(int numBytes) {
        mPcmBytesFed += numBytes;
        if (null != mListener) {
            // Progress counts PCM written, not PCM played: 88200 bytes is 44100 samples, which at
            // a 44100 time scale gives 1000 ms.
            long numSamples = mPcmBytesFed / BYTES_PER_PCM_SAMPLE;
            long progress = numSamples * 1000 / mTimeScale;
            if (progress > 0) {
                mListener.onProgress(progress);
            }
        }
    }

    // PRE: mAudioTrack!=null.
    private void onAudioTrackFull() {
        // Sets a marker halfway between the playback head and the end of the PCM already written,
        // so playAudio runs again once about half the queued audio has played. For example, 96000
        // bytes fed is 48000 samples; with the head at 40000 the difference is 8000 and the mark
        // is 44000. Math.max keeps the mark at least one sample ahead even when the head has
        // caught up.
        long numPcmSamples = mPcmBytesFed / BYTES_PER_PCM_SAMPLE;
        updatePresentationTime();
        long timeDiff = numPcmSamples - mPresentationTime;
        long mark = mPresentationTime + Math.max(timeDiff / 2, 1);
        // The marker is a 32-bit int, so only the low word of the 64-bit mark is passed, matching
        // the wrap handling in updatePresentationTime.
        int markLo = (int) (mark & 0xFFFFFFFFL);
        if (0 == markLo) {
            // Zero value disables the marker.
            markLo = -1;
        }
        mAudioTrack.setNotificationMarkerPosition(markLo);
        // The head is read again after the marker is set. If playback has already reached the
        // mark, a refill is posted through the handler instead of waiting for the marker.
        if (updatePresentationTime()) {
            if (mPresentationTime >= mark) {
                postPlayAudio();
            }
        }
    }

    // PRE: mAudioTrack!=null.
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void onAudioProgress() {
        if (updatePresentationTime()) {
            processOutput();
        }
    }

    // PRE: mAudioTrack!=null.
    private boolean updatePresentationTime() {
        // getPlaybackHeadPosition gives a 32-bit frame count that wraps. It is masked to unsigned
        // and joined with a carried high word. For example, a previous value of 0x0_FFFFFFF0 and a
        // new head of 0x10 is smaller, so the high word goes from 0 to 1 and the result is
        // 0x1_00000010. Returns false when the head has not moved, so callers can skip work.
        long present = mAudioTrack.getPlaybackHeadPosition() & 0xFFFFFFFFL;
        long prevLo = mPresentationTime & 0xFFFFFFFFL;
        if (present == prevLo) {
            return false;
        }
        long hi = mPresentationTime >>> 32;
        if (present < prevLo) {
            ++hi;
        }
        mPresentationTime = (hi << 32) | present;
        return true;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void createAudioTrack() throws MpegException {
        if (null != mAudioTrack) {
            throw new IllegalStateException();
        }
        AudioAttributes.Builder attrBld = new AudioAttributes.Builder();
        attrBld.setUsage(AudioAttributes.USAGE_MEDIA);
        attrBld.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC);
        AudioFormat.Builder fmtBld = new AudioFormat.Builder();
        fmtBld.setEncoding(AudioFormat.ENCODING_PCM_16BIT);
        fmtBld.setSampleRate(mTimeScale);
        fmtBld.setChannelMask(AudioFormat.CHANNEL_OUT_MONO);
        // 1024 mono 16-bit samples give a 2048-byte stream buffer, which is what makes
        // non-blocking writes fill up and trigger the marker logic.
        final int bufferSize = PCM_SAMPLES_PER_BUFFER * BYTES_PER_PCM_SAMPLE;
        AudioTrack at = new AudioTrack(attrBld.build(), fmtBld.build(), bufferSize,
                AudioTrack.MODE_STREAM, AudioManager.AUDIO_SESSION_ID_GENERATE);
        at.setPlaybackPositionUpdateListener(new AudioListener());
        // Position notifications come every mTimeScale/50 frames, about 20 ms at the track's
        // sample rate, capped at 512 and at least 1. A rate of 44100 gives 882, capped to 512; a
        // rate of 8000 gives 160.
        final int rate = Math.max(Math.min(mTimeScale / 50, 512), 1);
        at.setPositionNotificationPeriod(rate);
        mAudioTrack = at;
    }

    private void releaseHandler() {
        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    private void releaseAudioTrack() {
        if (null != mAudioTrack) {
            // stop() is called only in the paused or playing states; a track that never played is
            // released directly.
            int state = mAudioTrack.getPlayState();
            if (AudioTrack.PLAYSTATE_PAUSED == state || AudioTrack.PLAYSTATE_PLAYING == state) {
                mAudioTrack.stop();
            }
            mAudioTrack.release();
            mAudioTrack = null;
        }
    }

    private boolean verifySampleSize(Media media) {
        MoofDecoder.Track track = media.mTrack;
        int fragDataSize = mFragment.mData.length;
        int offset = media.mDataOffset;
        int size = track.sampleSize(media.mSample);
        // The sample must lie fully inside the fragment data. Offset 100 with size 50 passes for
        // 150 bytes of data but fails for 149. Comparing against the remaining length avoids
        // adding offset and size together.
        boolean ok = offset >= 0 && size >= 0
                && offset <= fragDataSize && fragDataSize - offset >= size;
        if (!ok) {
            // On failure the track is cleared, so hasMore() turns false and the rest of this media
            // in the fragment is skipped.
            media.mTrack = null;
            StringBuilder msg = message();
            msg.append("Bad sample size [")
                .append(size)
                .append("] at offset [")
                .append(offset)
                .append("] for track [")
                .append(track.id())
                .append("] data size [")
                .append(fragDataSize)
                .append(']');
            Log.e(msg.toString());
        }
        return ok;
    }

    /**
     * Reuses one StringBuilder for error messages, clearing it on each call.
     */
    private StringBuilder message() {
        if (null == mMsg) {
            mMsg = new StringBuilder(32);
        } else {
            mMsg.setLength(0);
        }
        return mMsg;
    }

    private static ByteBuffer duplicateContent(ByteBuffer bBuf) {
        if (null == bBuf) {
            return null;
        }
        // rewind() makes the copy start at position 0 whatever the source position. Empty content
        // yields null, which the AudioDecoder treats as missing.
        int remaining = bBuf.rewind().remaining();
        if (1 > remaining) {
            return null;
        }
        ByteBuffer ret = ByteBuffer.allocate(remaining);
        ret.put(bBuf).rewind();
        return ret;
    }

    private static ByteBuffer prefixNal(@NonNull ByteBuffer nal) {
        // Prepends the start code to the remaining bytes: a 10-byte SPS becomes a 14-byte buffer
        // beginning 0,0,0,1, rewound for reading. The argument's position is left at its limit.
        ByteBuffer ret = ByteBuffer.allocate(nal.remaining() + NAL_PREFIX.length);
        ret.put(NAL_PREFIX).put(nal).rewind();
        return ret;
    }

    /**
     * Queue entry holding one fragment's bytes and id; reset() clears both so a pooled entry keeps
     * no array.
     */
    private static class FragmentData extends LinkedEntry {

        private FragmentData() {
            reset();
        }

        private void reset() {
            mArray = null;
            mId = -1;
        }

        private byte[] mArray = null;
        private int mId = -1;

    } // class FragmentData

    /**
     * FIFO of pending fragments. Popped entries are recycled through mPool and reused by pushBack.
     */
    private static class FragmentDataQueue {

        private FragmentData front() {
            if (null == mQueue) {
                return null;
            }
            // Entries whose array is null are popped and recycled until a usable entry or the end
            // of the queue is found.
            for (;;) {
                FragmentData ret = mQueue.front();
                if (null == ret) {
                    return null;
                }
                if (null != ret.mArray) {
                    return ret;
                }
                mQueue.popFront();
                release(ret);
            }
        }

        private void pushBack(int id, @NonNull byte[] arr) {
            if (null == mQueue) {
                mQueue = new LinkedQueue<>();
            }
            FragmentData data;
            // Takes the last pooled entry when one exists, so repeated push and pop cycles
            // allocate nothing.
            if (null != mPool && !mPool.isEmpty()) {
                data = mPool.remove(mPool.size() - 1);
            } else {
                data = new FragmentData();
            }
            data.mId = id;
            data.mArray = arr;
            mQueue.pushBack(data);
        }

        private void popFront() {
            if (null == mQueue) {
                return;
            }
            FragmentData data = mQueue.popFront();
            if (null != data) {
                release(data);
            }
        }

        private void release(@NonNull FragmentData data) {
            if (null == mPool) {
                mPool = new ArrayList<>(8);
            }
            data.reset();
            mPool.add(data);
        }

        LinkedQueue<FragmentData> mQueue = null;
        private List<FragmentData> mPool = null;
    } // class FragmentDataQueue

    /**
     * Read cursor over one track of the current fragment: the next sample index, that sample's
     * byte offset in the fragment data, and its decode time. A null mTrack marks the media as
     * finished.
     */
    private static class Media {

        private boolean hasMore() {
            return null != mTrack && mSample < mTrack.sampleCount();
        }

        private static boolean hasMore(Media media) {
            return null != media && media.hasMore();
        }

        private void reset() {
            reset(null, 0);
        }

        private void reset(MoofDecoder.Track track, long decodeTime) {
            mTrack = track;
            mDecodeTime = decodeTime;
            // Without a track the offset is -1, which nextFragment checks before taking the audio
            // decode time.
            mDataOffset = (null == track) ? -1 : track.dataOffset();
            mSample = 0;
        }

        private static void reset(Media media) {
            if (null != media) {
                media.reset();
            }
        }

        private MoofDecoder.Track mTrack;
        private long mDecodeTime;
        private int mDataOffset;
        private int mSample;

    } // class Media

    /**
     * The fragment being played: its bytes, the MoofDecoder that parsed them, and one Media per
     * selected track. mReady becomes true only when reset(FragmentData) completes its parse.
     */
    private class Fragment {

        private Fragment() {
            reset(false);
        }

        private boolean hasMore() {
            return mReady && null != mData && (Media.hasMore(mAudio) || Media.hasMore(mVideo));
        }

        // Does not release decoder.
        private void reset() {
            reset(true);
        }

        // Does not release decoder.
        private void reset(boolean resetDecoder) {
            mReady = false;
            mId = -1;
            mData = null;
            resetMedia();
            if (resetDecoder && null != mDecoder) {
                mDecoder.reset();
            }
        }

        private void release() {
            reset();
            if (null != mDecoder) {
                mDecoder.release();
            }
        }

        // No other methods allowed to change mAudio/mVideo/mVideoState objects.
        void reset(@NonNull FragmentData data) {
            // Clears the previous state without resetting the decoder, because the decoder is
            // reset with the new bytes below.
            reset(false);
            mId = data.mId;
            mData = data.mArray;
            if (null == mData) {
                reset();
                return;
            }
            if (null == mDecoder) {
                mDecoder = new MoofDecoder();
            }
            try {
                mDecoder.reset(ByteBuffer.wrap(mData));
            } catch (MpegException x) {
                Log.e("Failed to decode fragment", x);
                reset();
                return;
            }
            // Every Media starts at mDecodeTime, the audio decode time carried over from the
            // previous fragment, so all tracks of the new fragment share one start time.
            MoofDecoder.Track audio = mDecoder.trackById(mAudioTrackId);
            if (null != audio) {
                if (null == mAudio) {
                    mAudio = new Media();
                }
                mAudio.reset(audio, mDecodeTime);
            } else {
                Log.fe("Audio track [%d] not found", mAudioTrackId);
            }
            if (mHasVideoTrack) {
                MoofDecoder.Track video = mDecoder.trackById(mVideoTrackId);
                if (null == mVideo) {
                    mVideo = new Media();
                }
                // If this fragment lacks the video track, the Media gets a null track and
                // hasMore() is false for it.
                mVideo.reset(video, mDecodeTime);
            }
            if (mHasVideoStateTrack) {
                MoofDecoder.Track state = mDecoder.trackById(mVideoStateTrackId);
                if (null == mVideoState) {
                    mVideoState = new Media();
                }
                mVideoState.reset(state, mDecodeTime);
            }
            mReady = true;
        }

        private void resetMedia() {
            Media.reset(mVideoState);
            Media.reset(mVideo);
            Media.reset(mAudio);
        }

        private MoofDecoder mDecoder = null;
        private Media mAudio = null;
        private Media mVideo = null;
        private Media mVideoState = null;
        private byte[] mData = null;
        private int mId;
        private boolean mReady;

    } // class Fragment

    /**
     * FIFO of MediaCodec buffer indices. As an inner class it recycles Buffer objects through the
     * single mBufferPool of PlayerCore, which the input and output queues of both decoders share.
     */
    private class BufferQueue {

        private Buffer front() {
            return (null == mQueue) ? null : mQueue.front();
        }

        private Buffer pushBack(int index) {
            if (null == mQueue) {
                mQueue = new LinkedQueue<>();
            }
            Buffer b;
            if (null != mBufferPool && !mBufferPool.isEmpty()) {
                b = mBufferPool.remove(mBufferPool.size() - 1).reset(index);
            } else {
                b = new Buffer(index);
            }
            b.mIndex = index;
            mQueue.pushBack(b);
            return b;
        }

        private boolean popFront() {
            if (null == mQueue) {
                return false;
            }
            Buffer b = mQueue.popFront();
            if (null == b) {
                return false;
            }
            release(b);
            return true;
        }

        private void clear() {
            if (null != mQueue) {
                while (popFront()) {}
            }
        }

        private void release(@NonNull Buffer buf) {
            buf.reset();
            if (null == mBufferPool) {
                mBufferPool = new ArrayList<>(32);
            }
            mBufferPool.add(buf);
        }

        private LinkedQueue<Buffer> mQueue = null;
    } // class BufferQueue

    /**
     * Codec buffer index plus, for output, presentation time, offset and size; -1 marks unset
     * fields. playAudio advances mOffset and shrinks mSize as partial writes succeed.
     */
    private static class Buffer extends LinkedEntry {

        private Buffer(int index) {
            reset(index);
        }

        void reset() {
            reset(-1);
        }

        private Buffer reset(int index) {
            mPresentationTime = -1;
            mIndex = index;
            mOffset = -1;
            mSize = -1;
            return this;
        }

        private long mPresentationTime;
        private int mIndex;
        private int mOffset;
        private int mSize;

    } // class Buffer

    /**
     * Wraps one asynchronous MediaCodec. Free input indices and filled output buffers arrive
     * through the callbacks and are queued. The player always consumes the front entry of each
     * queue, so buffers are used in the order the codec offered them.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private abstract class Decoder extends MediaCodec.Callback {

        @Override
        public void onInputBufferAvailable(@NonNull MediaCodec codec, int index) {
            // Callbacks from another codec or after stop are ignored. A new input slot may let
            // feedDecoders copy the next pending sample.
            if (mPlaying && codec == mCodec) {
                mInputQueue.pushBack(index);
                feedDecoders();
            }
        }

        @Override
        public void onOutputBufferAvailable(
                @NonNull MediaCodec codec, int index, @NonNull MediaCodec.BufferInfo info) {
            if (mPlaying && codec == mCodec) {
                int size = info.size;
                // Empty outputs are returned at once so they never sit at the front of the output
                // queue.
                if (size < 1) {
                    mCodec.releaseOutputBuffer(index, false);
                    return;
                }
                Buffer buf = mOutputQueue.pushBack(index);
                buf.mPresentationTime = info.presentationTimeUs;
                buf.mOffset = info.offset;
                buf.mSize = size;
                processOutput();
            }
        }

        @Override
        public void onError(@NonNull MediaCodec codec, @NonNull MediaCodec.CodecException e) {
        }

        @Override
        public void onOutputFormatChanged(
                @NonNull MediaCodec codec, @NonNull MediaFormat format) {
        }

        void release() {
            // Queued indices are dropped before the codec stops, since they become meaningless
            // once it is released.
            mOutputQueue.clear();
            mInputQueue.clear();
            mCodec.stop();
            mCodec.release();
        }

        void start() {
            mCodec.start();
        }

        boolean hasInputBuffer() {
            return null != mInputQueue.front();
        }

        Buffer inputBuffer() {
            return mInputQueue.front();
        }

        ByteBuffer inputBuffer(int index) {
            return mCodec.getInputBuffer(index);
        }

        void queueInputBuffer(int size, long presentationTimeUs) {
            Buffer buf = mInputQueue.front();
            if (null != buf) {
                // Queues with offset 0 and no flags; the front entry is popped only after the
                // codec has taken it.
                mCodec.queueInputBuffer(buf.mIndex, 0, size, presentationTimeUs, 0);
                mInputQueue.popFront();
            }
        }

        void dropInputBuffer() {
            mInputQueue.popFront();
        }

        Buffer outputBuffer() {
            return mOutputQueue.front();
        }

        ByteBuffer outputBuffer(int index) {
            return mCodec.getOutputBuffer(index);
        }

        Image outputImage(int index) {
            return mCodec.getOutputImage(index);
        }

        void releaseOutputBuffer(boolean render) {
            Buffer buf = mOutputQueue.front();
            if (null != buf) {
                mCodec.releaseOutputBuffer(buf.mIndex, render);
                mOutputQueue.popFront();
            }
        }

        /**
         * The base version leaves the sample unchanged and accepts it. Returning false makes feed
         * skip queueing while still moving past the sample.
         */
        boolean prepareSample(@NonNull byte[] data, int offset, int length) {
            return true;
        }

        private Decoder(final String mime) throws MpegException {
            try {
                mCodec = MediaCodec.createDecoderByType(mime);
            } catch (IOException x) {
                throw new MpegException(x);
            }
            if (null == mCodec) {
                throw new NullPointerException();
            }
            // setCallback before configure puts the codec in asynchronous mode; subclasses
            // configure it after this constructor returns.
            mCodec.setCallback(this);
        }

        final MediaCodec mCodec;

        private final BufferQueue mInputQueue = new BufferQueue();
        private final BufferQueue mOutputQueue = new BufferQueue();

    } // class Decoder

    private final class AudioDecoder extends Decoder {

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        private AudioDecoder(final MpegDecoder.Track track) throws MpegException {
            super(AUDIO_MIME);
            // The AAC decoder-specific data from the header becomes csd-0. Without it the codec is
            // released before throwing, because the caller never receives this object.
            ByteBuffer specificData = duplicateContent(track.aacSpec());
            if (null == specificData) {
                mCodec.release();
                throw new MpegException("Missing AAC decoder specific data");
            }
            // Mono at mTimeScale Hz, the same rate the AudioTrack uses, so the head position and
            // the sample times share units.
            MediaFormat format = MediaFormat.createAudioFormat(AUDIO_MIME, mTimeScale, 1);
            format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            // Samples are fed as raw AAC frames, without ADTS headers.
            format.setInteger(MediaFormat.KEY_IS_ADTS, 0);
            format.setByteBuffer("csd-0", specificData);
            mCodec.configure(format, null, null, 0);
        }

    } // class AudioDecoder

    private final class VideoDecoder extends Decoder {

        // Converts MPEG NAL size field to NAL start code.
        @Override
        boolean prepareSample(@NonNull byte[] data, int offset, int length) {
            // Each 4-byte big-endian length is overwritten with a start code, and the walk skips
            // the NAL body. For example, a 10-byte sample 0,0,0,2,x,y,0,0,0,0 becomes
            // 0,0,0,1,x,y,0,0,0,1. A length with the top bit set reads as negative and rejects the
            // sample.
            int left = Math.min(length, data.length - offset);
            while (4 <= left) {
                int b0 = data[offset] & 0xFF;
                int b1 = data[offset + 1] & 0xFF;
                int b2 = data[offset + 2] & 0xFF;
                int b3 = data[offset + 3] & 0xFF;
                int nalSize = (b0 << 24) | (b1 << 16) | (b2 << 8) | b3;
                if (nalSize < 0) {
                    Log.fe("Bad NAL size [%d]", nalSize);
                    return false;
                }
                System.arraycopy(NAL_PREFIX, 0, data, offset, NAL_PREFIX.length);
                offset += 4;
                left -= 4;
                // A NAL that runs past the sample end stops the walk, and the sample is still
                // accepted.
                if (nalSize > left) {
                    break;
                }
                offset += nalSize;
                left -= nalSize;
            }
            return true;
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        private VideoDecoder(@NonNull final MpegDecoder.Track track) throws MpegException {
            super(VIDEO_MIME);
            ByteBuffer sps = track.sps();
            if (null == sps) {
                mCodec.release();
                throw new MpegException("Missing SPS");
            }
            ByteBuffer pps = track.pps();
            if (null == pps) {
                mCodec.release();
                throw new MpegException("Missing PPS");
            }
            // Shifting keeps the upper 16 bits: 0x01400000 becomes 320.
            int width = track.width() >>> 16;
            int height = track.height() >>> 16;
            MediaFormat format = MediaFormat.createVideoFormat(VIDEO_MIME, width, height);
            format.setByteBuffer("csd-0", prefixNal(sps));
            format.setByteBuffer("csd-1", prefixNal(pps));
            format.setInteger("display-width", width);
            format.setInteger("display-height", height);
            // With mSurface the codec renders directly. With a null surface, renderVideo fetches
            // each frame as an Image for the listener.
            mCodec.configure(format, mSurface, null, 0);
        }

    } // class VideoDecoder

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private final class Handler extends android.os.Handler {

        @Override
        public void handleMessage(@NonNull Message message) {
            // Only the refill message posted by postPlayAudio is handled.
            if (CMD_PLAY_AUDIO == message.what) {
                playAudio();
            }
        }

        private Handler(@NonNull final Looper looper) {
            super(looper);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private final class AudioListener implements AudioTrack.OnPlaybackPositionUpdateListener {

        /**
         * Both the marker and the periodic notification advance the clock and drive output.
         */
        @Override
        public void onMarkerReached(AudioTrack track) {
            onAudioProgress();
        }

        @Override
        public void onPeriodicNotification(AudioTrack track) {
            onAudioProgress();
        }
    }

    /**
     * Annex B start code written in place of NAL lengths and before SPS and PPS.
     */
    private static final byte[] NAL_PREFIX = new byte[] { 0, 0, 0, 1 };

    // Fragment duration reported to the listener once the header is loaded.
    private static final int MS_PER_FRAGMENT = 3968;

    /**
     * Samples per AudioTrack buffer; with BYTES_PER_PCM_SAMPLE it also converts written bytes to
     * sample counts.
     */
    private static final int PCM_SAMPLES_PER_BUFFER = 1024;
    private static final int BYTES_PER_PCM_SAMPLE = 2;
    /**
     * Message code for the refill posted by postPlayAudio.
     */
    private static final int CMD_PLAY_AUDIO = 51;

    private static final String AUDIO_MIME = "audio/mp4a-latm";
    private static final String VIDEO_MIME = "video/avc";

    // Set in ctor.
    final IPlayer.IListener mListener;
    final Surface mSurface;

    Fragment mFragment = null;
    FragmentDataQueue mFragDataQueue = null;
    Decoder mAudioDecoder = null;
    Decoder mVideoDecoder = null;
    AudioTrack mAudioTrack = null;

    private android.os.Handler mHandler = null;
    /**
     * Pool of recycled Buffer objects shared by every BufferQueue.
     */
    private List<Buffer> mBufferPool = null;
    private VideoState mVideoState = null;
    private StringBuilder mMsg = null;

    /**
     * Audio decode time at which the next fragment's tracks start.
     */
    private long mDecodeTime = 0;
    /**
     * Playback head in frames, widened to 64 bits by updatePresentationTime; it is the clock for
     * video and video state.
     */
    private long mPresentationTime = 0;
    /**
     * Total PCM bytes accepted by the AudioTrack, used for progress and marker placement.
     */
    private long mPcmBytesFed = 0;

    private int mTimeScale = -1;
    private int mAudioTrackId = -1;
    private int mVideoTrackId = -1;
    private int mVideoStateTrackId = -1;
    private boolean mHasVideoTrack = false;
    private boolean mHasVideoStateTrack = false;

    /**
     * Checked by every callback and loop; it is true only between a successful start and stop().
     */
    private boolean mPlaying = false;

} // class PlayerCore
