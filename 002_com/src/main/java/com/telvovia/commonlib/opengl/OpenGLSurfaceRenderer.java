/*
 * Keeps a SurfaceTexture and its size under a lock and draws it on a bound OpenGlThread. Callers
 * post work to that thread. The render action points OpenGlCore at the stored texture, binds the
 * context, hands the size to the SurfaceRenderListener and swaps buffers. The bind, unbind and
 * render actions share one tag, so unbinding can drop every pending action of this renderer before
 * the core falls back to its dummy surface. Until a thread is bound, posting does nothing, and the
 * methods that return a result return false.
 */
package com.telvovia.commonlib.opengl;

import android.graphics.SurfaceTexture;

public class OpenGLSurfaceRenderer {

    /**
     * Listeners
     */
    public interface SurfaceRenderListener {
        void onSurfaceRender(final OpenGlThread openGlThread, final OpenGlCore openGlCore, final int viewWidth, final int viewHeight);
    }

    /**
     * Action tag is used to remove actions from the OpenGL thread.
     */
    public final Object mOpenGlActionTag = new Object();

    /**
     * Used to sync access to surface texture and surface sizes.
     */
    private final Object mLock = new Object();

    /**
     * Listener for render method
     */
    private final SurfaceRenderListener mRenderListener;

    /**
     * The open gl thread
     */
    private OpenGlThread mOpenGlThread = null;

    /**
     * Provides the surface to render
     */
    private SurfaceTexture mSurfaceTexture = null;

    /**
     * The surface width
     */
    private int mSurfaceWidth = 0;

    /**
     * The surface height
     */
    private int mSurfaceHeight = 0;

    public OpenGLSurfaceRenderer(final SurfaceRenderListener renderListener) {
        mRenderListener = renderListener;
    }

    /**
     * Sets open GL thread.
     */
    public void bindOpenGlThread(final OpenGlThread openGlThread) {
        // Passing the bound thread again does nothing. On a switch the old thread first drops this
        // renderer's actions and returns its core to the dummy surface, and this call waits for
        // that. The new thread then rebuilds its surface for the stored texture; passing null only
        // unbinds.
        if (mOpenGlThread != openGlThread) {
            if (mOpenGlThread != null) {
                mOpenGlThread.postActionAndWait(mUnbindSurfaceTextureAction, OpenGlThread.PRIORITY_HIGH);
            }
            mOpenGlThread = openGlThread;
            if (mOpenGlThread != null) {
                mOpenGlThread.postActionAndWait(mBindSurfaceTextureAction, OpenGlThread.PRIORITY_HIGH);
            }
        }
    }

    public boolean isOpenGlThreadBound() {
        return mOpenGlThread != null;
    }

    public boolean postOpenGlAction(final OpenGlThread.Action action) {
        // Returns false when no thread is bound, otherwise the thread's own result.
        return mOpenGlThread != null ? mOpenGlThread.postAction(action) : false;
    }

    public boolean postOpenGlAction(final OpenGlThread.Action action, final int priority) {
        return mOpenGlThread != null ? mOpenGlThread.postAction(action, priority) : false;
    }

    public boolean postOpenGlActionAndWait(final OpenGlThread.Action action) {
        return mOpenGlThread != null ? mOpenGlThread.postActionAndWait(action) : false;
    }

    public boolean postOpenGlActionAndWait(final OpenGlThread.Action action, final int priority) {
        return mOpenGlThread != null ? mOpenGlThread.postActionAndWait(action, priority) : false;
    }

    public void postOpenGlRenderAction() {
        postOpenGlRenderAction(OpenGlThread.PRIORITY_NORMAL);
    }

    public void postOpenGlRenderAction(final int priority) {
        if (mOpenGlThread != null) {
            // Skipped when no thread is bound; nothing is drawn until a later render request after
            // a thread is bound.
            mOpenGlThread.postAction(mSurfaceTextureRenderAction, priority);
        }
    }

    public void postOpenGlRenderActionAndWait() {
        postOpenGlRenderActionAndWait(OpenGlThread.PRIORITY_NORMAL);
    }

    public void postOpenGlRenderActionAndWait(final int priority) {
        if (mOpenGlThread != null) {
            mOpenGlThread.postActionAndWait(mSurfaceTextureRenderAction, priority);
        }
    }

    /**
     * Sets surface texture.
     */
    public void bindSurfaceTexture(final SurfaceTexture surfaceTexture, final int width, final int height) {
        // Texture and size are replaced together under the lock so a render never pairs a new
        // texture with old sizes.
        synchronized (mLock) {
            mSurfaceTexture = surfaceTexture;
            mSurfaceWidth = width;
            mSurfaceHeight = height;
        }
        // Draws the new texture at high priority and waits for the frame, when a thread is bound.
        postOpenGlRenderActionAndWait(OpenGlThread.PRIORITY_HIGH);
    }

    /**
     * Sets surface texture size
     */
    public void onSurfaceTextureSizeChanged(final SurfaceTexture surfaceTexture, final int width, final int height) {
        // Only the size changes; the stored texture stays as set by bindSurfaceTexture.
        synchronized (mLock) {
            mSurfaceWidth = width;
            mSurfaceHeight = height;
        }
        postOpenGlRenderActionAndWait(OpenGlThread.PRIORITY_HIGH);
    }

    /**
     * Unbinds surface texture
     *
     * @return true if succeeded or false otherwise
     */
    public boolean unbindSurfaceTexture(final SurfaceTexture surfaceTexture) {
        synchronized (mLock) {
            // Cleared first so any render still queued finds no texture and draws nothing.
            mSurfaceTexture = null;
        }
        // The unbind action also removes pending tagged actions and points the core at its dummy
        // surface.
        postOpenGlActionAndWait(mUnbindSurfaceTextureAction, OpenGlThread.PRIORITY_HIGH);
        return true;
    }

    public void renderSurface(final OpenGlThread openGlThread, final OpenGlCore openGlCore) {
        // The lock is held for the whole frame, so bind, resize and unbind calls from other
        // threads wait until drawing finishes.
        synchronized (mLock) {
            // Drop queued render actions since the surface is rendered now
            openGlThread.removeActions(mSurfaceTextureRenderAction);

            // force is false, so the EGL surface is rebuilt only when the texture differs from the
            // core's current one; a failed surface or bind skips both drawing and the swap.
            if (mSurfaceTexture != null && openGlCore.setSurfaceTexture(mSurfaceTexture, false) && openGlCore.bind()) {
                mRenderListener.onSurfaceRender(openGlThread, openGlCore, mSurfaceWidth, mSurfaceHeight);
                openGlCore.swapBuffers();
            }
        }
    }

    /**
     * Declared after mOpenGlActionTag, so the tag is already set when these field initializers
     * run.
     */
    private final OpenGlThread.Action mBindSurfaceTextureAction = new OpenGlThread.ActionWithTag(mOpenGlActionTag) {
        @Override
        public void performAction(final OpenGlThread openGlThread, final OpenGlCore openGlCore) {
            synchronized (mLock) {
                // Forced, so a newly bound thread's core builds a fresh surface even if it already
                // tracks this texture.
                if (mSurfaceTexture != null) {
                    openGlCore.setSurfaceTexture(mSurfaceTexture, true);
                }
            }
        }
    };

    private final OpenGlThread.Action mUnbindSurfaceTextureAction = new OpenGlThread.ActionWithTag(mOpenGlActionTag) {
        @Override
        public void performAction(final OpenGlThread openGlThread, final OpenGlCore openGlCore) {
            // Drops every queued bind and render of this renderer before the core switches to its
            // dummy surface.
            openGlThread.removeActionsWithTag(mOpenGlActionTag);
            openGlCore.setSurfaceTexture(null, true);
        }
    };

    private final OpenGlThread.Action mSurfaceTextureRenderAction = new OpenGlThread.ActionWithTag(mOpenGlActionTag) {
        @Override
        public void performAction(final OpenGlThread openGlThread, final OpenGlCore openGlCore) {
            renderSurface(openGlThread, openGlCore);
        }
    };
}
