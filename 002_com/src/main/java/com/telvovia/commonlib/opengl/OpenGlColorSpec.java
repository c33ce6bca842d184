/*
 * Names a color layout by the bit size of each channel, for choosing a frame buffer configuration.
 */
package com.telvovia.commonlib.opengl;

/**
 * Bits per color channel of a frame buffer configuration.
 */
public enum OpenGlColorSpec {

    /**
     * Eight bits for each of red, green, blue and alpha, 32 bits per pixel.
     */
    RGBA8(8, 8, 8, 8);

    private final int mRedSize;
    private final int mGreenSize;
    private final int mBlueSize;
    private final int mAlphaSize;

    OpenGlColorSpec(final int redSize, final int greenSize, final int blueSize, final int alphaSize) {
        mRedSize = redSize;
        mGreenSize = greenSize;
        mBlueSize = blueSize;
        mAlphaSize = alphaSize;
    }

    public int getRedSize() {
        return mRedSize;
    }

    public int getGreenSize() {
        return mGreenSize;
    }

    public int getBlueSize() {
        return mBlueSize;
    }

    public int getAlphaSize() {
        return mAlphaSize;
    }
}
