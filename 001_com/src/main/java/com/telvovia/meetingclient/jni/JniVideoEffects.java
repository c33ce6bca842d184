package com.telvovia.meetingclient.jni;

import android.os.Looper;

import com.telvovia.commonlib.application.Application;
import com.telvovia.commonlib.utils.Assert;

import java.io.File;

public class JniVideoEffects {

    public static final JniVideoEffects INSTANCE = new JniVideoEffects();

    private JniVideoEffects(){
    }

    /**
     * Asserts the caller is on the main thread; INSTANCE itself skips this check.
     */
    public static JniVideoEffects getInstance() {
        Assert.ASSERT(Looper.getMainLooper().getThread() == Thread.currentThread());
        return INSTANCE;
    }

    /**
     * The model path is always passed, even when the effect type ignores it.
     */
    public void setVirtualBackground(final int videoEffectType, final String videoEffectFilePath) {
        // Get the "voip_res" directory, it should be located
        // in the 'files' dir.
        final File voipResDir = new File(Application.getInstance().getFilesDir(), "voip_res");

        // Get the file object for the tflite model file.
        final File fileModel = new File(voipResDir, "model_i420p.tflite");

        // Set the effects; the file path is only passed for effect type 3.
        final String videoEffectFileName =
            (videoEffectType == 3)
            ? videoEffectFilePath
            : "";

        jniSetVirtualBackground(videoEffectType, videoEffectFileName, fileModel.getPath());
    }

    private native void jniSetVirtualBackground(
        int videoEffectType,
        String videoEffectFileName,
        String googleMediaPipeTfliteFileName);
}
