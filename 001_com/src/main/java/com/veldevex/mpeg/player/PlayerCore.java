/*
 * Plays a fragmented MP4 stream on Android, with audio as the clock. The constructor parses a
 * header with MpegDecoder to find an audio track, an optional video track and an optional
 * "video_state" metadata track. It then starts asynchronous AAC and AVC MediaCodec decoders and a
 * mono 16-bit AudioTrack. Fragments passed to onNewFragment are queued and parsed one at a time by
 * MoofDecoder, and their samples are copied into codec input buffers whenever a codec reports a
 * free one. Decoded PCM is written to the AudioTrack without blocking, and its playback head,
 * counted in PCM samples, becomes mPresentationTime. Video frames are released once their
 * timestamps reach that clock. AudioTrack position callbacks and a Handler on the constructing
 * thread's looper keep output moving. onNewFragment and setVolume are valid only between a
 * successful constructor and stop().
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
 * The core logic of the media player.
 */
public class PlayerCore
{
    /**
     * Any exception from start() is passed on to the caller after release() frees whatever was
     * already created. The header decoder is released on both paths, because only values read from
     * its tracks are kept.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PlayerCore(@NonNull final byte[] clearHeader,final IPlayer.IListener listener,final Surface surface)throws
                                                                                                       MpegException
    {
        mListener=listener;
        mSurface=surface;
        final MpegDecoder clearDecoder=new MpegDecoder();
        // This flag lets the finally block tell success from an exception without catching and
        // rethrowing it.
        boolean started=false;
        try
        {
            start(clearHeader,clearDecoder);
            started=true;
        }
        finally
        {
            clearDecoder.release();
            if(!started) release();
        }
    }

    /**
     * mPlaying is cleared before resources are freed, so that codec callbacks and the feed and
     * output loops, which all check it, stop touching decoders that are being released.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void stop()
    {
        mPlaying=false;
        release();
    }

    /**
     * The byte array is stored as given, not copied, and VideoDecoder.prepareSample later rewrites
     * its video samples in place. Once queued, feedDecoders tries at once to use any codec input
     * buffers that are already waiting.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onNewFragment(final int id,@NonNull final byte[] data)
    {
        if(!mPlaying) throw new IllegalStateException();
        if(null==mFragDataQueue) mFragDataQueue=new FragmentDataQueue();
        mFragDataQueue.pushBack(id,data);
        feedDecoders();
    }

    /**
     * Clamps the request to the AudioTrack's range; for example, 2.0 becomes 1.0 when
     * getMaxVolume() returns 1.0.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void setVolume(float volume)
    {
        if(mPlaying)
        {
            final float maxVolume=AudioTrack.getMaxVolume();
            if(volume>maxVolume) volume=maxVolume;
            else
            {
                final float minVolume=AudioTrack.getMinVolume();
                if(volume<minVolume) volume=minVolume;
            }
            mAudioTrack.setVolume(volume);
        }
        else throw new IllegalStateException();
    }

    /**
     * Order matters here: mTimeScale must be set before createAudioTrack and AudioDecoder read it
     * as the sample rate, and mPlaying is set only after both codecs and the AudioTrack are
     * running.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void start(@NonNull final byte[] clearHeader,@NonNull final MpegDecoder clearDecoder
                      )throws MpegException
    {
        clearDecoder.reset(ByteBuffer.wrap(clearHeader));
        // A time scale of zero, a negative one, or one that turns negative when narrowed to int is
        // rejected.
        final int timeScale=(int)clearDecoder.timeScale();
        if(0<timeScale) mTimeScale=timeScale;
        else throw new MpegException("Bad time scale ["+timeScale+']');
        {
            final IPlayer.IListener listener=mListener;
            if(null!=listener) listener.onHeaderLoaded(MS_PER_FRAGMENT);
        }
        final Collection<MpegDecoder.Track> tracks=clearDecoder.tracks();
        MpegDecoder.Track aacTrack=null;
        MpegDecoder.Track avcTrack=null;
        MpegDecoder.Track videoStateTrack=null;
        // Tracks are matched by handler type; if two tracks share a type, the later one wins.
        for(final MpegDecoder.Track track: tracks)
        {
            final CharSequence handlerCs=track.handler();
            if(null==handlerCs) continue;
            final String handler=handlerCs.toString();
            if("soun".equals(handler)) aacTrack=track;
            else if("vide".equals(handler)) avcTrack=track;
            else if("meta".equals(handler))
            {
                final String config=track.textMetaConfig();
                if("video_state".equals(config)) videoStateTrack=track;
            }
        }
        // Audio is required because it drives the clock; video and the video-state track are
        // optional.
        if(null==aacTrack) throw new MpegException("Audio track not found");
        mAudioDecoder=new AudioDecoder(aacTrack);
        createAudioTrack();
        mAudioTrackId=aacTrack.id();
        if(null!=avcTrack)
        {
            mVideoDecoder=new VideoDecoder(avcTrack);
            mVideoTrackId=avcTrack.id();
            mHasVideoTrack=true;
            // The video-state track is used only when a video track also exists.
            if(null!=videoStateTrack)
            {
                mVideoStateTrackId=videoStateTrack.id();
                mHasVideoStateTrack=true;
            }
            mVideoDecoder.start();
        }
        mAudioDecoder.start();
        mAudioTrack.play();
        mPlaying=true;
        // No fragment has been queued yet, so both calls return at once here; they do real work on
        // later calls.
        updateVideoState();
        feedDecoders();
    }

    /**
     * Releases decoded frames in arrival order while each timestamp is at or before the audio
     * clock, and stops at the first frame that is still in the future. With a surface, frames are
     * rendered unless the listener returns false. Without a surface, the listener gets the codec's
     * Image, and its return value is passed as the render flag.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void renderVideo()
    {
        if(null==mVideoDecoder) return;
        while(mPlaying)
        {
            final Buffer buf=mVideoDecoder.outputBuffer();
            if(null==buf) return;
            if(buf.mPresentationTime>mPresentationTime) return;
            boolean render=(null!=mSurface);
            try
            {
                final IPlayer.IListener listener=mListener;
                if(null!=listener)
                {
                    final Image img=(null==mSurface?mVideoDecoder.outputImage(buf.mIndex):null);
                    render=listener.onImage(img);
                }
            }
            finally
            {
                // The finally block returns the frame to the codec even if the listener throws, so
                // the output queue cannot stall on it.
                mVideoDecoder.releaseOutputBuffer(render);
            }
        }
    }

    /**
     * Writes decoded PCM buffers to the AudioTrack in order. An empty buffer, or one whose
     * ByteBuffer is null, goes straight back to the codec. When the track accepts nothing, the
     * buffer stays at the front of the queue with its offset and size already advanced, so the
     * next call resumes mid-buffer.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void playAudio()
    {
        if(null==mAudioDecoder) return;
        while(mPlaying)
        {
            final Buffer buf=mAudioDecoder.outputBuffer();
            if(null==buf) break;
            if(1>buf.mSize)
            {
                mAudioDecoder.releaseOutputBuffer(false);
                continue;
            }
            final int bufIdx=buf.mIndex;
            final ByteBuffer bBuf=mAudioDecoder.outputBuffer(bufIdx);
            if(null==bBuf)
            {
                mAudioDecoder.releaseOutputBuffer(false);
                continue;
            }
            for(;;)
            {
                // The position is set again on each pass because write() advances it. For example,
                // a 4096-byte buffer that accepts 2048 bytes continues at offset+2048 with 2048
                // bytes left.
                bBuf.position(buf.mOffset);
                final int written=mAudioTrack.write(bBuf,buf.mSize,AudioTrack.WRITE_NON_BLOCKING);
                if(0==written)
                {
                    // The track is full: a notification marker is armed, and writing resumes from
                    // its callback or from the Handler.
                    onAudioTrackFull();
                    return;
                }
                // A negative result is an error code; the rest of the buffer is dropped rather
                // than retried.
                if(0>=written)
                {
                    Log.e("Failed to feed audio track");
                    break;
                }
                onPcmWritten(written);
                if(buf.mSize<=written) break;
                buf.mSize-=written;
                buf.mOffset+=written;
            }
            buf.mSize=0;
            mAudioDecoder.releaseOutputBuffer(false);
        }
    }

    /**
     * The Handler is created on the looper of the thread that first needs it. The hasMessages
     * check keeps at most one CMD_PLAY_AUDIO request pending.
     */
    private void postPlayAudio()
    {
        if(null==mHandler) mHandler=new Handler(Looper.myLooper());
        if(!mHandler.hasMessages(CMD_PLAY_AUDIO)) mHandler.sendEmptyMessage(CMD_PLAY_AUDIO);
    }

    /**
     * Runs whenever the clock advances or a codec produces output: video-state changes first, then
     * due frames, then more PCM.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void processOutput()
    {
        updateVideoState();
        renderVideo();
        playAudio();
    }

    /**
     * Feeds both decoders from the current fragment until neither accepts a sample, which usually
     * means no input buffers are free. When a fragment runs out of samples, it moves to the next
     * queued one and returns once the queue is empty. The loop runs again from each
     * onInputBufferAvailable callback.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void feedDecoders()
    {
        while(mPlaying)
        {
            if(null!=mFragment&&mFragment.hasMore())
            {
                final boolean feedVideo=feed(mFragment.mVideo,mVideoDecoder);
                final boolean feedAudio=feed(mFragment.mAudio,mAudioDecoder);
                if(!feedVideo&&!feedAudio) break;
            }
            else if(!nextFragment()) return;
        }
    }

    /**
     * Copies samples from one track cursor into one codec. It returns true if at least one sample
     * was consumed, queued or skipped. It stops when the codec has no free input buffer or the
     * track is exhausted.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private boolean feed(final Media media,final Decoder decoder)
    {
        if(null==media||null==decoder) return false;
        final byte[] data=mFragment.mData;
        if(null==data) return false;
        boolean ret=false;
        while(media.hasMore())
        {
            final MoofDecoder.Track track=media.mTrack;
            final long decodeTime=media.mDecodeTime;
            final int sampleIdx=media.mSample;
            final int sampleDuration=track.sampleDuration(sampleIdx);
            final int sampleSize=track.sampleSize(sampleIdx);
            // For a sample already behind the clock, a video cursor is abandoned for the rest of
            // this fragment. For other tracks this branch does nothing, and the cursor advance
            // below still runs.
            if(decodeTime<mPresentationTime)
            {
                //Drop the remaining video samples, but never audio samples
                if(media==mFragment.mVideo)
                {
                    media.mTrack=null;
                    ret=true;
                    break;
                }
            }
            else
            {
                final Buffer buf=decoder.inputBuffer();
                // No free input buffer: stop here and resume when the codec reports one.
                if(null==buf) break;
                final ByteBuffer bBuf=decoder.inputBuffer(buf.mIndex);
                // Discards an index whose buffer cannot be obtained, then tries the same sample
                // with the next index.
                if(null==bBuf)
                {
                    decoder.dropInputBuffer();
                    continue;
                }
                // A zero-size sample only advances the cursor; the input buffer stays at the front
                // for the next sample.
                if(0<sampleSize)
                {
                    // Failure nulls the track cursor inside verifySampleSize, so the remaining
                    // samples of this track in the fragment are abandoned.
                    if(!verifySampleSize(media)) return ret;
                    final int offset=media.mDataOffset;
                    // When preparation fails, the sample is skipped and the input buffer stays
                    // unused at the front.
                    if(decoder.prepareSample(data,offset,sampleSize))
                    {
                        bBuf.clear();
                        bBuf.put(data,offset,sampleSize);
                        // The sample's decode time is passed as the codec timestamp, so output
                        // timestamps come back in track units and can be compared with
                        // mPresentationTime.
                        decoder.queueInputBuffer(sampleSize,media.mDecodeTime);
                    }
                }
            }
            ret=true;
            media.mDecodeTime+=sampleDuration;
            media.mDataOffset+=sampleSize;
            ++media.mSample;
        }
        return ret;
    }

    /**
     * Consumes video-state samples whose decode time has reached the audio clock. Only a 2-byte
     * sample whose second byte is 0 is read: '1' means BLACK, '0' means NONE, and any other first
     * byte means NON_BLACK. The listener hears only about changes; every other sample is skipped.
     */
    private void updateVideoState()
    {
        if(null==mFragment) return;
        final Media media=mFragment.mVideoState;
        if(!Media.hasMore(media)) return;
        final byte[] data=mFragment.mData;
        if(null==data) return;
        final MoofDecoder.Track track=media.mTrack;
        while(media.hasMore()&&media.mDecodeTime<=mPresentationTime)
        {
            if(!verifySampleSize(media)) return;
            final int sampleIdx=media.mSample;
            final int sampleSize=track.sampleSize(sampleIdx);
            final int offset=media.mDataOffset;
            if(2==sampleSize&&0==data[offset+1])
            {
                VideoState vs;
                switch(data[offset])
                {
                case '1': vs=VideoState.BLACK; break;
                case '0': vs=VideoState.NONE; break;
                default: vs=VideoState.NON_BLACK; break;
                }
                if(!vs.equals(mVideoState))
                {
                    mVideoState=vs;
                    if(null!=mListener) mListener.onVideoState(vs);
                }
            }
            media.mDecodeTime+=track.sampleDuration(sampleIdx);
            media.mDataOffset+=sampleSize;
            ++media.mSample;
        }
    }

    /**
     * Finishes the current fragment and loads the next queued one into the single reused Fragment.
     * It returns true even when parsing fails; that fragment then reports no samples, so
     * feedDecoders simply calls this again.
     */
    private boolean nextFragment()
    {
        if(null!=mFragment)
        {
            // The audio cursor's final decode time becomes the start time for every track of the
            // next fragment. A data offset of -1 marks a cursor with no track, and in that case
            // the old value is kept.
            if(null!=mFragment.mAudio&&0<=mFragment.mAudio.mDataOffset) mDecodeTime=mFragment.mAudio.mDecodeTime;
            // mReady is cleared so onFragmentPlayed fires only once per fragment, after all of its
            // samples have been fed.
            if(mFragment.mReady)
            {
                mFragment.mReady=false;
                if(null!=mListener) mListener.onFragmentPlayed(mFragment.mId);
            }
        }
        if(null==mFragDataQueue) return false;
        final FragmentData fragData=mFragDataQueue.front();
        if(null==fragData) return false;
        if(null==mFragment) mFragment=new Fragment();
        try
        {
            mFragment.reset(fragData);
        }
        finally
        {
            // The entry is popped even when parsing throws, so a bad fragment cannot block the
            // queue.
            mFragDataQueue.popFront();
        }
        return true;
    }

    /**
     * Progress counts PCM written, not played. For example, 88200 bytes at a time scale of 44100
     * gives 44100 samples, or 1000 ms.
     */
    private void onPcmWritten(final int byteCount)
    {
        mPcmBytesFed+=byteCount;
        if(null!=mListener)
        {
            final long pcmSamplesFed=mPcmBytesFed/BYTES_PER_PCM_SAMPLE;
            final long ms=pcmSamplesFed*1000/mTimeScale;
            if(0L<ms) mListener.onProgress(ms);
        }
    }

    /**
     * Arms a marker halfway through the PCM still buffered in the track. For example, 10000
     * samples fed with the head at 8000 leaves 2000 buffered and sets the mark at 9000. The mark
     * is at least one sample ahead.
     */
    private void onAudioTrackFull()
    {
        final long pcmSamplesFed=mPcmBytesFed/BYTES_PER_PCM_SAMPLE;
        updatePresentationTime();
        //Note: 'mPresentationTime' never happens to exceed 'pcmSamplesFed'
        final long pcmSamplesBuffered=pcmSamplesFed-mPresentationTime;
        final long markPos=mPresentationTime+Math.max(pcmSamplesBuffered/2,1);
        // The AudioTrack marker is a 32-bit position, so only the low word of the 64-bit count is
        // used, and 0 is replaced.
        int markPosInt=(int)(markPos&0xffFFffFFL);
        if(0==markPosInt) markPosInt=-1;
        mAudioTrack.setNotificationMarkerPosition(markPosInt);
        // If the head has already passed the mark while it was being set, the marker callback may
        // never come, so writing is resumed through the Handler.
        if(updatePresentationTime()&&mPresentationTime>=markPos) postPlayAudio();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void onAudioProgress()
    {
        if(updatePresentationTime()) processOutput();
    }

    /**
     * Widens the AudioTrack's 32-bit playback head into a 64-bit count. A head value below the
     * stored low word is taken as a wrap. For example, a stored 0x1_FFFFFF00 with a head of 0x100
     * becomes 0x2_00000100. Returns false when the head has not moved.
     */
    private boolean updatePresentationTime()
    {
        //Note: 'mPresentationTime' stores PCM sample count
        final long headPos=0xffFFffFFL&((long)mAudioTrack.getPlaybackHeadPosition());
        long presentationTimeLo=0xffFFffFFL&mPresentationTime;
        if(headPos==presentationTimeLo) return false;
        long presentationTimeHi=mPresentationTime>>>32;
        if(headPos<presentationTimeLo) ++presentationTimeHi;
        presentationTimeLo=headPos;
        mPresentationTime=(presentationTimeHi<<32)|presentationTimeLo;
        return true;
    }

    /**
     * Creates the output track. The sample rate equals the header time scale, and the 2048-byte
     * buffer holds 1024 mono 16-bit samples.
     */
    @SuppressWarnings("deprecation")
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void createAudioTrack()throws MpegException
    {
        if(null!=mAudioTrack) throw new IllegalStateException();
        final AudioAttributes.Builder attrBld=new AudioAttributes.Builder();
        attrBld.setUsage(AudioAttributes.USAGE_MEDIA);
        attrBld.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC);
        final AudioFormat.Builder formatBld=new AudioFormat.Builder();
        formatBld.setEncoding(AudioFormat.ENCODING_PCM_16BIT);
        formatBld.setSampleRate(mTimeScale);
        formatBld.setChannelMask(AudioFormat.CHANNEL_OUT_MONO);
        //TODO: buffer size can be calculated dynamically
        final int bufferSize=2048;
        final AudioTrack audioTrack=new AudioTrack(attrBld.build(),formatBld.build(),bufferSize,
                                                   AudioTrack.MODE_STREAM,
                                                   AudioManager.AUDIO_SESSION_ID_GENERATE
                                                  );
        audioTrack.setPlaybackPositionUpdateListener(new AudioListener());
        //Note: notify every 1/50 s, at most every 512 samples
        int notificationPeriod=Math.max(Math.min(mTimeScale/50,512),1);
        audioTrack.setPositionNotificationPeriod(notificationPeriod);
        mAudioTrack=audioTrack;
    }

    /**
     * Also runs after a constructor failure, so every step checks for null and tolerates resources
     * that were never created. Pending Handler messages are removed before the AudioTrack they
     * would write to is released.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void release()
    {
        mHasVideoStateTrack=mHasVideoTrack=false;
        releaseHandler();
        releaseAudioTrack();
        mFragDataQueue=null;
        if(null!=mVideoDecoder)
        {
            mVideoDecoder.release();
            mVideoDecoder=null;
        }
        if(null!=mAudioDecoder)
        {
            mAudioDecoder.release();
            mAudioDecoder=null;
        }
        if(null!=mFragment)
        {
            mFragment.release();
            mFragment=null;
        }
    }

    private void releaseAudioTrack()
    {
        if(null!=mAudioTrack)
        {
            int playState=mAudioTrack.getPlayState();
            // Only a track that is playing or paused is stopped before release.
            if(AudioTrack.PLAYSTATE_PLAYING==playState
               ||AudioTrack.PLAYSTATE_PAUSED==playState
            ) mAudioTrack.stop();
            mAudioTrack.release();
            mAudioTrack=null;
        }
    }

    private void releaseHandler()
    {
        if(null!=mHandler)
        {
            mHandler.removeCallbacksAndMessages(null);
            mHandler=null;
        }
    }

    /**
     * Checks that the current sample lies inside the fragment's byte array. For example, offset
     * 900 with size 200 in 1000 bytes fails. On failure the track cursor is nulled so that track's
     * remaining samples are abandoned, and the bounds are logged.
     */
    private boolean verifySampleSize(final Media media)
    {
        final MoofDecoder.Track track=media.mTrack;
        final int dataSize=mFragment.mData.length;
        int sampleOffset=media.mDataOffset;
        final int sampleSize=track.sampleSize(media.mSample);
        boolean ok=true;
        if(sampleOffset>dataSize||dataSize-sampleOffset<sampleSize) ok=false;
        if(ok) return true;
        media.mTrack=null;
        final StringBuilder msg=message();
        msg.append("Bad sample size [").append(sampleSize).append("] at offset [");
        msg.append(sampleOffset).append("] for track [");
        msg.append(track.id()).append("] data size [").append(dataSize).append(']');
        Log.e(msg.toString());
        return false;
    }

    /**
     * Reuses one builder for log messages, clearing it on each call.
     */
    private StringBuilder message()
    {
        if(null==mMsg) mMsg=new StringBuilder(32);
        else mMsg.setLength(0);
        return mMsg;
    }

    /**
     * Copies the whole content, from 0 to limit, into a new heap buffer, returned rewound. The
     * source is rewound and left with its position at its limit. Returns null for a null or empty
     * buffer.
     */
    private static ByteBuffer duplicateContent(final ByteBuffer buf)
    {
        if(null==buf) return null;
        final int remaining=buf.rewind().remaining();
        if(remaining<1) return null;
        final ByteBuffer ret=ByteBuffer.allocate(remaining);
        ret.put(buf).rewind();
        return ret;
    }

    /**
     * Prepends the 00 00 00 01 start code to the remaining bytes of a parameter set; the source
     * position is advanced to its limit.
     */
    private static ByteBuffer prefixNal(@NonNull final ByteBuffer buf)
    {
        final ByteBuffer ret=ByteBuffer.allocate(buf.remaining()+NAL_PREFIX.length);
        ret.put(NAL_PREFIX).put(buf).rewind();
        return ret;
    }

    /**
     * Runs a MediaCodec in asynchronous mode. The codec reports free input and filled output
     * indices through callbacks, and they are queued in mInputQueue and mOutputQueue. feed()
     * consumes input indices, while renderVideo and playAudio consume output indices, each always
     * acting on the front so buffers are used in arrival order.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private abstract class Decoder extends MediaCodec.Callback
    {
        @Override
        public void onInputBufferAvailable(@NonNull final MediaCodec codec,final int index)
        {
            // Callbacks that arrive after stop, or from another codec, are ignored.
            if(mPlaying&&codec==mCodec)
            {
                mInputQueue.pushBack(index);
                feedDecoders();
            }
        }

        @Override
        public void onOutputBufferAvailable(@NonNull final MediaCodec codec,final int index,
                                            @NonNull final MediaCodec.BufferInfo info
                                           )
        {
            if(mPlaying&&codec==mCodec)
            {
                final int size=info.size;
                // An output buffer with no data is returned to the codec at once and never queued.
                if(0>=size)
                {
                    mCodec.releaseOutputBuffer(index,false);
                    return;
                }
                final Buffer buf=mOutputQueue.pushBack(index);
                buf.mPresentationTime=info.presentationTimeUs;
                buf.mOffset=info.offset;
                buf.mSize=size;
                processOutput();
            }
        }

        @Override
        public void onError(@NonNull final MediaCodec codec,@NonNull final MediaCodec.CodecException e)
        {
        }

        @Override
        public void onOutputFormatChanged(@NonNull final MediaCodec codec,
                                          @NonNull final MediaFormat format
                                         )
        {
        }

        /**
         * The queues are cleared first, since their indices become meaningless once the codec is
         * stopped.
         */
        void release()
        {
            mOutputQueue.clear();
            mInputQueue.clear();
            mCodec.stop();
            mCodec.release();
        }

        void start()
        {
            mCodec.start();
        }

        /**
         * The base decoder accepts every sample unchanged; VideoDecoder overrides this.
         */
        boolean prepareSample(@NonNull final byte[] data,final int offset,final int size)
        {
            return true;
        }

        boolean hasInputBuffer()
        {
            return null!=mInputQueue.front();
        }

        Buffer inputBuffer()
        {
            return mInputQueue.front();
        }

        ByteBuffer inputBuffer(final int index)
        {
            return mCodec.getInputBuffer(index);
        }

        void queueInputBuffer(final int size,final long presentationTime)
        {
            final Buffer buf=mInputQueue.front();
            if(null!=buf)
            {
                // The data was written at position 0 after bBuf.clear(), hence offset 0; no flags
                // are set.
                mCodec.queueInputBuffer(buf.mIndex,0,size,presentationTime,0);
                mInputQueue.popFront();
            }
        }

        /**
         * Forgets the front index without handing it back to the codec.
         */
        void dropInputBuffer()
        {
            mInputQueue.popFront();
        }

        Buffer outputBuffer()
        {
            return mOutputQueue.front();
        }

        ByteBuffer outputBuffer(final int index)
        {
            return mCodec.getOutputBuffer(index);
        }

        Image outputImage(final int index)
        {
            return mCodec.getOutputImage(index);
        }

        void releaseOutputBuffer(final boolean render)
        {
            final Buffer buf=mOutputQueue.front();
            if(null!=buf)
            {
                mCodec.releaseOutputBuffer(buf.mIndex,render);
                mOutputQueue.popFront();
            }
        }

        /**
         * The callback is set before configure, which MediaCodec requires for asynchronous mode.
         */
        private Decoder(final String mime)throws MpegException
        {
            try
            {
                mCodec=MediaCodec.createDecoderByType(mime);
            }
            catch(IOException x)
            {
                throw new MpegException(x);
            }
            if(null==mCodec) throw new NullPointerException();
            mCodec.setCallback(this);
        }

        final MediaCodec mCodec;
        private final BufferQueue mInputQueue=new BufferQueue();
        private final BufferQueue mOutputQueue=new BufferQueue();
    }

    /**
     * Configures a raw (non-ADTS) AAC-LC mono decoder at the header time scale. The track's
     * decoder-specific data is copied into csd-0.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private final class AudioDecoder extends Decoder
    {
        private AudioDecoder(final MpegDecoder.Track aacTrack)throws MpegException
        {
            super(MediaFormat.MIMETYPE_AUDIO_AAC);
            final ByteBuffer aacSpec=duplicateContent(aacTrack.aacSpec());
            if(null==aacSpec)
            {
                // The codec is released here because a constructor that throws leaves no object
                // for release() to reach.
                mCodec.release();
                throw new MpegException("Missing AAC decoder specific data");
            }
            final MediaFormat format=MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC,
                                                                   mTimeScale,1
                                                                  );
            format.setInteger(MediaFormat.KEY_AAC_PROFILE,MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            format.setInteger(MediaFormat.KEY_IS_ADTS,0);
            format.setByteBuffer("csd-0",aacSpec);
            mCodec.configure(format,null,null,0);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private final class VideoDecoder extends Decoder
    {
        /**
         * Converts length-prefixed NAL units to start-code form inside the fragment array. For
         * example, 00 00 00 05, five bytes, 00 00 00 03, three bytes becomes two units, each
         * opened by 00 00 00 01. A length with the high bit set is rejected. A unit longer than
         * the bytes left ends the walk after its prefix has been replaced.
         */
        @Override
        boolean prepareSample(@NonNull final byte[] data,int offset,int size)
        {
            //Replace the 4-byte NAL length prefixes with start codes in place
            size=Math.min(size,data.length-offset);
            while(4<=size)
            {
                final int nalSize=((data[offset]&0xff)<<24)|((data[offset+1]&0xff)<<16)|
                                  ((data[offset+2]&0xff)<<8)|(data[offset+3]&0xff);
                if(0>nalSize)
                {
                    Log.fe("Bad NAL size [%d]",nalSize);
                    return false;
                }
                System.arraycopy(NAL_PREFIX,0,data,offset,NAL_PREFIX.length);
                offset+=4;
                size-=4;
                if(nalSize>size) break;
                offset+=nalSize;
                size-=nalSize;
            }
            return true;
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        private VideoDecoder(@NonNull final MpegDecoder.Track track)throws MpegException
        {
            super(MediaFormat.MIMETYPE_VIDEO_AVC);
            ByteBuffer buf=track.sps();
            if(null==buf)
            {
                mCodec.release();
                throw new MpegException("Missing SPS");
            }
            final ByteBuffer sps=prefixNal(buf);
            buf=track.pps();
            if(null==buf)
            {
                mCodec.release();
                throw new MpegException("Missing PPS");
            }
            final ByteBuffer pps=prefixNal(buf);
            // Width and height are 16.16 fixed-point; only the integer part is kept. For example,
            // 0x05000000 gives 1280.
            final int width=0xffff&(track.width()>>>16);
            final int height=0xffff&(track.height()>>>16);
            final MediaFormat format=MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC,
                                                                   width,height);
            format.setByteBuffer("csd-0",sps);
            format.setByteBuffer("csd-1",pps);
            format.setInteger("display-width",width);
            format.setInteger("display-height",height);
            // Output goes to mSurface when one was given; otherwise frames are read as Images in
            // renderVideo.
            mCodec.configure(format,mSurface,null,0);
        }
    }

    /**
     * Read cursor into one track of the current fragment: the sample index, the byte offset within
     * the fragment data, and the running decode time. A null track means the cursor is exhausted,
     * and the offset is -1 when there is no track.
     */
    private static class Media
    {
        private boolean hasMore()
        {
            return null!=mTrack&&mSample<mTrack.sampleCount();
        }

        private static boolean hasMore(final Media media)
        {
            return null!=media&&media.hasMore();
        }

        private void reset()
        {
            reset(null,0);
        }

        private void reset(final MoofDecoder.Track track,final long decodeTime)
        {
            mTrack=track;
            mDecodeTime=decodeTime;
            mDataOffset=(null==track?-1:track.dataOffset());
            mSample=0;
        }

        private static void reset(final Media media)
        {
            if(null!=media) media.reset();
        }

        private int mSample;
        private int mDataOffset;
        private long mDecodeTime;
        private MoofDecoder.Track mTrack;
    }

    /**
     * One instance is reused for every fragment, and so is its MoofDecoder. mReady becomes true
     * only after a fragment parses, and hasMore() is false until then.
     */
    private class Fragment
    {
        private Fragment()
        {
            reset(false);
        }

        private boolean hasMore()
        {
            return mReady&&null!=mData&&(Media.hasMore(mAudio)||Media.hasMore(mVideo));
        }

        private void reset()
        {
            reset(true);
        }

        private void reset(final boolean resetDecoder)
        {
            mReady=false;
            mId=-1;
            mData=null;
            resetMedia();
            if(resetDecoder&&null!=mDecoder) mDecoder.reset();
        }

        private void release()
        {
            reset();
            if(null!=mDecoder) mDecoder.release();
        }

        void reset(@NonNull final FragmentData fragData)
        {
            reset(false);
            mId=fragData.mId;
            mData=fragData.mArray;
            if(null==mData)
            {
                reset();
                return;
            }
            if(null==mDecoder) mDecoder=new MoofDecoder();
            try
            {
                mDecoder.reset(ByteBuffer.wrap(mData));
            }
            catch(MpegException x)
            {
                Log.e("Failed to decode fragment",x);
                reset();
                return;
            }
            // A fragment without the audio track is still played for its other tracks, since the
            // audio cursor was reset without a track.
            final MoofDecoder.Track audio=mDecoder.trackById(mAudioTrackId);
            if(null!=audio)
            {
                if(null==mAudio) mAudio=new Media();
                mAudio.reset(audio,mDecodeTime);
            }
            else Log.fe("Audio track [%d] not found",mAudioTrackId);
            if(mHasVideoTrack)
            {
                final MoofDecoder.Track video=mDecoder.trackById(mVideoTrackId);
                if(null==mVideo) mVideo=new Media();
                // The video cursor is always reset when a video track exists; if this fragment
                // lacks it, the cursor has no track and yields no samples.
                mVideo.reset(video,mDecodeTime);
            }
            if(mHasVideoStateTrack)
            {
                final MoofDecoder.Track videoState=mDecoder.trackById(mVideoStateTrackId);
                if(null==mVideoState) mVideoState=new Media();
                mVideoState.reset(videoState,mDecodeTime);
            }
            mReady=true;
        }

        private void resetMedia()
        {
            Media.reset(mVideoState);
            Media.reset(mVideo);
            Media.reset(mAudio);
        }

        private MoofDecoder mDecoder=null;
        private Media mAudio=null;
        private Media mVideo=null;
        private Media mVideoState=null;//Video black frame detection track
        private byte[] mData=null;
        private int mId;
        private boolean mReady;
    }

    /**
     * Queue node holding a fragment's bytes and id; nodes are recycled through a pool.
     */
    private static class FragmentData extends LinkedEntry
    {
        private FragmentData()
        {
            reset();
        }

        private void reset()
        {
            mArray=null;
            mId=-1;
        }

        private byte[] mArray=null;
        private int mId=-1;
    }

    /**
     * FIFO of pending fragments. front() silently discards entries whose array was cleared, and
     * released nodes return to a pool for reuse by pushBack.
     */
    private static class FragmentDataQueue
    {
        private FragmentData front()
        {
            if(null==mQueue) return null;
            FragmentData ret;
            for(;;)
            {
                ret=mQueue.front();
                if(null==ret) break;
                else if(null!=ret.mArray) break;
                else
                {
                    mQueue.popFront();
                    release(ret);
                }
            }
            return ret;
        }

        private void pushBack(final int id,@NonNull final byte[] arr)
        {
            if(null==mQueue) mQueue=new LinkedQueue<>();
            FragmentData fd;
            if(null!=mPool&&!mPool.isEmpty()) fd=mPool.remove(mPool.size()-1);
            else fd=new FragmentData();
            fd.mId=id;
            fd.mArray=arr;
            mQueue.pushBack(fd);
        }

        private void popFront()
        {
            if(null==mQueue) return;
            final FragmentData fd=mQueue.popFront();
            if(null!=fd) release(fd);
        }

        private void release(@NonNull final FragmentData fragData)
        {
            if(null==mPool) mPool=new ArrayList<>(8);
            fragData.reset();
            mPool.add(fragData);
        }

        LinkedQueue<FragmentData> mQueue=null;
        private List<FragmentData> mPool=null;
    }

    /**
     * A codec buffer index plus, for output, its timestamp, offset and size. -1 marks unset
     * fields. playAudio changes mOffset and mSize during partial writes.
     */
    private static class Buffer extends LinkedEntry
    {
        private Buffer(final int index){reset(index);}

        void reset(){reset(-1);}

        private Buffer reset(final int index)
        {
            mPresentationTime=-1;
            mIndex=index;
            mOffset=-1;
            mSize=-1;
            return this;
        }

        private long mPresentationTime;
        private int mIndex;
        private int mOffset;
        private int mSize;
    }

    /**
     * FIFO of codec buffer indices. Released nodes go to the player's single mBufferPool, which
     * all four queues share.
     */
    private class BufferQueue
    {
        private Buffer front()
        {
            return(null==mQueue?null:mQueue.front());
        }

        private Buffer pushBack(final int index)
        {
            if(null==mQueue) mQueue=new LinkedQueue<>();
            Buffer b;
            if(null!=mBufferPool&&!mBufferPool.isEmpty()) b=mBufferPool.remove(mBufferPool.size()-1).reset(index);
            else b=new Buffer(index);
            b.mIndex=index;
            mQueue.pushBack(b);
            return b;
        }

        private boolean popFront()
        {
            if(null==mQueue) return false;
            final Buffer b=mQueue.popFront();
            if(null==b) return false;
            release(b);
            return true;
        }

        private void clear()
        {
            if(null!=mQueue) while(popFront()) ;
        }

        private void release(@NonNull final Buffer b)
        {
            b.reset();
            if(null==mBufferPool) mBufferPool=new ArrayList<>(32);
            mBufferPool.add(b);
        }

        private LinkedQueue<Buffer> mQueue=null;
    }

    /**
     * Handles only CMD_PLAY_AUDIO, which resumes PCM writing on the handler's looper.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private final class Handler extends android.os.Handler
    {
        private Handler(@NonNull final Looper looper){super(looper);}

        @Override
        public void handleMessage(@NonNull final Message msg)
        {
            //noinspection SwitchStatementWithTooFewBranches
            switch(msg.what)
            {
            case CMD_PLAY_AUDIO: playAudio(); break;

            default: break;
            }
        }
    }

    /**
     * Both marker and periodic callbacks refresh the audio clock and, if it moved, process output.
     */
    private final class AudioListener implements AudioTrack.OnPlaybackPositionUpdateListener
    {
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onMarkerReached(final AudioTrack track){onAudioProgress();}

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onPeriodicNotification(final AudioTrack track){onAudioProgress();}
    }

    final IPlayer.IListener mListener;
    final Surface mSurface;
    /**
     * The fragment currently being fed; only one is parsed at a time.
     */
    Fragment mFragment=null;
    FragmentDataQueue mFragDataQueue=null;
    Decoder mAudioDecoder=null;
    Decoder mVideoDecoder=null;
    AudioTrack mAudioTrack=null;
    private android.os.Handler mHandler=null;
    /**
     * Shared by the input and output queues of both decoders.
     */
    private List<Buffer> mBufferPool=null;
    private VideoState mVideoState=null;//reduced (video_state -> none / black / non-black)
    private StringBuilder mMsg=null;

    /**
     * Start time given to every track of the next parsed fragment, taken from where the previous
     * fragment's audio ended.
     */
    private long mDecodeTime=0;//decode time in track's time units
    private long mPresentationTime=0;//audio PTS in PCM samples
    private long mPcmBytesFed=0;//audio PCM bytes fed to audio track

    private int mTimeScale=-1;
    private int mAudioTrackId=-1;
    private int mVideoTrackId=-1;
    private int mVideoStateTrackId=-1;

    private boolean mHasVideoTrack=false;
    private boolean mHasVideoStateTrack=false;
    /**
     * Set at the end of start() and cleared by stop(); every loop and callback checks it.
     */
    private boolean mPlaying=false;

    private static final int CMD_PLAY_AUDIO=51;

    private static final int BYTES_PER_PCM_SAMPLE=2;
    private static final int PCM_SAMPLES_PER_BUFFER=1024;
    private static final int MS_PER_FRAGMENT=3968;
    private static final byte[] NAL_PREFIX={0,0,0,1};
    private static final String AUDIO_MIME="audio/mp4a-latm";
    private static final String VIDEO_MIME="video/avc";
}
