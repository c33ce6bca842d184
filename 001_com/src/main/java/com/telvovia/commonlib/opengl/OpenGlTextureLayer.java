/*
 * Draws a chosen region of a texture as a quad with GLES20, converting pixel rectangles into
 * texture coordinates and normalized device coordinates. layout reads the current viewport,
 * normalizes the source region into the 0..1 texture range and the destination into the -1..1
 * range, applies the gravity flags to crop or letterbox, and writes the four corners into vertex
 * arrays. flipHorizontally, flipVertically and rotate then edit those destination corners in
 * place, so they must run after layout, which overwrites them. draw copies any changed corners
 * into cached buffers and draws two triangles through named attributes of the currently bound
 * program.
 */
package com.telvovia.commonlib.opengl;

import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.text.TextUtils;

import com.telvovia.commonlib.utils.Assert;

import java.nio.IntBuffer;

/**
 * One instance keeps its last layout, and any later flips or rotations, until layout is called
 * again, so it can be drawn every frame without recomputing.
 */
public class OpenGlTextureLayer {

    /**
     * Bit flags that callers combine with OR, one group per axis; within an axis the code tests
     * LEFT, HCENTER, RIGHT (or TOP, VCENTER, BOTTOM) in that order, so the first one set wins, and
     * GRAVITY_NONE skips all fitting and stretches the source over the whole destination.
     */
    public static final int GRAVITY_NONE = 0x00;
    public static final int GRAVITY_HFILL = 0x01;
    public static final int GRAVITY_LEFT = 0x02;
    public static final int GRAVITY_HCENTER = 0x04;
    public static final int GRAVITY_RIGHT = 0x08;
    public static final int GRAVITY_VFILL = 0x10;
    public static final int GRAVITY_TOP = 0x20;
    public static final int GRAVITY_VCENTER = 0x40;
    public static final int GRAVITY_BOTTOM = 0x80;

    /**
     * Indices for two triangles, 0-1-2 and 0-2-3, over corners stored as top-left, bottom-left,
     * bottom-right, top-right, which is the order layout writes them.
     */
    private static final OpenGlUtils.ShortBufferWrapper VERTICES_ORDER_BUFFER = new OpenGlUtils.ShortBufferWrapper(new short[] {0, 1, 2, 0, 2, 3});

    /**
     * Source region as fractions of the texture size with top at 0; the default covers the whole
     * texture.
     */
    private final RectF mSrcRect = new RectF(0, 0, 1, 1);
    /**
     * Destination in normalized device coordinates where y grows upward, so top is +1 and bottom
     * is -1; the default covers the whole viewport.
     */
    private final RectF mDestRect = new RectF(-1, 1, 1, -1);

    /**
     * Corner arrays built by layout: two floats per source corner and three per destination
     * corner, the third being z.
     */
    private final float[] mSrcRectVertices = new float[8];
    private final float[] mDestRectVertices = new float[12];

    /**
     * Copies of the corners last uploaded to the buffers, kept so draw can tell whether anything
     * changed.
     */
    private final float[] mTextureVertices = new float[8];
    private final float[] mRectVertices = new float[12];

    private final String mRectVertexPositionNameInShader;
    private final String mTextureVertexPositionNameInShader;

    /**
     * Reused for glGetIntegerv(GL_VIEWPORT), which fills x, y, width, height; only indices 2 and 3
     * are read.
     */
    private final IntBuffer mViewportBuffer = IntBuffer.allocate(4);

    /**
     * Null until the first draw creates them.
     */
    private OpenGlUtils.FloatBufferWrapper mRectVerticesBuffer = null;
    private OpenGlUtils.FloatBufferWrapper mTextureVerticesBuffer = null;

    public OpenGlTextureLayer(final String rectVertexPositionNameInShader,
                              final String textureVertexPositionNameInShader) {
        mRectVertexPositionNameInShader = rectVertexPositionNameInShader;
        mTextureVertexPositionNameInShader = textureVertexPositionNameInShader;
    }

    /**
     * Uses the viewport's width and height as the destination's right and bottom with left and top
     * at 0.
     */
    public void layout(final int textureWidth,
                       final int textureHeight,
                       final int gravity) {
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, mViewportBuffer);
        layout(0, 0, mViewportBuffer.get(2), mViewportBuffer.get(3), textureWidth, textureHeight, gravity);
    }

    /**
     * Uses the whole texture as the source region.
     */
    public void layout(final int destRectLeft,
                       final int destRectTop,
                       final int destRectRight,
                       final int destRectBottom,
                       final int textureWidth,
                       final int textureHeight,
                       final int gravity) {
        layout(destRectLeft,
                destRectTop,
                destRectRight,
                destRectBottom,
                textureWidth,
                textureHeight,
                0, 0,
                textureWidth, textureHeight,
                gravity);
    }

    /**
     * Destination values are viewport pixels with y growing downward; source values are texture
     * pixels.
     */
    public void layout(final int destRectLeft,
                       final int destRectTop,
                       final int destRectRight,
                       final int destRectBottom,
                       final int textureWidth,
                       final int textureHeight,
                       final int srcRectLeft,
                       final int srcRectTop,
                       final int srcRectRight,
                       final int srcRectBottom,
                       int gravity) {

        // Read again on every call so the conversion follows whatever viewport is set now; a
        // current GL context is needed.
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, mViewportBuffer);
        final int viewportWidth = mViewportBuffer.get(2);
        final int viewportHeight = mViewportBuffer.get(3);

        final int destRectWidth = destRectRight - destRectLeft;
        final int destRectHeight = destRectBottom - destRectTop;

        final int srcRectWidth = srcRectRight - srcRectLeft;
        final int srcRectHeight = srcRectBottom - srcRectTop;

        // Example: texture width 200 with source left 50 and right 150 gives 0.25 and 0.75; a zero
        // or negative size falls back to the whole texture.
        if (textureWidth > 0 && textureHeight > 0 && srcRectWidth > 0 && srcRectHeight > 0) {
            mSrcRect.left = (float) srcRectLeft / (float) textureWidth;
            mSrcRect.top = (float) srcRectTop / (float) textureHeight;
            mSrcRect.right = (float) srcRectRight / (float) textureWidth;
            mSrcRect.bottom = (float) srcRectBottom / (float) textureHeight;
        } else {
            mSrcRect.left = 0;
            mSrcRect.top = 0;
            mSrcRect.right = 1;
            mSrcRect.bottom = 1;
        }

        // Any zero or negative size collapses the destination to a zero-area point at the centre,
        // so nothing visible is drawn.
        if (viewportWidth > 0 && viewportHeight > 0 &&
                destRectWidth > 0 && destRectHeight > 0 &&
                srcRectWidth > 0 && srcRectHeight > 0) {

            final float viewportRatio = (float) viewportWidth / (float) viewportHeight;
            final float textureRatio = (float) srcRectWidth / (float) srcRectHeight;

            // Pixel x maps to 2x/w - 1 and pixel y to 1 - 2y/h, flipping y; with a 1000x500
            // viewport, left 250 gives -0.5 and top 0 gives 1.
            mDestRect.left = 2f * (float) destRectLeft / (float) viewportWidth - 1f;
            mDestRect.top = 1f - 2f * (float) destRectTop / (float) viewportHeight;
            mDestRect.right = 2f * (float) destRectRight / (float) viewportWidth - 1f;
            mDestRect.bottom = 1f - 2f * (float) destRectBottom / (float) viewportHeight;

            if (gravity != GRAVITY_NONE) {

                // How much the source would have to be scaled to fill the destination along each
                // axis.
                final float wScale = (float) destRectWidth / (float) srcRectWidth;
                final float hScale = (float) destRectHeight / (float) srcRectHeight;

                // With both fill flags, only the axis with the larger scale keeps its fill, so the
                // image covers the destination and the overflow on the other axis is cropped;
                // equal scales keep both because the aspect already matches.
                if ((gravity & GRAVITY_HFILL) != 0 && (gravity & GRAVITY_VFILL) != 0) {
                    if (wScale > hScale) {
                        gravity &= ~GRAVITY_VFILL;
                    } else if (wScale < hScale) {
                        gravity &= ~GRAVITY_HFILL;
                    }
                }

                // Source height that fits when the width is scaled to fill. Example: source
                // 100x100 in a 200x100 destination gives wScale 2 and a fitted height of 50; with
                // a texture height of 100 and VCENTER, top becomes (0 + 1 - 0.5) / 2 = 0.25 and
                // bottom 0.75.
                if ((gravity & GRAVITY_HFILL) != 0 && textureHeight > 0) {

                    final int fixedSrcRectHeight = (int) ((float) destRectHeight / wScale);

                    if (fixedSrcRectHeight < srcRectHeight) {

                        final float relativeSrcHeightInTexture =
                                (float) fixedSrcRectHeight / (float) textureHeight;

                        // With no vertical alignment flag set, the source is not cropped even when
                        // it overflows.
                        if ((gravity & GRAVITY_TOP) != 0) {
                            mSrcRect.bottom = mSrcRect.top + relativeSrcHeightInTexture;
                        } else if ((gravity & GRAVITY_VCENTER) != 0) {
                            mSrcRect.top = (mSrcRect.top + mSrcRect.bottom - relativeSrcHeightInTexture) / 2f;
                            mSrcRect.bottom = mSrcRect.top + relativeSrcHeightInTexture;
                        } else if ((gravity & GRAVITY_BOTTOM) != 0) {
                            mSrcRect.top = mSrcRect.bottom - relativeSrcHeightInTexture;
                        }
                    }
                }

                // Same cropping as above along the other axis, trimming the source width when the
                // height is scaled to fill.
                if ((gravity & GRAVITY_VFILL) != 0 && textureWidth > 0) {

                    final int fixedSrcRectWidth = (int) ((float) destRectWidth / hScale);

                    if (fixedSrcRectWidth < srcRectWidth) {

                        final float relativeSrcWidthInTexture =
                                (float) fixedSrcRectWidth / (float) textureWidth;

                        if ((gravity & GRAVITY_LEFT) != 0) {
                            mSrcRect.right = mSrcRect.left + relativeSrcWidthInTexture;
                        } else if ((gravity & GRAVITY_HCENTER) != 0) {
                            mSrcRect.left = (mSrcRect.left + mSrcRect.right - relativeSrcWidthInTexture) / 2f;
                            mSrcRect.right = mSrcRect.left + relativeSrcWidthInTexture;
                        } else if ((gravity & GRAVITY_RIGHT) != 0) {
                            mSrcRect.left = mSrcRect.right - relativeSrcWidthInTexture;
                        }
                    }
                }

                // Letterboxing: the source is relatively narrower than the destination, so unless
                // HFILL cropped it, the quad is narrowed to keep the source aspect. The width
                // equals 2 * srcW / srcH * destH / viewportWidth; for a 1000x500 viewport, a full
                // destination and a 100x100 source it is 1.0, and HCENTER gives -0.5 to 0.5.
                if (wScale > hScale) {

                    final float width = (2f * textureRatio * (float) destRectHeight / (float) viewportHeight) / viewportRatio;

                    if ((gravity & GRAVITY_HFILL) == 0) {
                        if ((gravity & GRAVITY_LEFT) != 0) {
                            mDestRect.right = mDestRect.left + width;
                        } else if ((gravity & GRAVITY_HCENTER) != 0) {
                            mDestRect.left = (mDestRect.left + mDestRect.right - width) / 2f;
                            mDestRect.right = mDestRect.left + width;
                        } else if ((gravity & GRAVITY_RIGHT) != 0) {
                            mDestRect.left = mDestRect.right - width;
                        }
                    }
                } else if (wScale < hScale) {

                    // Height in normalized units is 2 * destW * srcH / (srcW * viewportHeight);
                    // bottom lies below top here, so it is subtracted.
                    final float height = (2f * viewportRatio * (float) destRectWidth / (float) viewportWidth)  / textureRatio;

                    if ((gravity & GRAVITY_VFILL) == 0) {
                        if ((gravity & GRAVITY_TOP) != 0) {
                            mDestRect.bottom = mDestRect.top - height;
                        } else if ((gravity & GRAVITY_VCENTER) != 0) {
                            // Centres by averaging top and bottom and then adding half the height.
                            mDestRect.top = (mDestRect.top + mDestRect.bottom + height) / 2f;
                            mDestRect.bottom = mDestRect.top - height;
                        } else if ((gravity & GRAVITY_BOTTOM) != 0) {
                            mDestRect.top = mDestRect.bottom + height;
                        }
                    }
                }
            }

        } else {
            mDestRect.left = 0;
            mDestRect.top = 0;
            mDestRect.right = 0;
            mDestRect.bottom = 0;
        }

        // Corners go top-left, bottom-left, bottom-right, top-right to match the index buffer and
        // the destination corners.
        mSrcRectVertices[0] = mSrcRect.left;
        mSrcRectVertices[1] = mSrcRect.top;
        mSrcRectVertices[2] = mSrcRect.left;
        mSrcRectVertices[3] = mSrcRect.bottom;
        mSrcRectVertices[4] = mSrcRect.right;
        mSrcRectVertices[5] = mSrcRect.bottom;
        mSrcRectVertices[6] = mSrcRect.right;
        mSrcRectVertices[7] = mSrcRect.top;

        // The quad is flat, so z is 0; three components per corner match the size 3 given in draw.
        mDestRectVertices[0] = mDestRect.left;
        mDestRectVertices[1] = mDestRect.top;
        mDestRectVertices[2] = 0.0f;

        mDestRectVertices[3] = mDestRect.left;
        mDestRectVertices[4] = mDestRect.bottom;
        mDestRectVertices[5] = 0.0f;

        mDestRectVertices[6] = mDestRect.right;
        mDestRectVertices[7] = mDestRect.bottom;
        mDestRectVertices[8] = 0.0f;

        mDestRectVertices[9] = mDestRect.right;
        mDestRectVertices[10] = mDestRect.top;
        mDestRectVertices[11] = 0.0f;
    }

    /**
     * Swaps the x values between the left and right corners while the texture coordinates stay
     * put, so an axis-aligned quad shows a mirrored image; calling it twice restores the layout.
     */
    public void flipHorizontally() {

        final float leftTopX = mDestRectVertices[0];
        final float leftBottomX =  mDestRectVertices[3];
        final float rightTopX = mDestRectVertices[6];
        final float rightBottomX =  mDestRectVertices[9];

        mDestRectVertices[0] = rightTopX;
        mDestRectVertices[3] = rightBottomX;
        mDestRectVertices[6] = leftTopX;
        mDestRectVertices[9] = leftBottomX;
    }

    /**
     * Swaps the y values between top and bottom corners on each side, turning an axis-aligned
     * image upside down.
     */
    public void flipVertically() {

        final float leftTopY = mDestRectVertices[1];
        final float leftBottomY =  mDestRectVertices[4];
        final float rightTopY = mDestRectVertices[7];
        final float rightBottomY =  mDestRectVertices[10];

        mDestRectVertices[1] = leftBottomY;
        mDestRectVertices[4] = leftTopY;
        mDestRectVertices[7] = rightBottomY;
        mDestRectVertices[10] = rightTopY;
    }

    /**
     * Rotates the corners by angle in radians around the centre of the laid-out rectangle,
     * counter-clockwise since y grows upward. The centre comes from mDestRect, not from the
     * current corners, so repeated calls add up around the same point. The viewport size is taken
     * from the arguments, not read from GL.
     */
    public void rotate(final int viewportWidth,
                       final int viewportHeight,
                       final float angle) {

        final float width = mDestRect.right - mDestRect.left;
        final float height = mDestRect.top - mDestRect.bottom;

        if (viewportWidth > 0 && viewportHeight > 0 && width > 0 && height > 0) {

            final float viewportRatio = (float) viewportWidth / (float) viewportHeight;
            final float centerX = (mDestRect.left + mDestRect.right) / 2f;
            final float centerY = (mDestRect.top + mDestRect.bottom) / 2f;

            float x = 0;
            float y = 0;

            final float s = (float) Math.sin(angle);
            final float c = (float) Math.cos(angle);

            // Moves the centre to the origin so the rotation turns the quad about itself.
            mDestRectVertices[0] -= centerX;
            mDestRectVertices[1] -= centerY;
            mDestRectVertices[3] -= centerX;
            mDestRectVertices[4] -= centerY;
            mDestRectVertices[6] -= centerX;
            mDestRectVertices[7] -= centerY;
            mDestRectVertices[9] -= centerX;
            mDestRectVertices[10] -= centerY;

            // Scales x into the same units as y so a non-square viewport does not shear the quad;
            // with a 1000x500 viewport an x offset of 0.5 (250 px) becomes 1.0, equal to a y
            // offset of 1.0 (250 px).
            mDestRectVertices[0] *= viewportRatio;
            mDestRectVertices[3] *= viewportRatio;
            mDestRectVertices[6] *= viewportRatio;
            mDestRectVertices[9] *= viewportRatio;

            // Standard 2D rotation: x' = x cos - y sin, y' = x sin + y cos.
            x = mDestRectVertices[0];
            y = mDestRectVertices[1];
            mDestRectVertices[0] = x * c - y * s;
            mDestRectVertices[1] = x * s + y * c;
            x = mDestRectVertices[3];
            y = mDestRectVertices[4];
            mDestRectVertices[3] = x * c - y * s;
            mDestRectVertices[4] = x * s + y * c;
            x = mDestRectVertices[6];
            y = mDestRectVertices[7];
            mDestRectVertices[6] = x * c - y * s;
            mDestRectVertices[7] = x * s + y * c;
            x = mDestRectVertices[9];
            y = mDestRectVertices[10];
            mDestRectVertices[9] = x * c - y * s;
            mDestRectVertices[10] = x * s + y * c;

            // Undoes the aspect scaling and then the move to the origin, in reverse order.
            mDestRectVertices[0] /= viewportRatio;
            mDestRectVertices[3] /= viewportRatio;
            mDestRectVertices[6] /= viewportRatio;
            mDestRectVertices[9] /= viewportRatio;

            mDestRectVertices[0] += centerX;
            mDestRectVertices[1] += centerY;
            mDestRectVertices[3] += centerX;
            mDestRectVertices[4] += centerY;
            mDestRectVertices[6] += centerX;
            mDestRectVertices[7] += centerY;
            mDestRectVertices[9] += centerX;
            mDestRectVertices[10] += centerY;
        }
    }

    /**
     * Returns the axis-aligned bounds of the current corners, including any flip or rotation, as
     * viewport pixels with y growing downward; a null out is ignored.
     */
    public void getDrawRectInViewportCoordinates(final int viewportWidth,
                                                 final int viewportHeight,
                                                 final Rect out) {

        if (out != null) {

            // NaN marks "no value yet" so the first corner seeds every bound; the loop steps by 3
            // over x, y, z triples.
            float left = Float.NaN;
            float top = Float.NaN;
            float right = Float.NaN;
            float bottom = Float.NaN;

            for (int i = 0; i < mDestRectVertices.length; i += 3) {

                if (Float.isNaN(left) || mDestRectVertices[i] < left) {
                    left = mDestRectVertices[i];
                }

                if (Float.isNaN(right) || mDestRectVertices[i] > right) {
                    right = mDestRectVertices[i];
                }

                if (Float.isNaN(top) || mDestRectVertices[i + 1] > top) {
                    top = mDestRectVertices[i + 1];
                }

                if (Float.isNaN(bottom) || mDestRectVertices[i + 1] < bottom) {
                    bottom = mDestRectVertices[i + 1];
                }
            }

            // Reverses the layout mapping: NDC left -0.5 in a 1000-wide viewport gives (1 - 0.5) *
            // 1000 / 2 = 250; a zero-area result empties out instead.
            if (viewportWidth > 0 && viewportHeight > 0 && (right - left) > 0 && (top - bottom) > 0) {

                out.left = Math.round(((1f + left) * viewportWidth) / 2f);
                out.top = Math.round(((1f - top) * viewportHeight) / 2f);
                out.right = Math.round(((1f + right) * viewportWidth) / 2f);
                out.bottom = Math.round(((1f - bottom) * viewportHeight) / 2f);

            } else {
                out.setEmpty();
            }
        }
    }

    /**
     * Needs a current GL context with the shader program already bound, whose attributes carry the
     * two names given to the constructor; the rest runs only when Assert.ASSERT returns true for
     * each check.
     */
    public void draw() {

        if (Assert.ASSERT(!TextUtils.isEmpty(mRectVertexPositionNameInShader)) &&
                Assert.ASSERT(!TextUtils.isEmpty(mTextureVertexPositionNameInShader))) {

            final int shaderProgram = OpenGlUtils.getCurrentProgramId();

            if (Assert.ASSERT(shaderProgram != 0)) {

                final int rectVertexPosition = GLES20.glGetAttribLocation(shaderProgram, mRectVertexPositionNameInShader);
                final int textureVertexPosition = GLES20.glGetAttribLocation(shaderProgram, mTextureVertexPositionNameInShader);

                // Buffers are recreated only when corners changed since the last draw, otherwise
                // the previous ones are reused.
                final OpenGlUtils.FloatBufferWrapper rectVerticesBuffer = prepareRectVertexesBuffer();
                final OpenGlUtils.FloatBufferWrapper textureVerticesBuffer = prepareTextureVertexesBuffer();

                // 3 floats per rect vertex, 2 floats per texture vertex; stride in bytes
                GLES20.glVertexAttribPointer(rectVertexPosition, 3, GLES20.GL_FLOAT, false, 3 * 4, rectVerticesBuffer.prepareBuffer());
                GLES20.glEnableVertexAttribArray(rectVertexPosition);

                GLES20.glVertexAttribPointer(textureVertexPosition, 2, GLES20.GL_FLOAT, false, 2 * 4, textureVerticesBuffer.prepareBuffer());
                GLES20.glEnableVertexAttribArray(textureVertexPosition);

                // Six unsigned-short indices draw the quad as two triangles.
                GLES20.glDrawElements(GLES20.GL_TRIANGLES, VERTICES_ORDER_BUFFER.getLength(), GLES20.GL_UNSIGNED_SHORT, VERTICES_ORDER_BUFFER.prepareBuffer());

                // Disabling the arrays again keeps this draw's attribute state out of later draw
                // calls.
                GLES20.glDisableVertexAttribArray(rectVertexPosition);
                GLES20.glDisableVertexAttribArray(textureVertexPosition);
            }
        }
    }

    /**
     * A new wrapper is made when the corners changed or none exists yet; the null check matters
     * because a collapsed all-zero layout matches the zero-filled copy and reports no change.
     */
    private OpenGlUtils.FloatBufferWrapper prepareRectVertexesBuffer() {

        if (updateRectVertices(mRectVertices) || mRectVerticesBuffer == null) {
            mRectVerticesBuffer = new OpenGlUtils.FloatBufferWrapper(mRectVertices);
        }

        return mRectVerticesBuffer;
    }

    private OpenGlUtils.FloatBufferWrapper prepareTextureVertexesBuffer() {

        if (updateTextureVertices(mTextureVertices) || mTextureVerticesBuffer == null) {
            mTextureVerticesBuffer = new OpenGlUtils.FloatBufferWrapper(mTextureVertices);
        }

        return mTextureVerticesBuffer;
    }

    /**
     * Compares the given copy with the current destination corners; on the first difference it
     * copies all of them over and returns true, otherwise it leaves the copy alone and returns
     * false.
     */
    protected boolean updateRectVertices(final float[] vertices) {

        boolean needToUpdate = false;

        for (int i = 0; i < mDestRectVertices.length; i++) {

            if (vertices[i] != mDestRectVertices[i]) {
                needToUpdate = true;
                break;
            }
        }

        if (needToUpdate) {
            System.arraycopy(mDestRectVertices, 0, vertices, 0, mDestRectVertices.length);
            return true;
        }

        return false;
    }

    /**
     * Same comparison and copy as above for the source corners, two floats per corner.
     */
    protected boolean updateTextureVertices(final float[] vertices) {

        boolean needToUpdate = false;

        for (int i = 0; i < mSrcRectVertices.length; i++) {

            if (vertices[i] != mSrcRectVertices[i]) {
                needToUpdate = true;
                break;
            }
        }

        if (needToUpdate) {
            System.arraycopy(mSrcRectVertices, 0, vertices, 0, mSrcRectVertices.length);
            return true;
        }

        return false;
    }
}
