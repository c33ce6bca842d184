/*
 * Connects a TextureView to an OpenGLSurfaceRenderer. The view registers itself as its own surface
 * listener and forwards surface creation, resizing and destruction to the renderer, which calls
 * back into the onSurfaceRender that subclasses supply. The public methods pass straight through
 * to the renderer to bind an OpenGlThread and post actions or render requests to it. Where no
 * priority is given, PRIORITY_NORMAL is used.
 */
package com.telvovia.commonlib.ui.views;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

import com.telvovia.commonlib.opengl.OpenGLSurfaceRenderer;
import com.telvovia.commonlib.opengl.OpenGlCore;
import com.telvovia.commonlib.opengl.OpenGlThread;

public abstract class AbsOpenGlTextureView extends TextureView implements TextureView.SurfaceTextureListener, OpenGLSurfaceRenderer.SurfaceRenderListener {

    /**
     * Built with this view as its render listener; field initializers run before the constructor
     * body calls init, so the renderer already exists when the listener is registered.
     */
    private final OpenGLSurfaceRenderer mRenderer = new OpenGLSurfaceRenderer(this);

    ///////////////////////////////////////////////
    // Constructors
    ///////////////////////////////////////////////

    public AbsOpenGlTextureView(final Context context) {
        super(context);
        init();
    }

    public AbsOpenGlTextureView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AbsOpenGlTextureView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    ///////////////////////////////////////////////
    // Methods
    ///////////////////////////////////////////////

    private void init() {
        // Every constructor calls this, so the surface callbacks always reach the renderer.
        setSurfaceTextureListener(this);
    }

    protected Object getOpenGlActionTag() {
        return mRenderer.mOpenGlActionTag;
    }

    public void bindOpenGlThread(final OpenGlThread thread) {
        mRenderer.bindOpenGlThread(thread);
    }

    public boolean isOpenGlThreadBound() {
        return mRenderer.isOpenGlThreadBound();
    }

    public boolean postOpenGlAction(final OpenGlThread.Action action) {
        return mRenderer.postOpenGlAction(action);
    }

    public boolean postOpenGlAction(final OpenGlThread.Action action, final int priority) {
        return mRenderer.postOpenGlAction(action, priority);
    }

    public boolean postOpenGlActionAndWait(final OpenGlThread.Action action) {
        return mRenderer.postOpenGlActionAndWait(action);
    }

    public boolean postOpenGlActionAndWait(final OpenGlThread.Action action, final int priority) {
        return mRenderer.postOpenGlActionAndWait(action, priority);
    }

    public void postOpenGlRenderAction() {
        // Overloads without a priority post at PRIORITY_NORMAL.
        mRenderer.postOpenGlRenderAction(OpenGlThread.PRIORITY_NORMAL);
    }

    public void postOpenGlRenderAction(final int priority) {
        mRenderer.postOpenGlRenderAction(priority);
    }

    public void postOpenGlRenderActionAndWait() {
        mRenderer.postOpenGlRenderActionAndWait(OpenGlThread.PRIORITY_NORMAL);
    }

    public void postOpenGlRenderActionAndWait(final int priority) {
        mRenderer.postOpenGlRenderActionAndWait(priority);
    }

    ///////////////////////////////////////////////
    // Callers
    ///////////////////////////////////////////////

    @Override
    public void onSurfaceTextureAvailable(final SurfaceTexture surfaceTexture, final int width, final int height) {
        // Surface availability is passed on together with the initial size, so the renderer knows
        // the drawing dimensions before the first size change.
        mRenderer.bindSurfaceTexture(surfaceTexture, width, height);
    }

    @Override
    public void onSurfaceTextureSizeChanged(final SurfaceTexture surfaceTexture, final int width, final int height) {
        mRenderer.onSurfaceTextureSizeChanged(surfaceTexture, width, height);
    }

    @Override
    public void onSurfaceTextureUpdated(final SurfaceTexture surfaceTexture) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(final SurfaceTexture surfaceTexture) {
        // Under TextureView's contract, the returned value tells the view whether to release the
        // SurfaceTexture itself, so the renderer makes that decision.
        return mRenderer.unbindSurfaceTexture(surfaceTexture);
    }

    /**
     * Gives subclasses access to the renderer's surface drawing, using the thread and core they
     * pass in.
     */
    protected void renderSurface(final OpenGlThread openGlThread, final OpenGlCore openGlCore) {
        mRenderer.renderSurface(openGlThread, openGlCore);
    }

    @Override
    public abstract void onSurfaceRender(final OpenGlThread openGlThread, final OpenGlCore openGlCore, final int width, final int height);
}
