/*
 * Camera-specific subclass of the YUV OpenGL renderer that adds nothing beyond the base
 * constructor.
 */
package com.telvovia.meetingclient.jni;

import android.content.Context;

import com.telvovia.commonlib.utils.Log;

public class JniCameraOpenGlRenderer extends JniYUVOpenGlRenderer {
    private static final Log.Logger LOGGER = new Log.Logger(JniCameraOpenGlRenderer.class);

    public JniCameraOpenGlRenderer(Context context) {
        super(context);
    }
}
