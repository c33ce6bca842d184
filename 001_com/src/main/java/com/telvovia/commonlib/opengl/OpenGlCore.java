/*
 * Creates an EGL display, config, context and window surface, then lets callers retarget, bind,
 * swap and release them. The object is used in a fixed order: initialize first, then
 * setSurfaceTexture to pick a target, then bind to make it current, then draw and call
 * swapBuffers, and finally destroy. The fields are shared state across these calls, and
 * mIsInitialized gates most of them. When no target texture is given, the surface is built on a
 * SurfaceTexture created with the object, so a surface exists from initialize onward.
 */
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

public class OpenGlCore {


    /**
     * Set only as the last step of a fully successful initialize and cleared by destroy;
     * setSurfaceTexture, bind, unbind and swapBuffers all return false while it is false.
     */
    private boolean mIsInitialized = false;

    private EGL10 mEgl = null;
    private EGLDisplay mEglDisplay = null;
    private EGLSurface mEglSurface = null;
    private EGLContext mEglContext = null;
    private EGLConfig mEglConfig = null;
    private GL mGl = null;
    private SurfaceTexture mSurfaceTexture = null;
    /**
     * Created once per object and never released by destroy; it is the window target whenever
     * setSurfaceTexture gets null.
     */
    private final SurfaceTexture mDummySurfaceTexture = new SurfaceTexture(SurfaceTextureIdGenerator.generate());


    // Construction/Initialization/Destruction --------------------------------------------------//

    public OpenGlCore() {
    }

    /**
     * Returns false at the first step that fails. Fields assigned before that point stay set while
     * mIsInitialized stays false, and destroy checks each field on its own, so it can still
     * release them. Calling this again while initialized returns false at the first check.
     */
    public boolean initialize(final OpenGlConfigChooser configChooser, final OpenGlVersion version) {
        if (!Assert.ASSERT(!mIsInitialized))
            return false;

        // Get an EGL instance
        mEgl = (EGL10) EGLContext.getEGL();
        if (!Assert.ASSERT(mEgl != null))
            return false;

        // Get the default display
        mEglDisplay = mEgl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        if ((mEglDisplay == null) || (mEglDisplay == EGL10.EGL_NO_DISPLAY)) {
            Assert.ASSERT("Failed to get display: " + OpenGlUtils.getGlError());
            return false;
        }

        // Initialize EGL.
        {
            // eglInitialize writes the major and minor EGL version into these two slots.
            final int[] versions = new int[2];
            if (!mEgl.eglInitialize(mEglDisplay, versions)) {
                Assert.ASSERT("Failed to initialize display: " + OpenGlUtils.getGlError());
                return false;
            }
        }

        // Choose Egl config
        {
            mEglConfig = configChooser.chooseConfig(mEgl, mEglDisplay, version);
            if (mEglConfig == null) {
                Assert.ASSERT("Failed to choose config");
                return false;
            }
        }

        // Create Egl context
        {
            // Passing EGL_NO_CONTEXT as the share context means no objects are shared with another
            // context; the version supplies the attribute list that selects the client API
            // version.
            mEglContext = mEgl.eglCreateContext(mEglDisplay, mEglConfig, EGL10.EGL_NO_CONTEXT, version.getContextAttributes());
            if ((mEglContext == null) || (mEglContext == EGL10.EGL_NO_CONTEXT)) {
                Assert.ASSERT("Failed to get context: " + OpenGlUtils.getGlError());
                return false;
            }
        }

        // Create a default GL instance
        mGl = mEglContext.getGL();
        if (mGl == null) {
            Assert.ASSERT("Failed to get GL: " + OpenGlUtils.getGlError());
            return false;
        }

        // Create a default surface
        mEglSurface = mEgl.eglCreateWindowSurface(mEglDisplay, mEglConfig, mDummySurfaceTexture, null);
        if ((mEglSurface == null) || (mEglSurface == EGL10.EGL_NO_SURFACE)) {
            Assert.ASSERT("Failed to set surface: " + OpenGlUtils.getGlError());
            return false;
        }

        // Reached only after display, config, context, GL and surface all succeeded.
        mIsInitialized = true;

        return true;
    }

    /**
     * Null maps to the internal texture. Asking for the texture already in use is a no-op unless
     * forceUpdate is true. The new surface is not made current here, so callers must call bind
     * again before drawing.
     */
    public boolean setSurfaceTexture(final SurfaceTexture surfaceTexture, final boolean forceUpdate) {
        if (!mIsInitialized)
            return false;

        final SurfaceTexture newTexture = surfaceTexture != null ? surfaceTexture : mDummySurfaceTexture;

        if ((mSurfaceTexture == newTexture) && !forceUpdate)
            return true;

        // Releases the context from the old surface before that surface is destroyed, so the
        // surface being replaced is no longer current on this thread.
        unbind();

        // Destroy the old surface
        if ((mEglSurface != null) && (mEglSurface != EGL10.EGL_NO_SURFACE))
            mEgl.eglDestroySurface(mEglDisplay, mEglSurface);

        // Create a new surface
        mEglSurface = mEgl.eglCreateWindowSurface(mEglDisplay, mEglConfig, newTexture, null);
        if ((mEglSurface == null) || (mEglSurface == EGL10.EGL_NO_SURFACE)) {
            // Clearing the stored texture means the next call never matches the early return, even
            // for the same texture, so a later call always tries to rebuild the surface.
            mSurfaceTexture = null;
            Assert.ASSERT("Failed to create surface: " + OpenGlUtils.getGlError());
            return false;
        }

        mSurfaceTexture = newTexture;
        return true;
    }

    public void destroy() {
        // Does nothing when not initialized, because unbind checks the flag first.
        unbind();

        // Destroy surface
        if (mEgl != null) {
            if ((mEglDisplay != null) && (mEglSurface != null) && (mEglSurface != EGL10.EGL_NO_SURFACE))
                mEgl.eglDestroySurface(mEglDisplay, mEglSurface);

            // Destroy context
            if ((mEglDisplay != null) && (mEglContext != null) && (mEglContext != EGL10.EGL_NO_CONTEXT))
                mEgl.eglDestroyContext(mEglDisplay, mEglContext);
        }

        // Clearing every field and the flag lets a later initialize pass its first check and start
        // over.
        mEglDisplay = null;
        mEglSurface = null;
        mEglContext = null;
        mEglConfig = null;
        mEgl = null;
        mSurfaceTexture = null;
        mIsInitialized = false;
        mGl = null;
    }


    // Accessor ---------------------------------------------------------------------------------//

    public boolean isInitialized() {
        return mIsInitialized;
    }

    /**
     * True right after initialize even if setSurfaceTexture was never called, since initialize
     * already built a surface on the internal texture.
     */
    public boolean isSurfaceSet() {
        return (mEglSurface != null) && (mEglSurface != EGL10.EGL_NO_SURFACE);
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

    public boolean bind() {
        if (!mIsInitialized || (mEglSurface == null) || (mEglSurface == EGL10.EGL_NO_SURFACE))
            return false;

        // Skips eglMakeCurrent when this context and draw surface are already current on the
        // calling thread.
        if (mEglContext.equals(mEgl.eglGetCurrentContext())
                && mEglSurface.equals(mEgl.eglGetCurrentSurface(EGL10.EGL_DRAW)))
            return true;

        // The same surface is used for both drawing and reading.
        if (!mEgl.eglMakeCurrent(mEglDisplay, mEglSurface, mEglSurface, mEglContext)) {
            Assert.ASSERT("Failed to make current: " + OpenGlUtils.getGlError());
            return false;
        }

        return true;
    }

    public boolean unbind() {
        if (!mIsInitialized)
            return false;

        // Detaches any context and surface from this thread on this display.
        if (!mEgl.eglMakeCurrent(mEglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT)) {
            Assert.ASSERT("Failed to make current: " + OpenGlUtils.getGlError());
            return false;
        }
        return true;
    }

    public boolean swapBuffers() {
        if (!mIsInitialized || (mEglSurface == null) || (mEglSurface == EGL10.EGL_NO_SURFACE))
            return false;

        // Only valid while a surface exists, which the check above ensures.
        if (!mEgl.eglSwapBuffers(mEglDisplay, mEglSurface)) {
            Assert.ASSERT("Failed to swap buffers: " + OpenGlUtils.getGlError());
            return false;
        }

        return true;
    }

}
