package com.telvovia.commonlib.opengl;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Picks the EGL frame buffer configuration that OpenGlCore creates its context and surfaces with.
 */
public interface OpenGlConfigChooser {

    EGLConfig chooseConfig(EGL10 egl, EGLDisplay display, OpenGlVersion version);
}
