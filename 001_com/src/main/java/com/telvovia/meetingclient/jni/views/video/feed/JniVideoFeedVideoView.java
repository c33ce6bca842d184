/*
 * Video view for feed layouts that fills its bounds and can size itself to a fixed aspect ratio.
 * When a finite ratio is set, onMeasure hands sizing to ViewUtils.measureViewByAspectRatio;
 * otherwise JniVideoView measures as usual. Changing the ratio triggers a relayout, and the view
 * reports that it never scrolls.
 */
package com.telvovia.meetingclient.jni.views.video.feed;

import android.content.Context;
import android.util.AttributeSet;

import com.telvovia.commonlib.ui.TextureLayout;
import com.telvovia.commonlib.utils.CommonUtils;
import com.telvovia.commonlib.utils.ViewUtils;
import com.telvovia.meetingclient.jni.views.video.JniVideoView;

public class JniVideoFeedVideoView extends JniVideoView implements ViewUtils.MeasureFunction {
	/**
	 * NaN means no ratio is set; onMeasure treats infinite values the same way.
	 */
	private float mAspectRatio = Float.NaN;

	//-----------------------------------------------------
	// Constructor
	//
	//-----------------------------------------------------

	public JniVideoFeedVideoView(Context context) {
		super(context);
		init();
	}

	public JniVideoFeedVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public JniVideoFeedVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		setScaleMode(TextureLayout.SCALE_MODE_FILL_BOUNDS, false);
	}

	//-----------------------------------------------------
	// Measure
	//
	//-----------------------------------------------------

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (Float.isInfinite(mAspectRatio) || Float.isNaN(mAspectRatio)) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			ViewUtils.measureViewByAspectRatio(
					this, widthMeasureSpec, heightMeasureSpec,
					mAspectRatio,
					Integer.MAX_VALUE, Integer.MAX_VALUE
			);
		}
	}

	//-----------------------------------------------------
	// Scroll/Pan
	//
	//-----------------------------------------------------

	@Override
	public boolean canScrollHorizontally(int direction) {
		// Always false, so the view reports no horizontal or vertical scrolling regardless of its
		// content.
		return false;
	}

	@Override
	public boolean canScrollVertically(int direction) {
		return false;
	}

	//-----------------------------------------------------
	// MeasureFunction
	//
	//-----------------------------------------------------

	public void setAspectRatio(float aspectRatio) {
		// Skips requestLayout when CommonUtils.floatEquals reports the ratios equal, which avoids
		// needless layout passes. Setting NaN or an infinite value brings back default measuring.
		if (!CommonUtils.floatEquals(mAspectRatio, aspectRatio, Float.NaN)) {
			mAspectRatio = aspectRatio;
			requestLayout();
		}
	}

	@Override
	public float getAspectRatio() {
		return mAspectRatio;
	}

}
