/*
 * Picks an EGL config that matches a color spec, an optional 16-bit depth buffer and an optional
 * 8-bit stencil buffer. getConfigSpec turns these settings into a minimum-size attribute list for
 * eglChooseConfig, which returns up to 32 candidates. chooseConfig then scans the candidates for
 * exact red, green and blue sizes, and falls back to the first one if none match.
 */
package com.telvovia.commonlib.opengl;

import android.opengl.EGL14;

import com.telvovia.commonlib.utils.IntArrayList;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public class OpenGlDefaultConfigChooser implements OpenGlConfigChooser {

    private final OpenGlColorSpec mColorSpec;
    private final boolean mDepthEnable;
    private final boolean mStencilEnable;

    public OpenGlDefaultConfigChooser() {
        // The default is RGBA8 with depth on and stencil off.
        this(OpenGlColorSpec.RGBA8, true /* depth */, false /* stencil */);
    }

    public OpenGlDefaultConfigChooser(final OpenGlColorSpec colorSpec, final boolean depthEnable, final boolean stencilEnable) {
        mColorSpec = colorSpec;
        mDepthEnable = depthEnable;
        mStencilEnable = stencilEnable;
    }

    @Override
    public EGLConfig chooseConfig(final EGL10 egl, final EGLDisplay display, final OpenGlVersion version) {

        final EGLConfig[] configs = new EGLConfig[32];
        final int[] configNum = new int[1];
        // Failure here throws instead of returning null.
        if (!egl.eglChooseConfig(display, getConfigSpec(version), configs, configs.length, configNum)) {
            throw new RuntimeException("eglChooseConfig");
        }
        // The number EGL actually wrote, which can be less than 32.
        final int CONFIG_NUM = configNum[0];

        final int rBits = mColorSpec.getRedSize();
        final int gBits = mColorSpec.getGreenSize();
        final int bBits = mColorSpec.getBlueSize();
        final int aBits = mColorSpec.getAlphaSize();
        final int dBits = mDepthEnable ? 16 : 0;
        final int sBits = mStencilEnable ? 8 : 0;

        // Because eglChooseConfig treats sizes as minimums, the list can start with deeper color
        // configs. This loop needs red, green and blue to be exact and alpha, depth and stencil to
        // be at least the requested sizes. Example: for RGBA8 with depth, a config of 8/8/8/8 with
        // depth 24 and stencil 8 passes, since 24 >= 16 and 8 >= 0.
        for(int i = 0; i < CONFIG_NUM; ++i) {

            final EGLConfig checkConfig = configs[i];

            final int rConfig = getConfigAttribute(egl, display, checkConfig, EGL10.EGL_RED_SIZE);
            final int gConfig = getConfigAttribute(egl, display, checkConfig, EGL10.EGL_GREEN_SIZE);
            final int bConfig = getConfigAttribute(egl, display, checkConfig, EGL10.EGL_BLUE_SIZE);
            final int aConfig = getConfigAttribute(egl, display, checkConfig, EGL10.EGL_ALPHA_SIZE);
            final int dConfig = getConfigAttribute(egl, display, checkConfig, EGL10.EGL_DEPTH_SIZE);
            final int sConfig = getConfigAttribute(egl, display, checkConfig, EGL10.EGL_STENCIL_SIZE);

            if ((rConfig == rBits) && (gConfig == gBits) && (bConfig == bBits) && (aConfig >= aBits)
                    && (dConfig >= dBits) && (sConfig >= sBits)) {
                return checkConfig;
            }
        }

        // Could not find a suitable match, get the first one
        return configs[0];
    }


    /**
     * Builds key/value pairs ended by EGL_NONE. Alpha, depth and stencil pairs are left out when
     * zero, so EGL applies its own defaults for them. The default chooser with OpenGLES20 gives
     * renderable type, R 8, G 8, B 8, A 8, depth 16 and EGL_NONE, for 13 ints.
     */
    private int[] getConfigSpec(final OpenGlVersion version) {

        final int rBits = mColorSpec.getRedSize();
        final int bBits = mColorSpec.getBlueSize();
        final int gBits = mColorSpec.getGreenSize();
        final int aBits = mColorSpec.getAlphaSize();
        final int dBits = mDepthEnable ? 16 : 0;
        final int sBits = mStencilEnable ? 8 : 0;

        final IntArrayList result = new IntArrayList();

        // Only the ES 2.0 version asks for an ES2-renderable config.
        if (version == OpenGlVersion.OpenGLES20) {
            result.add(EGL10.EGL_RENDERABLE_TYPE);
            result.add(EGL14.EGL_OPENGL_ES2_BIT);
        }

        result.add(EGL10.EGL_RED_SIZE);
        result.add(rBits);

        result.add(EGL10.EGL_GREEN_SIZE);
        result.add(gBits);

        result.add(EGL10.EGL_BLUE_SIZE);
        result.add(bBits);

        if (aBits > 0) {
            result.add(EGL10.EGL_ALPHA_SIZE);
            result.add(aBits);
        }

        if (dBits > 0) {
            result.add(EGL10.EGL_DEPTH_SIZE);
            result.add(dBits);
        }

        if (sBits > 0) {
            result.add(EGL10.EGL_STENCIL_SIZE);
            result.add(sBits);
        }

        result.add(EGL10.EGL_NONE);

        return result.toArray();
    }

    /**
     * Reads one attribute of a config. The slot starts at 0, which is the value returned if EGL
     * leaves it unwritten.
     */
    private static int getConfigAttribute(final EGL10 egl, final EGLDisplay eglDisplay, final EGLConfig eglConfig, int attr) {
        final int[] value = new int[1];
        egl.eglGetConfigAttrib(eglDisplay, eglConfig, attr, value);
        return value[0];
    }
}
