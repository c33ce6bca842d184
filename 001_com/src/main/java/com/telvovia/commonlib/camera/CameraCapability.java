/*
 * Derives the camera capabilities from Android camera parameters. getCameraCapabilities picks one
 * preview frame-rate range. It then builds one capability, sharing that range, for each preview
 * size whose aspect ratio matches some picture size. getCameraCapability chooses the capability
 * whose pixel count is nearest a requested value.
 */
package com.telvovia.commonlib.camera;

import android.hardware.Camera;

import com.telvovia.commonlib.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class CameraCapability {

	/**
	 * The fps values from getSupportedPreviewFpsRange are scaled by 1000, which is why the
	 * threshold below is multiplied by 1000 twice and toString divides by 1000.
	 */
	private static final int MIN_FPS_PRODUCT = 100;

    public final int mWidth;
    public final int mHeight;
    public final int mMinFps;
    public final int mMaxFps;

    CameraCapability(int width, int height, int minFps, int maxFps) {
        mWidth = width;
        mHeight = height;
        mMinFps = minFps;
        mMaxFps = maxFps;
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("Camera capability [");
        sb.append("minFPS: ").append(mMinFps / 1000);
        sb.append(", maxFPS: ").append(mMaxFps / 1000);
        sb.append(", width: ").append(mWidth);
        sb.append(", height: ").append(mHeight);
        sb.append("]");

        return sb.toString();
    }

    public static CameraCapability getCameraCapability(Camera.Parameters parameters, int preferredResolution) {
        CameraCapability ret = null;
        int bestMatchIndex = -1;
        int minDiff = Integer.MAX_VALUE;
        List<CameraCapability> capabilities = getCameraCapabilities(parameters);
        for (int i = 0; i < capabilities.size(); ++i) {
            int resolution = capabilities.get(i).mWidth * capabilities.get(i).mHeight;
            int resolutionDiff = Math.abs(preferredResolution - resolution);
            // Strict comparison keeps the earliest of equally close sizes, and an empty list
            // returns null. Example: preferred 307200 (640x480) against 320x240 (76800, diff
            // 230400) and 800x600 (480000, diff 172800) picks 800x600.
            if (resolutionDiff < minDiff) {
                minDiff = resolutionDiff;
                bestMatchIndex = i;
            }
        }
        if (bestMatchIndex != -1) {
            ret = capabilities.get(bestMatchIndex);
        }
        return ret;
    }

    public static List<CameraCapability> getCameraCapabilities(Camera.Parameters parameters) {
        ArrayList<CameraCapability> list = new ArrayList<CameraCapability>();
        List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
        List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes();
        List<int[]> frameRates =  parameters.getSupportedPreviewFpsRange();
        // Picks the range with the smallest min*max product that is at least MIN_FPS_PRODUCT fps
        // squared, i.e. the slowest usable range; the first range stays if none qualifies. An
        // empty range list throws.
        int minFps = frameRates.get(0)[0];
        int maxFps = frameRates.get(0)[1];
        for (int i = 1; i < frameRates.size(); ++i) {
            int tmpMinFps = frameRates.get(i)[0];
            int tmpMaxFps = frameRates.get(i)[1];
            int tmpFpsProduct = tmpMinFps * tmpMaxFps;
            int fpsProduct = minFps * maxFps;
            // Example: ranges [15000,30000] (product 4.5e8) then [7500,30000] (2.25e8). The second
            // is at least 1e8 and smaller, so it replaces the first.
            if ((tmpFpsProduct >= MIN_FPS_PRODUCT * 1000 * 1000)
                    && ((tmpFpsProduct < fpsProduct) || (fpsProduct < MIN_FPS_PRODUCT * 1000 * 1000))) {
                minFps = tmpMinFps;
                maxFps = tmpMaxFps;
            }
        }
        for (int i = 0; i < previewSizes.size(); ++i) {
            Camera.Size previewSize = previewSizes.get(i);
            // Sizes without positive dimensions are skipped, which also prevents dividing by a
            // zero height.
            if ((previewSize.width <= 0) || (previewSize.height <= 0)) {
                continue;
            }
            float previewSizeAspectRatio = (float) previewSize.width / previewSize.height;
            for (int j = 0; j < pictureSizes.size(); ++j) {
                Camera.Size pictureSize = pictureSizes.get(j);
                if ((pictureSize.width <= 0) || (pictureSize.height <= 0)) {
                    continue;
                }
                float pictureSizeAspectRatio = (float) pictureSize.width / pictureSize.height;
                // Matching uses CommonUtils.floatEquals with 0.01f. The break adds each preview
                // size at most once, even when several picture sizes match.
                if (CommonUtils.floatEquals(previewSizeAspectRatio, pictureSizeAspectRatio, 0.01f)) {
                    CameraCapability cap = new CameraCapability(previewSize.width, previewSize.height, minFps, maxFps);
                    list.add(cap);
                    break;
                }
            }
        }
        return list;
    }
}
