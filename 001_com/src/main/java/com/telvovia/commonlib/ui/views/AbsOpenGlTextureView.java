package com.telvovia.commonlib.ui.views;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

import com.telvovia.commonlib.opengl.OpenGlCore;
import com.telvovia.commonlib.opengl.OpenGlThread;

/**
 * An abstract view class to implement OpenGL rendering into a texture
 */
public abstract class AbsOpenGlTextureView extends TextureView implements
        TextureView.SurfaceTextureListener {

    /**
     * Every action of this view carries this tag, so unbinding can drop all of them that are still
     * queued.
     */
    protected final Object mOpenGlActionTag = new Object();
    private final Object mLock = new Object();

    private OpenGlThread mOpenGlThread = null;
    private SurfaceTexture mSurfaceTexture = null;

    private int mSurfaceWidth = 0;
    private int mSurfaceHeight = 0;

    public AbsOpenGlTextureView(Context context) {
        super(context);
        init();
    }

    public AbsOpenGlTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AbsOpenGlTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setSurfaceTextureListener(this);
    }

    /**
     * Binds OpenGL thread
     *
     * @param thread Thread
     */
    public void bindOpenGlThread(OpenGlThread thread) {
        if (mOpenGlThread != thread) {
            if (mOpenGlThread != null) {
                // The old thread releases the surface before the new one binds it, and the wait
                // means no old action is still running.
                mOpenGlThread.postActionAndWait(mUnbindSurfaceTextureAction, 0);
            }
            mOpenGlThread = thread;
            if (mOpenGlThread != null) {
                mOpenGlThread.postActionAndWait(mBindSurfaceTextureAction, 0);
            }
        }
    }

    /**
     * Checks if a thread is bound
     *
     * @return <code>true</code> if a thread is bound
     */
    public boolean isOpenGlThreadBound() {
        return mOpenGlThread != null;
    }

    /**
     * Schedules OpenGL action execution on the OpenGL thread
     *
     * @param action Action
     * @return <code>true</code> if the action has been scheduled successfully
     */
    public boolean postOpenGlAction(OpenGlThread.Action action) {
        return mOpenGlThread != null && mOpenGlThread.postAction(action);
    }

    /**
     * Schedules OpenGL action execution on the OpenGL thread
     *
     * @param action   Action
     * @param priority Execution priority
     * @return <code>true</code> if the action has been scheduled successfully
     */
    public boolean postOpenGlAction(OpenGlThread.Action action, int priority) {
        return mOpenGlThread != null && mOpenGlThread.postAction(action, priority);
    }

    /**
     * Schedules OpenGL action execution and wait for the execution
     *
     * @param action Action
     * @return <code>true</code> if the action was scheduled successfully and been executed
     */
    public boolean postOpenGlActionAndWait(OpenGlThread.Action action) {
        return mOpenGlThread != null && mOpenGlThread.postActionAndWait(action);
    }

    /**
     * Schedules OpenGL action execution and wait for the execution
     *
     * @param action   Action
     * @param priority Execution priority
     * @return <code>true</code> if the action was scheduled successfully and been executed
     */
    public boolean postOpenGlActionAndWait(OpenGlThread.Action action, int priority) {
        return mOpenGlThread != null && mOpenGlThread.postActionAndWait(action, priority);
    }

    /**
     * Schedules OpenGL rendering for the bound surface
     */
    public void postOpenGlRenderAction() {
        postOpenGlRenderAction(1);
    }

    /**
     * Schedules OpenGL rendering for the bound surface
     *
     * @param priority Execution priority
     */
    public void postOpenGlRenderAction(int priority) {
        if (mOpenGlThread != null) {
            mOpenGlThread.postAction(mSurfaceTextureRenderAction, priority);
        }
    }

    /**
     * Schedules OpenGL rendering for the bound surface and wait for it
     */
    public void postOpenGlRenderActionAndWait() {
        postOpenGlRenderActionAndWait(1);
    }

    /**
     * Schedules OpenGL rendering for the bound surface and wait for it
     *
     * @param priority Execution priority
     */
    public void postOpenGlRenderActionAndWait(int priority) {
        if (mOpenGlThread != null) {
            mOpenGlThread.postActionAndWait(mSurfaceTextureRenderAction, priority);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        synchronized (mLock) {
            mSurfaceTexture = surface;
            mSurfaceWidth = width;
            mSurfaceHeight = height;
        }
        // Renders at once with priority 0 and waits, so the first frame matches the new surface.
        postOpenGlRenderActionAndWait(0);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        synchronized (mLock) {
            mSurfaceWidth = width;
            mSurfaceHeight = height;
        }
        postOpenGlRenderActionAndWait(0);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        synchronized (mLock) {
            mSurfaceTexture = null;
        }
        postOpenGlActionAndWait(mUnbindSurfaceTextureAction, 0);
        // Returning true lets the system release the SurfaceTexture; the GL thread has already
        // unbound it because of the wait above.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /**
     * An abstract method to implement OpenGL rendering
     *
     * @param openGlThread OpenGL thread
     * @param openGlCore   OpenGL core
     * @param width        Surface width
     * @param height       Surface height
     */
    protected abstract void onSurfaceRender(OpenGlThread openGlThread,
                                            OpenGlCore openGlCore,
                                            int width, int height);

    /**
     * Binds surface on the OpenGL thread
     */
    private final OpenGlThread.Action mBindSurfaceTextureAction =
            new OpenGlThread.ActionWithTag(mOpenGlActionTag) {

                @Override
                public void performAction(OpenGlThread openGlThread, OpenGlCore openGlCore) {

                    synchronized (mLock) {
                        if (mSurfaceTexture != null) {
                            // The true flag is passed here and when unbinding, and false when
                            // rendering; its meaning is defined by OpenGlCore.
                            openGlCore.setSurfaceTexture(mSurfaceTexture, true);
                        }
                    }
                }
            };

    /**
     * Unbinds surface
     */
    private final OpenGlThread.Action mUnbindSurfaceTextureAction =
            new OpenGlThread.ActionWithTag(mOpenGlActionTag) {

                @Override
                public void performAction(OpenGlThread openGlThread, OpenGlCore openGlCore) {
                    openGlThread.removeActionsWithTag(mOpenGlActionTag);
                    openGlCore.setSurfaceTexture(null, true);
                }
            };

    /**
     * Surface rendering
     */
    private final OpenGlThread.Action mSurfaceTextureRenderAction =
            new OpenGlThread.ActionWithTag(mOpenGlActionTag) {

                @Override
                public void performAction(OpenGlThread openGlThread, OpenGlCore openGlCore) {
                    renderSurface(openGlThread, openGlCore);
                }
            };

    /**
     * Renders bound surface
     */
    protected void renderSurface(OpenGlThread openGlThread, OpenGlCore openGlCore) {
        // Holding the lock stops the surface from being cleared or resized during a frame.
        synchronized (mLock) {
            // Extra queued render requests are dropped, since this one pass draws the latest
            // state.
            openGlThread.removeActions(mSurfaceTextureRenderAction);
            if (mSurfaceTexture != null && openGlCore.setSurfaceTexture(mSurfaceTexture, false)) {
                if (openGlCore.bind()) {
                    onSurfaceRender(openGlThread, openGlCore, mSurfaceWidth, mSurfaceHeight);
                    openGlCore.swapBuffers();
                }
            }
        }
    }
}
