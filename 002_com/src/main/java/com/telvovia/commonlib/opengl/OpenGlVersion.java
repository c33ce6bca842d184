package com.telvovia.commonlib.opengl;

import javax.microedition.khronos.egl.EGL10;

/**
 * OpenGL ES version of a context, with the attribute list eglCreateContext needs for it.
 */
public enum OpenGlVersion {

    OpenGLES20(2);

    /** EGL14.EGL_CONTEXT_CLIENT_VERSION */
    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

    private final int mClientVersion;

    OpenGlVersion(final int clientVersion) {
        mClientVersion = clientVersion;
    }

    public int[] getContextAttributes() {
        return new int[]{EGL_CONTEXT_CLIENT_VERSION, mClientVersion, EGL10.EGL_NONE};
    }
}
