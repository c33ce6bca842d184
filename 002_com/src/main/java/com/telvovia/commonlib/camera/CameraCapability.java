/*
 * Derives the preview modes a camera can offer from its Camera.Parameters and picks the one
 * closest to a requested pixel count. getCameraCapabilities first picks one preview FPS range, the
 * one whose midpoint is nearest the requested frame rate. It then keeps each preview size that has
 * some picture size with about the same aspect ratio. getCameraCapability scans that list for the
 * entry whose width times height is nearest the requested resolution. Instances are immutable
 * value holders.
 */
package com.telvovia.commonlib.camera;

import android.hardware.Camera;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telvovia.commonlib.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("WeakerAccess")
public class CameraCapability {
    public final int mWidth;
    public final int mHeight;
    /**
     * Both bounds are copied unchanged from getSupportedPreviewFpsRange, so they use that method's
     * units: frames per second multiplied by 1000.
     */
    public final int mMinFps;
    public final int mMaxFps;

    /**
     * Package-private, so instances come from getCameraCapabilities or other code in this package.
     */
    CameraCapability(int width, int height, int minFps, int maxFps) {
        mWidth = width;
        mHeight = height;
        mMinFps = minFps;
        mMaxFps = maxFps;
    }

    @NonNull
    @Override
    public String toString() {
        return "Camera capability" +
                " [min FPS: " + mMinFps +
                ", max FPS: " + mMaxFps +
                ", width: " + mWidth +
                ", height: " + mHeight + "]";
    }

    /**
     * Here resolution is a pixel count, compared against width*height. Example: a request of
     * 921600 (1280x720) against 1920x1080 (diff 1152000) and 1280x960 (diff 307200) picks
     * 1280x960. The diff must be strictly smaller, so on a tie the earlier entry is kept. The
     * result is null only when the capability list is empty.
     */
    @Nullable
    public static CameraCapability getCameraCapability(
            @NonNull Camera.Parameters parameters, int resolution, int frameRate) {
        int capabilityIndex = -1;
        int resolutionDiff = Integer.MAX_VALUE;
        final List<CameraCapability> capabilities =
                getCameraCapabilities(parameters, frameRate);
        for (int i = 0; i < capabilities.size(); ++i) {
            final int cameraResolution = capabilities.get(i).mWidth * capabilities.get(i).mHeight;
            final int diff = Math.abs(resolution - cameraResolution);
            if (diff < resolutionDiff) {
                resolutionDiff = diff;
                capabilityIndex = i;
            }
        }
        return capabilityIndex != -1 ? capabilities.get(capabilityIndex) : null;
    }

    @NonNull
    public static List<CameraCapability> getCameraCapabilities(
            @NonNull Camera.Parameters parameters, int frameRate) {
        final ArrayList<CameraCapability> capabilities = new ArrayList<>();
        final List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
        final List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes();
        final List<int[]> frameRates = parameters.getSupportedPreviewFpsRange();
        // The first range is the starting choice, so the supported range list must not be empty,
        // or get(0) throws.
        int minFps = frameRates.get(0)[Camera.Parameters.PREVIEW_FPS_MIN_INDEX];
        int maxFps = frameRates.get(0)[Camera.Parameters.PREVIEW_FPS_MAX_INDEX];
        for (int i = 1; i < frameRates.size(); ++i) {
            final int tmpMinFps = frameRates.get(i)[Camera.Parameters.PREVIEW_FPS_MIN_INDEX];
            final int tmpMaxFps = frameRates.get(i)[Camera.Parameters.PREVIEW_FPS_MAX_INDEX];
            // Midpoints use integer division, and the comparison is strict, so the earlier range
            // wins a tie. Example with frameRate 30000: [15000,15000] has diff 15000,
            // [15000,30000] has midpoint 22500 and diff 7500, and [30000,30000] has diff 0, so the
            // last range is chosen.
            if (Math.abs(frameRate - ((tmpMinFps + tmpMaxFps) / 2)) <
                    Math.abs(frameRate - ((minFps + maxFps) / 2))) {
                minFps = tmpMinFps;
                maxFps = tmpMaxFps;
            }
        }
        for (int i = 0; i < previewSizes.size(); ++i) {
            final Camera.Size previewSize = previewSizes.get(i);
            // Sizes with a zero or negative side are skipped, which also keeps the aspect ratio
            // division from dividing by zero.
            if (previewSize.width > 0 && previewSize.height > 0) {
                final float previewAspectRatio = previewSize.width/(float)previewSize.height;
                for (int j = 0; j < pictureSizes.size(); ++j) {
                    final Camera.Size pictureSize = pictureSizes.get(j);
                    if (pictureSize.width > 0 && pictureSize.height > 0) {
                        final float pictureAspectRatio = pictureSize.width/(float)pictureSize.height;
                        // The aspect ratios are compared through CommonUtils.floatEquals with a
                        // 0.01 tolerance argument, so, for example, 16:9 preview sizes match 16:9
                        // picture sizes.
                        if (CommonUtils.floatEquals(previewAspectRatio, pictureAspectRatio, 0.01f)) {
                            capabilities.add(
                                    new CameraCapability(
                                            previewSize.width, previewSize.height,
                                            minFps, maxFps));
                            // Stops at the first matching picture size, so each preview size is
                            // added at most once. Every entry shares the single minFps/maxFps pair
                            // chosen above.
                            break;
                        }
                    }
                }
            }
        }
        return capabilities;
    }
}
