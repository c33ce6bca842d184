package com.telvovia.commonlib.opengl;

import android.graphics.SurfaceTexture;

import com.telvovia.commonlib.utils.Assert;
import com.telvovia.commonlib.utils.SurfaceTextureIdGenerator;

import javax.microedition.khronos.egl.EGL;
import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL;

/**
 * Initializes and provides OpenGL surface and context.
 * <p/>
 * All methods of the class must be invoked on the OpenGL thread.
 */
public class OpenGlCore {

    private boolean mIsInitialized = false;
    private EGL10 mEgl = null;
    private EGLDisplay mEglDisplay = null;
    private EGLSurface mEglSurface = null;
    private EGLContext mEglContext = null;
    private EGLConfig mEglConfig = null;
    private GL mGl = null;
    private SurfaceTexture mSurfaceTexture = null;
    /**
     * The dummy texture lets an EGL window surface exist before a real texture arrives. A null
     * argument to setSurfaceTexture falls back to it. It is created once and kept across
     * destroy().
     */
    private final SurfaceTexture mDummySurfaceTexture = new SurfaceTexture(SurfaceTextureIdGenerator.generate());

    public OpenGlCore() {}

    /**
     * Initializes egl.
     *
     * @return true if succeeded or false otherwise
     */
    public boolean initialize(final OpenGlConfigChooser configChooser, final OpenGlVersion version) {
        // initialize() may run only once until destroy() resets the flag. On a failed step,
        // objects already created remain, and destroy() still releases them because it checks each
        // field rather than the flag.
        if (!Assert.ASSERT(!mIsInitialized)) {
            return false;
        }

        // Get egl
        mEgl = (EGL10) EGLContext.getEGL();
        if (!Assert.ASSERT(mEgl != null)) {
            return false;
        }

        // Get display
        mEglDisplay = mEgl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        if (mEglDisplay == null || mEglDisplay == EGL10.EGL_NO_DISPLAY) {
            Assert.ASSERT("Failed to get display: " + OpenGlUtils.getGlError());
            return false;
        }

        // Initialize display
        if (!mEgl.eglInitialize(mEglDisplay, new int[2])) {
            Assert.ASSERT("Failed to initialize display: " + OpenGlUtils.getGlError());
            return false;
        }

        // Choose config
        mEglConfig = configChooser.chooseConfig(mEgl, mEglDisplay, version);
        if (mEglConfig == null) {
            Assert.ASSERT("Failed to choose config");
            return false;
        }

        // Create context
        mEglContext = mEgl.eglCreateContext(mEglDisplay, mEglConfig, EGL10.EGL_NO_CONTEXT, version.getContextAttributes());
        // EGL_NO_CONTEXT as the share context means this context shares no objects with another.
        if (mEglContext == null || mEglContext == EGL10.EGL_NO_CONTEXT) {
            Assert.ASSERT("Failed to get context: " + OpenGlUtils.getGlError());
            return false;
        }

        // Get GL
        mGl = mEglContext.getGL();
        if (mGl == null) {
            Assert.ASSERT("Failed to get GL: " + OpenGlUtils.getGlError());
            return false;
        }

        // Set surface
        mEglSurface = mEgl.eglCreateWindowSurface(mEglDisplay, mEglConfig, mDummySurfaceTexture, null);
        // The first surface is on the dummy texture, so the context can be made current before any
        // real texture is set.
        if (mEglSurface == null || mEglSurface == EGL10.EGL_NO_SURFACE) {
            Assert.ASSERT("Failed to set surface: " + OpenGlUtils.getGlError());
            return false;
        }

        mIsInitialized = true;
        return true;
    }

    /**
     * Sets surface. A null surface texture selects the dummy surface texture.
     *
     * @return true if succeeded or false otherwise
     */
    public boolean setSurfaceTexture(final SurfaceTexture surfaceTexture, final boolean force) {
        if (!mIsInitialized) {
            return false;
        }

        final SurfaceTexture useSurfaceTexture = surfaceTexture != null ? surfaceTexture : mDummySurfaceTexture;

        // For the same texture without force, the existing surface is kept and nothing is rebuilt.
        if (mSurfaceTexture == useSurfaceTexture) {
            if (!force) {
                return true;
            }
        }

        // Make sure OpenGL context is released
        unbind();

        // Release current surface if it's set and init a new one
        if (mEglSurface != null && mEglSurface != EGL10.EGL_NO_SURFACE) {
            // The old surface is destroyed only after unbind() has released it from the current
            // context.
            mEgl.eglDestroySurface(mEglDisplay, mEglSurface);
        }

        mEglSurface = mEgl.eglCreateWindowSurface(mEglDisplay, mEglConfig, useSurfaceTexture, null);
        if (mEglSurface == null || mEglSurface == EGL10.EGL_NO_SURFACE) {
            // Clearing the texture ensures a later call for the same texture does not
            // short-circuit. While the surface is unset, bind() and swapBuffers() refuse.
            mSurfaceTexture = null;
            Assert.ASSERT("Failed to create surface: " + OpenGlUtils.getGlError());
            return false;
        }

        mSurfaceTexture = useSurfaceTexture;
        return true;
    }

    /**
     * Destroys context and surface if any.
     */
    public void destroy() {
        // Make sure OpenGL is no longer active.
        unbind();

        if (mEgl != null) {
            if (mEglDisplay != null) {
                if (mEglSurface != null && mEglSurface != EGL10.EGL_NO_SURFACE) {
                    mEgl.eglDestroySurface(mEglDisplay, mEglSurface);
                }
                if (mEglContext != null && mEglContext != EGL10.EGL_NO_CONTEXT) {
                    mEgl.eglDestroyContext(mEglDisplay, mEglContext);
                }
            }
        }

        // destroy() resets the state so initialize() can run again. The dummy texture is not
        // released.
        mEglDisplay = null;
        mEglSurface = null;
        mEglContext = null;
        mEglConfig = null;
        mEgl = null;
        mSurfaceTexture = null;
        mIsInitialized = false;
        mGl = null;
    }

    public boolean isInitialized() {
        return mIsInitialized;
    }

    public boolean isSurfaceSet() {
        return mEglSurface != null && mEglSurface != EGL10.EGL_NO_SURFACE;
    }

    public EGLConfig getConfig() {
        return mEglConfig;
    }

    public EGL getEgl() {
        return mEgl;
    }

    public GL getGl() {
        return mGl;
    }

    /**
     * Make context current.
     *
     * @return true if succeeded or false otherwise
     */
    public boolean bind() {
        // Make sure egl is initialized and surface is set
        if (!mIsInitialized || mEglSurface == null || mEglSurface == EGL10.EGL_NO_SURFACE) {
            // Without an initialized core and a live surface, there is nothing to make current.
            return false;
        }
        // Make sure context and surface are still the same.
        if (!mEglContext.equals(mEgl.eglGetCurrentContext()) || !mEglSurface.equals(mEgl.eglGetCurrentSurface(EGL10.EGL_DRAW))) {
            // Change context
            if (!mEgl.eglMakeCurrent(mEglDisplay, mEglSurface, mEglSurface, mEglContext)) {
                Assert.ASSERT("Failed to make current: " + OpenGlUtils.getGlError());
                return false;
            }
        }
        // eglMakeCurrent runs only when this context or draw surface is not already current, so
        // binding every frame is cheap.
        return true;
    }

    /**
     * Release context
     *
     * @return true if succeeded or false otherwise
     */
    public boolean unbind() {
        // Before initialize(), or after destroy(), nothing is released and false is returned.
        if (!mIsInitialized) {
            return false;
        }

        // This releases whatever context is current on the calling thread, not only this core's.
        if (!mEgl.eglMakeCurrent(mEglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT)) {
            Assert.ASSERT("Failed to make current: " + OpenGlUtils.getGlError());
            return false;
        }
        return true;
    }

    /**
     * Swaps buffers. Bind() must be called before the method.
     *
     * @return true if succeeded or false otherwise
     */
    public boolean swapBuffers() {
        // Make sure egl is initialized and surface is set
        if (!mIsInitialized || mEglSurface == null || mEglSurface == EGL10.EGL_NO_SURFACE) {
            // swapBuffers() does nothing without a live surface. It relies on bind() having made
            // this surface current.
            return false;
        }

        // Swap buffes
        if (!mEgl.eglSwapBuffers(mEglDisplay, mEglSurface)) {
            Assert.ASSERT("Failed to swap buffers: " + OpenGlUtils.getGlError());
            return false;
        }

        return true;
    }
}
