/*
 * Manages one GL 2D texture tied to a texture unit and a sampler uniform name. Its content can be
 * filled from a raw Buffer, a Bitmap or a text Layout, and the text path draws into a bitmap and
 * reuses the Bitmap path. Each public setup compares width, height, format and data type with the
 * last setup and reallocates only on change. If the change check passes and the caller's content
 * hash equals the stored nonzero hash, the upload is skipped too. Every upload goes through
 * activate, which binds the texture to its unit and points the sampler of the current program at
 * that unit, so a program must be current. Any failure deletes the texture.
 */
package com.telvovia.commonlib.opengl;

import static android.opengl.GLES20.*;

import android.graphics.Bitmap;
import android.opengl.GLUtils;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;

import com.telvovia.commonlib.utils.Assert;
import com.telvovia.commonlib.utils.BitmapBuffer;

import java.nio.Buffer;

public class OpenGlTexture {

    /**
     * A hash of 0 never counts as a match, so content passed with it is always uploaded.
     */
    public static final int INVALID_CONTENT_HASH = 0;
    public static final int INVALID_UNPACK_ALIGNMENT = 0;

    private final int mUnit;
    private final String mNameInShader;

    /**
     * One-element array, as glGenTextures and glDeleteTextures take an array; 0 means no texture
     * name.
     */
    private final int mName[] = new int[1];
    private final BitmapBuffer mBitmapBuffer = new BitmapBuffer();

    private int mWidth = 0;
    private int mHeight = 0;
    private int mFormat = 0;
    private int mDataType = 0;
    private boolean mIsSetup = false;
    private long mContentHash = 0;
    /**
     * Alignment saved by applyUnpackAlignment for restoreUnpackAlignment; 0 means nothing is
     * saved.
     */
    private int mUnpackAlignment = 0;

    public OpenGlTexture(final int unit, final String nameInShader) {
        mUnit = unit;
        mNameInShader = nameInShader;
    }


    // Accessors --------------------------------------------------------------------------------//

    public int getUnit() {
        return mUnit;
    }

    /**
     * The unit enum for glActiveTexture. GL_TEXTURE0 through the later units are consecutive, so
     * unit 2 gives GL_TEXTURE2.
     */
    public int getId() {
        return GL_TEXTURE0 + mUnit;
    }

    public int getName() {
        return mName[0];
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public boolean isSetup() {
        return mIsSetup;
    }

    public long getContentHash() {
        return mContentHash;
    }

    /**
     * Storage is reusable only if all four values equal the last allocation.
     */
    private boolean isSetup(final int width, final int height, final int format, final int dataType) {
        return mIsSetup
                && (mWidth == width)
                && (mHeight == height)
                && (mFormat == format)
                && (mDataType == dataType);
    }


    // Helpers ----------------------------------------------------------------------------------//

    public void reset() {
        // mFormat and mDataType are not cleared here, but clearing mIsSetup is enough to make
        // isSetup return false.
        if (mName[0] != 0)
            glDeleteTextures(mName.length, mName, 0);

        mName[0] = 0;
        mWidth = 0;
        mHeight = 0;
        mIsSetup = false;
        mContentHash = 0;
    }

    protected boolean generate() {
        glGenTextures(1, mName, 0);
        if (!OpenGlUtils.checkGlError("glGenTextures"))
            return false;
        return true;
    }

    /**
     * The sampler uniform is set on whatever program is current, so this fails when no program is
     * in use.
     */
    public boolean activate() {
        final int programId = OpenGlUtils.getCurrentProgramId();
        if (!Assert.ASSERT(programId != 0))
            return false;
        return activate(programId);
    }

    protected boolean activate(final int programId) {

        if (!Assert.ASSERT(!TextUtils.isEmpty(mNameInShader)))
            return false;

        glActiveTexture(getId());
        if (!OpenGlUtils.checkGlError("glActiveTexture"))
            return false;

        glBindTexture(GL_TEXTURE_2D, mName[0]);
        if (!OpenGlUtils.checkGlError("glBindTexture"))
            return false;

        // If the shader has no uniform with this name, the location is -1 and GL ignores the call
        // without an error.
        glUniform1i(glGetUniformLocation(programId, mNameInShader), mUnit);
        if (!OpenGlUtils.checkGlError("glUniform1i"))
            return false;

        // Linear filtering without mipmaps plus clamp-to-edge wrapping keeps textures whose sizes
        // are not powers of two usable in ES 2.0. These settings apply to the texture just bound.
        glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
        glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
        glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
        glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
        if (!OpenGlUtils.checkGlError("glTexParameterf"))
            return false;

        return true;
    }

    /**
     * Records the new size and format, then allocates storage with no data; the upload comes
     * later. The same value is passed as internal format and format, as ES 2.0 requires. On a
     * false return the callers reset the texture.
     */
    private boolean setup(final int width, final int height, final int format, final int dataType, final long contentHash) {

        if (!Assert.ASSERT((width > 0) && (height > 0)))
            return false;

        mWidth = width;
        mHeight = height;
        mFormat = format;
        mDataType = dataType;
        mContentHash = contentHash;
        mIsSetup = true;

        // Allocate storage only; content is uploaded later with sub-image calls
        glTexImage2D(GL_TEXTURE_2D, 0, mFormat, mWidth, mHeight, 0, mFormat, mDataType, null);
        if (!OpenGlUtils.checkGlError("glTexImage2D"))
            return false;

        return true;
    }

    public boolean setup(final Buffer buffer, final int format, final int width, final int height) {
        return setup(buffer, format, width, height, INVALID_UNPACK_ALIGNMENT);
    }

    public boolean setup(final Buffer buffer, final int format, final int width, final int height, final int unpackAlignment) {
        return setup(buffer, format, width, height, unpackAlignment, INVALID_CONTENT_HASH);
    }

    /**
     * Example: a second call with the same 256x256 size, the same format and hash 42 binds the
     * texture and returns without uploading. The same call with hash 0 uploads again. A null
     * buffer only allocates and binds.
     */
    public boolean setup(final Buffer buffer, final int format, final int width, final int height, final int unpackAlignment, final long contentHash) {

        final boolean isSetup = isSetup(width, height, format, GL_UNSIGNED_BYTE);
        final boolean isContentSet = isSetup && (mContentHash == contentHash) && (mContentHash != OpenGlTexture.INVALID_CONTENT_HASH);

        if (!isSetup) {
            reset();

            if (!generate()) {
                reset();
                return false;
            }
        }

        // activate runs before the private setup so that glTexImage2D targets this texture.
        if (!activate() || (!isSetup && !setup(width, height, format, GL_UNSIGNED_BYTE, contentHash))) {
            reset();
            return false;
        }

        if ((buffer == null) || isContentSet)
            return true;

        // The alignment change is confined to this one upload and the old value is restored right
        // after it.
        applyUnpackAlignment(unpackAlignment);

        glTexSubImage2D(GL_TEXTURE_2D, 0, 0, 0, width, height, format, GL_UNSIGNED_BYTE, buffer);

        restoreUnpackAlignment();

        if (!OpenGlUtils.checkGlError("glTexImage2D")) {
            reset();
            return false;
        }

        return true;
    }

    public boolean update(final Buffer buffer, final int format, final int xOffset, final int yOffset, final int width, final int height) {
        return update(buffer, format, xOffset, yOffset, width, height, INVALID_UNPACK_ALIGNMENT);
    }

    /**
     * Checks against the stored size, so in effect only the format and an earlier setup are
     * compared. The offsets and size are not checked against the texture here.
     */
    public boolean update(final Buffer buffer, final int format, final int xOffset, final int yOffset, final int width, final int height, final int unpackAlignment) {

        if (!Assert.ASSERT((buffer != null)
                && isSetup(mWidth, mHeight, format, GL_UNSIGNED_BYTE)))
            return false;

        if (!activate())
            return false;

        applyUnpackAlignment(unpackAlignment);

        glTexSubImage2D(GL_TEXTURE_2D, 0, xOffset, yOffset, width, height, format, GL_UNSIGNED_BYTE, buffer);

        restoreUnpackAlignment();

        if (!OpenGlUtils.checkGlError("glTexImage2D"))
            return false;
        return true;
    }

    public boolean setup(final Bitmap bitmap) {
        return setup(bitmap, INVALID_CONTENT_HASH);
    }

    public boolean setup(final Bitmap bitmap, final long contentHash) {

        if (!Assert.ASSERT((bitmap != null) && !bitmap.isRecycled())) {
            reset();
            return false;
        }

        // Format and type come from the bitmap's config, so a config change forces new storage.
        final int bitmapFormat = GLUtils.getInternalFormat(bitmap);
        final int bitmapType = GLUtils.getType(bitmap);
        final int bitmapWidth = bitmap.getWidth();
        final int bitmapHeight = bitmap.getHeight();
        final boolean isSetup = isSetup(bitmapWidth, bitmapHeight, bitmapFormat, bitmapType);
        final boolean isContentSet = isSetup && (mContentHash == contentHash) && (mContentHash != OpenGlTexture.INVALID_CONTENT_HASH);

        if (!isSetup) {
            reset();

            if (!generate()) {
                reset();
                return false;
            }
        }

        if (!activate() || (!isSetup && !setup(bitmapWidth, bitmapHeight, bitmapFormat, bitmapType, contentHash))) {
            reset();
            return false;
        }

        if (isContentSet)
            return true;

        GLUtils.texSubImage2D(GL_TEXTURE_2D, 0, 0, 0, bitmap);

        if (!OpenGlUtils.checkGlError("texImage2D")) {
            reset();
            return false;
        }

        return true;
    }

    public boolean setup(final StaticLayout textLayout, final int maxLinesCount) {
        return setup(textLayout, maxLinesCount, OpenGlTexture.INVALID_CONTENT_HASH);
    }

    public boolean setup(final Layout textLayout, final int maxLinesCount, final long contentHash) {

        if (!Assert.ASSERT(textLayout != null)) {
            reset();
            return false;
        }

        final int width = textLayout.getWidth();
        final int height;
        if ((maxLinesCount <= 0) || (textLayout.getLineCount() <= maxLinesCount))
            height = textLayout.getHeight();
        else {
            height = textLayout.getLineBottom(maxLinesCount - 1) - textLayout.getLineTop(0);
        }

        final boolean isSetup = isSetup(width, height, GL_RGBA, GL_UNSIGNED_BYTE);
        final boolean isContentSet = isSetup && (mContentHash == contentHash) && (mContentHash != OpenGlTexture.INVALID_CONTENT_HASH);

        // When the size and hash match, no text is drawn and nothing is uploaded.
        if (isContentSet) {
            mBitmapBuffer.reset();
            return true;
        }

        // Sized to the text area; the null checks below guard the drawing step.
        mBitmapBuffer.reset(width, height);
        if (mBitmapBuffer.getBitmap() != null && mBitmapBuffer.getCanvas() != null) {
            // Draw text
            textLayout.draw(mBitmapBuffer.getCanvas());

            // Passes the hash through, so the Bitmap path records it when the storage is new.
            if (setup(mBitmapBuffer.getBitmap(), contentHash)) {
                mBitmapBuffer.reset();
                return true;
            }
        }

        reset();
        return false;
    }

    /**
     * Saves the current alignment only when a value is given. Example: tightly packed RGB rows 3
     * pixels wide are 9 bytes long, and with the GL default of 4 each row would be read as 12
     * bytes, so a value of 1 is needed.
     */
    private void applyUnpackAlignment(final int unpackAlignment) {
        if (unpackAlignment != INVALID_UNPACK_ALIGNMENT) {
            mUnpackAlignment = OpenGlUtils.getUnpackAlignment();
            glPixelStorei(GL_UNPACK_ALIGNMENT, unpackAlignment);
        }
    }

    /**
     * Does nothing unless applyUnpackAlignment saved a value, then clears the saved value so the
     * next upload starts fresh.
     */
    private void restoreUnpackAlignment() {
        if (mUnpackAlignment != INVALID_UNPACK_ALIGNMENT) {
            glPixelStorei(GL_UNPACK_ALIGNMENT, mUnpackAlignment);
            mUnpackAlignment = INVALID_UNPACK_ALIGNMENT;
        }
    }

}
