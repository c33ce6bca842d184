package com.telvovia.commonlib.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.telvovia.commonlib.utils.Assert;

import java.lang.ref.WeakReference;

/**
 * The Base class to implement image loading views
 */
@SuppressWarnings("unused")
public abstract class AbsAsyncImageView extends ExtendedImageView {

    /**
     * Image state
     */
    public static final int STATE_INITIAL = 0;
    /**
     * Once a load starts, the state moves only through STATE_LOADING; setLoadedBitmap() ends it as
     * STATE_LOAD_FINISHED and stopImageLoading() as STATE_LOAD_CANCELED.
     */
    public static final int STATE_LOADING = 1;
    public static final int STATE_LOAD_FINISHED = 2;
    public static final int STATE_LOAD_CANCELED = 3;

    private static final int IMG_TYPE_RESOURCE = 0;
    private static final int IMG_TYPE_DRAWABLE = 1;

    private int mState = STATE_INITIAL;
    private int mDefaultImgType = IMG_TYPE_RESOURCE;
    private int mLoadingImgType = IMG_TYPE_RESOURCE;
    private int mDefaultImgResId = 0;
    private int mLoadingImgResId = 0;
    private Drawable mDefaultImgDrawable = null;
    private Drawable mLoadingImgDrawable = null;

    /**
     * Held weakly so this view does not keep an external progress view alive after its own
     * hierarchy is gone.
     */
    private WeakReference<View> mProgressViewRef = null;

    private Bitmap mBitmap = null;

    public AbsAsyncImageView(Context context) {
        super(context);
        init();
    }

    public AbsAsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AbsAsyncImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Every attach restarts loading, so a view reattached after a canceled load fetches its
        // image again.
        reloadImage();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A detached view cancels its load, so no loader keeps delivering into a view that is off
        // screen.
        stopImageLoading();
    }

    private void init() {
        update();
    }

    /**
     * Returns current image state
     *
     * @return State
     */
    public int getState() {
        return mState;
    }

    /**
     * Sets default image resource
     *
     * @param resourceId Resource ID
     */
    public void setDefaultImgResId(int resourceId) {

        // Resolves the drawable right away against the current theme; resource ID 0 clears the
        // default image.
        if (mDefaultImgResId != resourceId || mDefaultImgType != IMG_TYPE_RESOURCE) {
            mDefaultImgResId = resourceId;
            mDefaultImgType = IMG_TYPE_RESOURCE;
            mDefaultImgDrawable = mDefaultImgResId != 0 ? ResourcesCompat.getDrawable(
                    getContext().getResources(), mDefaultImgResId, getContext().getTheme()) : null;
            update();
        }
    }

    /**
     * Returns default image resource ID
     *
     * @return Resource ID
     */
    public int getDefaultImgResId() {
        return mDefaultImgResId;
    }

    /**
     * Sets default image drawable
     *
     * @param drawable Drawable
     */
    public void setDefaultImgDrawable(Drawable drawable) {
        if (mDefaultImgDrawable != drawable || mDefaultImgType != IMG_TYPE_DRAWABLE) {

            // Switching to a drawable clears the resource ID, so getDefaultImgResId() returns 0
            // while a drawable is in use.
            mDefaultImgResId = 0;
            mDefaultImgType = IMG_TYPE_DRAWABLE;
            mDefaultImgDrawable = drawable;

            update();
        }
    }

    /**
     * Returns drawable with default image
     *
     * @return Drawable
     */
    public Drawable getDefaultImgDrawable() {
        return mDefaultImgDrawable;
    }

    /**
     * Sets loading image resource
     *
     * @param resourceId Resource ID
     */
    public void setLoadingImgResId(int resourceId) {
        if (mLoadingImgResId != resourceId || mLoadingImgType != IMG_TYPE_RESOURCE) {

            mLoadingImgResId = resourceId;
            mLoadingImgType = IMG_TYPE_RESOURCE;
            mLoadingImgDrawable = mLoadingImgResId != 0 ? ResourcesCompat.getDrawable(
                    getContext().getResources(), mLoadingImgResId, getContext().getTheme()) : null;

            update();
        }
    }

    /**
     * Returns loading image resource ID
     *
     * @return Resource ID
     */
    public int getLoadingImgResId() {
        return mLoadingImgResId;
    }

    /**
     * Sets loading image drawable
     *
     * @param drawable Drawable
     */
    public void setLoadingImgDrawable(Drawable drawable) {
        if (mLoadingImgDrawable != drawable || mLoadingImgType != IMG_TYPE_DRAWABLE) {

            // Switching to a drawable clears the resource ID, so getLoadingImgResId() returns 0
            // while a drawable is in use.
            mLoadingImgResId = 0;
            mLoadingImgType = IMG_TYPE_DRAWABLE;
            mLoadingImgDrawable = drawable;

            update();
        }
    }

    /**
     * Returns drawable with loading image
     *
     * @return Drawable
     */
    public Drawable getLoadingImgDrawable() {
        return mLoadingImgDrawable;
    }

    /**
     * Sets view shown during the loading
     *
     * @param view View
     */
    public void setProgressView(View view) {

        final View progressView = mProgressViewRef != null
                ? mProgressViewRef.get()
                : null;

        // Compares with the referent, so a collected view counts as null and passing null again
        // changes nothing.
        if (progressView != view) {

            mProgressViewRef = view != null
                    ? new WeakReference<>(view)
                    : null;

            update();
        }
    }

    /**
     * Returns view shown during the loading
     *
     * @return View or <code>null</code>
     */
    public View getProgressView() {
        return mProgressViewRef != null
                ? mProgressViewRef.get()
                : null;
    }

    /**
     * Cancels current image loading and starts it again
     */
    public void reloadImage() {

        // The previous load is stopped before a new one starts, so two loads never run at once;
        // update() runs only on an actual state change.
        doStopImageLoading();
        if (mState != STATE_LOADING) {
            mState = STATE_LOADING;
            update();
        }
        doStartImageLoading();
    }

    /**
     * Stops image loading
     */
    public void stopImageLoading() {
        doStopImageLoading();
        // Only a running load becomes canceled; from INITIAL or FINISHED this merely calls
        // doStopImageLoading().
        if (mState == STATE_LOADING) {
            mState = STATE_LOAD_CANCELED;
            update();
        }
    }

    /**
     * Updates view content according to current state and settings
     */
    public void update() {

        final View progressView = mProgressViewRef != null
                ? mProgressViewRef.get()
                : null;

        switch (mState) {

            case STATE_INITIAL:
                setImageDrawable(mDefaultImgDrawable);
                if (progressView != null) {
                    progressView.setVisibility(View.GONE);
                }
                break;

            case STATE_LOADING:
                setImageDrawable(mLoadingImgDrawable);
                if (progressView != null) {
                    progressView.setVisibility(View.VISIBLE);
                }
                break;

            case STATE_LOAD_FINISHED:
                // A null bitmap means the load failed, so the default image is shown in its place.
                setImageDrawable(mBitmap != null ? bitmapToDrawable(mBitmap) : mDefaultImgDrawable);
                if (progressView != null) {
                    progressView.setVisibility(View.GONE);
                }
                break;

            // A canceled load leaves whatever drawable and progress visibility were last shown.
            case STATE_LOAD_CANCELED:
                break;

            default:
                Assert.ASSERT();
                break;
        }
    }

    protected Drawable bitmapToDrawable(Bitmap bitmap) {
        return bitmap != null
                ? new BitmapDrawable(getContext().getResources(), bitmap)
                : null;
    }

    /**
     * An abstract method to implement image loading start
     */
    protected abstract void doStartImageLoading();

    /**
     * An abstract method to implement image loading stop
     */
    protected abstract void doStopImageLoading();

    /**
     * Sets loaded image
     *
     * @param bitmap Bitmap (<code>null</code> means the loading is failed)
     */
    protected void setLoadedBitmap(Bitmap bitmap) {

        // Called on delivery, so the loader is released even though loading has already ended.
        doStopImageLoading();

        // A new BitmapDrawable is built only when the bitmap or the state has changed.
        if (mBitmap != bitmap || mState != STATE_LOAD_FINISHED) {
            mBitmap = bitmap;
            mState = STATE_LOAD_FINISHED;
            update();
        }
    }
}
