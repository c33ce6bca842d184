/*
 * Shows the CameraManager preview in a TextureView and sizes and scales it to the active camera's
 * rotated resolution. Each attached view joins a static list; whenever a surface appears, resizes
 * or is destroyed, the list is walked from the newest view and the first one with a surface gets
 * startPreview, or the preview stops if none has one. onMeasure sizes the view by the camera's
 * aspect ratio, and updateMatrix scales the texture around the content centre to crop or inscribe
 * it. Camera state changes trigger a fresh measure and matrix update.
 */
package com.telvovia.commonlib.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

import com.telvovia.commonlib.camera.CameraConfiguration;
import com.telvovia.commonlib.camera.CameraManager;
import com.telvovia.commonlib.utils.CommonUtils;
import com.telvovia.commonlib.utils.ViewUtils;

import java.util.ArrayList;

public class CameraView extends TextureView implements ViewUtils.MeasureFunction {

    /**
     * Uses the configured scale mode as is.
     */
    public static final int SCALE_MODE_ADJUSTMENT_DEFAULT = 0;

    /**
     * Switches to crop mode when the view's and the video's aspect ratios are within the tolerance.
     */
    public static final int SCALE_MODE_ADJUSTMENT_AUTO = 1;

    /**
     * Default tolerance between view's aspect ratio and desired.
     * If the two aspect ratios match within the tolerance, we switch to crop mode.
     */
    private static final float DEFAULT_SCALE_MODE_TOLERANCE = 1.4f;


    /**
     * Width-over-height ratio used for measuring only when no active camera configuration gives
     * positive dimensions.
     */
    private float mAspectRatio = 1;

    // 0 - inscribe, 1 - crop
    private int mScaleMode = 1;

    /**
     * Together with mScaleModeTolerance, decides in updateMatrix whether the configured scale mode
     * is replaced by crop.
     */
    private int mScaleModeAdjustment = SCALE_MODE_ADJUSTMENT_DEFAULT;
    private float mScaleModeTolerance = DEFAULT_SCALE_MODE_TOLERANCE;

    /**
     * Non-null only between the surface becoming available and being destroyed; both
     * connectToCamera and updateMatrix depend on it.
     */
    private SurfaceTexture mSurfaceTexture = null;

    public CameraView(final Context context) {
        super(context);
        init();
    }

    public CameraView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CameraView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setSurfaceTextureListener(mSurfaceTextureListener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing before adding moves this view to the end of the list, so it is the first one
        // tried by updateCameraConnection.
        CameraManager.getInstance().addStateListener(mCameraManagerStateListener);
        CAMERA_VIEWS.remove(this);
        CAMERA_VIEWS.add(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        CameraManager.getInstance().removeStateListener(mCameraManagerStateListener);
        CAMERA_VIEWS.remove(this);
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    @Override
    public void onMeasureFunctionComplete(final int width, final int height) {
        // Callback from ViewUtils measuring that records the computed size as the measured
        // dimension.
        setMeasuredDimension(width, height);
    }

    @SuppressLint("WrongCall")
    @Override
    public void onMeasureFunctionFailed(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Falls back to TextureView's own measurement with the original specs.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        float aspectRatio = mAspectRatio;
        final CameraConfiguration cameraConfiguration = CameraManager.getInstance().getActiveCameraConfiguration();

        if (cameraConfiguration != null) {
            // At 90 or 270 degrees the capability's sides swap, so 1280x720 becomes 720 wide and
            // 1280 high, giving 0.5625.
            final int width = (cameraConfiguration.mRotation % 180 == 0 ? cameraConfiguration.mCapability.mWidth : cameraConfiguration.mCapability.mHeight);
            final int height = (cameraConfiguration.mRotation % 180 == 0 ? cameraConfiguration.mCapability.mHeight : cameraConfiguration.mCapability.mWidth);

            if (width > 0 && height > 0) {
                aspectRatio = (float) width / (float) height;
            }
        }

        ViewUtils.measureViewByAspectRatio(this, widthMeasureSpec, heightMeasureSpec, aspectRatio, Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    public void setAspectRatio(final float aspectRatio) {
        // Remeasures only when CommonUtils.floatEquals reports a change.
        if (!CommonUtils.floatEquals(mAspectRatio, aspectRatio, Float.NaN)) {
            mAspectRatio = aspectRatio;
            requestLayout();
        }
    }

    public float getAspectRatio() {
        return mAspectRatio;
    }

    public void setScaleMode(final int scaleMode) {
        if (mScaleMode != scaleMode) {
            mScaleMode = scaleMode;
            requestLayout();
            updateMatrix();
        }
    }

    public float getScaleMode() {
        return mScaleMode;
    }

    public void setScaleModeAdjustment(final int scaleModeAdjustment) {
        if (mScaleModeAdjustment != scaleModeAdjustment) {
            mScaleModeAdjustment = scaleModeAdjustment;
            requestLayout();
            updateMatrix();
        }
    }

    public int getScaleModeAdjustment() {
        return mScaleModeAdjustment;
    }

    public void setScaleModeTolerance(final float scaleModeTolerance) {
        if (mScaleModeTolerance != scaleModeTolerance) {
            mScaleModeTolerance = scaleModeTolerance;
            requestLayout();
            updateMatrix();
        }
    }

    public float getScaleModeTolerance() {
        return mScaleModeTolerance;
    }

    private boolean connectToCamera() {
        // Returns true only when this view holds a surface, which tells updateCameraConnection to
        // stop looking.
        if (mSurfaceTexture != null) {
            CameraManager.getInstance().startPreview(mSurfaceTexture);
            updateMatrix();
            return true;
        } else {
            return false;
        }
    }

    private void updateMatrix() {
        if (mSurfaceTexture == null) {
            return;
        }

        final CameraConfiguration cameraConfiguration = CameraManager.getInstance().getActiveCameraConfiguration();
        if (cameraConfiguration == null) {
            return;
        }

        final int paddingLeft = getPaddingLeft();
        final int paddingTop = getPaddingTop();
        final int paddingRight = getPaddingRight();
        final int paddingBottom = getPaddingBottom();
        final int contentWidth = getWidth() - paddingLeft - paddingRight;
        final int contentHeight = getHeight() - paddingTop - paddingBottom;

        int videoWidth = (cameraConfiguration.mRotation % 180 == 0 ? cameraConfiguration.mCapability.mWidth : cameraConfiguration.mCapability.mHeight);
        int videoHeight = (cameraConfiguration.mRotation % 180 == 0 ? cameraConfiguration.mCapability.mHeight : cameraConfiguration.mCapability.mWidth);

        // Nothing to compute before layout or while the camera reports no size.
        if (contentWidth <= 0 || contentHeight <= 0 || videoWidth <= 0 || videoHeight <= 0) {
            return;
        }

        final float contentAspectRatio = (float) contentWidth / (float) contentHeight;
        final float textureAspectRatio = (float) videoWidth / (float) videoHeight;

        // Exact equality means no correction, so the identity transform is set.
        if (contentAspectRatio == textureAspectRatio) {
            setTransform(null);
            return;
        }

        final Matrix currentMatrix = getTransform(null);
        final Matrix newMatrix = new Matrix();


        float sx = 1;
        float sy = 1;

        // Always at least 1: the larger aspect ratio divided by the smaller.
        final float scalesRatio = (contentAspectRatio > textureAspectRatio ? (contentAspectRatio / textureAspectRatio) : (textureAspectRatio / contentAspectRatio));
        int scaleMode = mScaleMode;

        final float pivotPointX = paddingLeft + contentWidth / 2.0f;
        final float pivotPointY = paddingTop + contentHeight / 2.0f;

        switch (mScaleModeAdjustment) {
            case SCALE_MODE_ADJUSTMENT_AUTO:
                // Example: 4:3 content (1.333) against 16:9 video (1.777) gives 1.333, under the
                // 1.4 default, so crop is used; an infinite tolerance always forces crop.
                if (Float.isInfinite(mScaleModeTolerance) || scalesRatio < mScaleModeTolerance) {
                    scaleMode = 1;
                }
                break;
        }

        switch (mScaleModeAdjustment) {
            case SCALE_MODE_ADJUSTMENT_DEFAULT:
            case SCALE_MODE_ADJUSTMENT_AUTO:
                // Any other adjustment or scale mode value leaves both scales at 1.
                switch (scaleMode) {
                    case 1:
                        // Crop
                        if (contentAspectRatio > textureAspectRatio) {
                            // Example: square 1000x1000 content with 1280x720 video gives a ratio
                            // of 1.777; crop sets sx to 1.777 so the width overflows, while
                            // inscribe sets sy to 0.5625, leaving bands above and below.
                            sy = (contentAspectRatio / textureAspectRatio);
                        } else {
                            sx = (textureAspectRatio / contentAspectRatio);
                        }
                        break;

                    case 0:
                        // Inscribe
                        if (contentAspectRatio > textureAspectRatio) {
                            sx = (textureAspectRatio / contentAspectRatio);
                        } else {
                            sy = (contentAspectRatio / textureAspectRatio);
                        }
                        break;
                }
                break;
        }

        // Pivoting on the content centre keeps the scaled image centred inside the padding.
        newMatrix.setScale(sx, sy, pivotPointX, pivotPointY);

        // Applied only when it differs from the current transform, which avoids redundant
        // transform updates.
        if (currentMatrix == null || !newMatrix.equals(currentMatrix)) {
            setTransform(newMatrix);
        }
    }

    //-----------------------------------------------------------------------------------
    // Internals
    //-----------------------------------------------------------------------------------

    private static final ArrayList<CameraView> CAMERA_VIEWS = new ArrayList<CameraView>();

    /**
     * Only the first view found from the end, the newest attached, gets the preview; if no view
     * has a surface, the preview is stopped.
     */
    private static void updateCameraConnection() {
        boolean connected = false;
        for (int i = CAMERA_VIEWS.size() - 1; i >= 0; --i) {
            final CameraView view = CAMERA_VIEWS.get(i);
            if (view.connectToCamera()) {
                connected = true;
                break;
            }
        }

        if (!connected) {
            CameraManager.getInstance().stopPreview();
        }
    }

    private final SurfaceTextureListener mSurfaceTextureListener = new SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(final SurfaceTexture surface, final int width, final int height) {
            mSurfaceTexture = surface;
            updateCameraConnection();
        }

        @Override
        public void onSurfaceTextureSizeChanged(final SurfaceTexture surface, final int width, final int height) {
            // A resize restarts the preview on the surface and, through connectToCamera, refreshes
            // the matrix.
            mSurfaceTexture = surface;
            updateCameraConnection();
        }

        @Override
        public boolean onSurfaceTextureDestroyed(final SurfaceTexture surface) {
            // Clearing first makes this view skipped so another attached view with a surface can
            // take over the preview.
            mSurfaceTexture = null;
            updateCameraConnection();
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(final SurfaceTexture surface) {
        }
    };

    private final CameraManager.StateListener mCameraManagerStateListener = new CameraManager.StateListenerImpl() {
        @Override
        public void onStateChanged(final int state, final int flags) {
            // A camera change can alter its resolution or rotation, so both the measured size and
            // the scaling are recomputed.
            requestLayout();
            updateMatrix();
        }
    };
}
