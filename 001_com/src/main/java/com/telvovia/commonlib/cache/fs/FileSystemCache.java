/*
 * Stores values as files named by their key under a base directory, inside a subdirectory named by
 * the alias when the alias is non-empty. Callers pass an encoder to write a value into a file and
 * a decoder to read it back; ready-made pairs cover raw files, byte arrays, UTF-8 strings and JPEG
 * bitmaps. Each put, get and remove first requires external storage to be mounted writable. Each
 * then locks on the interned key string, so work on an equal key is serialized across all
 * instances. get treats a file's modification time as its write time and deletes entries that are
 * too old.
 */
package com.telvovia.commonlib.cache.fs;

import android.graphics.Bitmap;
import android.os.Environment;

import com.telvovia.commonlib.utils.FileUtils;
import com.telvovia.commonlib.utils.ImageUtils;
import com.telvovia.commonlib.utils.Log;
import com.telvovia.commonlib.utils.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileSystemCache {

    /**
     * Writes the value into the given file; any exception it throws is caught and logged by put.
     */
    public interface DataEncoder<T> {
        void encodeData(File file, T data) throws Exception;
    }

    /**
     * Builds a value from the cache file; an exception it throws is logged by get, which then
     * returns null.
     */
    public interface DataDecoder<T> {
        T decodeData(File file) throws Exception;
    }

    public FileSystemCache(File cacheDirectory, String alias) {
        mCacheDirectory = cacheDirectory;
        mAlias = alias;
    }

    public String getAlias() {
        return mAlias;
    }

    /**
     * A null value deletes the key's file instead of writing one. If the old file cannot be
     * deleted, the new value is not written. An empty key, a null encoder or unwritable storage
     * makes the call do nothing.
     */
    public <T> void put(String key, T data, DataEncoder<T> dataEncoder) {
        if (TextUtils.isEmpty(key) || dataEncoder == null || !isStorageAvailable(true)) {
            return;
        }
        try {
            // Interning makes all equal key strings share one monitor, so a get or remove on the
            // same key in this class waits until the write finishes.
            synchronized (key.intern()) {
                final File cacheFile = getCacheFile(key);
                if (cacheFile != null) {
                    if (data != null) {
                        if (!cacheFile.exists() || cacheFile.delete()) {
                            dataEncoder.encodeData(cacheFile, data);
                        } else {
                            LOGGER.e("Failed to delete file: " + key);
                        }
                    } else {
                        if (cacheFile.exists() && !cacheFile.delete()) {
                            LOGGER.e("Failed to delete file: " + key);
                        }
                    }
                }
            }
        } catch (Exception e) {
            LOGGER.e("Failed to cache data: " + key, e);
        }
    }

    /**
     * cacheValidTime is in milliseconds. A zero or negative value marks every existing entry
     * invalid, so the file is deleted and null is returned.
     */
    public <T> T get(String key, DataDecoder<T> dataDecoder, long cacheValidTime) {
        T data = null;
        if (TextUtils.isEmpty(key) || dataDecoder == null || !isStorageAvailable(true)) {
            return data;
        }
        try {
            synchronized (key.intern()) {
                final File cacheFile = getCacheFile(key);
                if (cacheFile != null && cacheFile.exists()) {
                    // Example: a file written 5000 ms ago, read with cacheValidTime 60000, gives
                    // diff 5000 and is valid. A negative diff, caused by a modification time in
                    // the future, counts as invalid and the file is deleted.
                    final long diff = System.currentTimeMillis() - cacheFile.lastModified();
                    final boolean valid = (cacheValidTime > 0 && diff >= 0 && diff < cacheValidTime);
                    if (valid) {
                        // If the decoder throws, the catch below leaves data null, but the file
                        // stays on disk.
                        data = dataDecoder.decodeData(cacheFile);
                    } else {
                        if (!cacheFile.delete()) {
                            LOGGER.e("Failed to delete file: " + key);
                        }
                    }
                }
            }
        } catch (Exception e) {
            LOGGER.e("Failed to read data from cache: " + key, e);
        }
        return data;
    }

    public void remove(String key) {
        if (TextUtils.isEmpty(key) || !isStorageAvailable(true)) {
            return;
        }
        try {
            synchronized (key.intern()) {
                final File cacheFile = getCacheFile(key);
                if (cacheFile != null && cacheFile.exists()) {
                    if (!cacheFile.delete()) {
                        LOGGER.e("Failed to delete file: " + key);
                    }
                }
            }
        } catch (Exception e) {
            LOGGER.e("Failed to remove key from cache: " + key, e);
        }
    }

    /**
     * Works only on the alias subdirectory, creating it first if it is missing. Does nothing when
     * the cache has no base directory. Which files are deleted is decided by the time-to-live
     * filter.
     */
    public void clear(long ttl, boolean asynchronously) {
        try {
            final File cacheDirectory = (mCacheDirectory != null) ? (!TextUtils.isEmpty(mAlias) ? new File(mCacheDirectory, mAlias) : mCacheDirectory) : null;
            if (cacheDirectory != null && FileUtils.createDirectory(cacheDirectory)) {
                final FileUtils.Filter filter = new FileUtils.Filter.Filters.TimeToLiveFilter(ttl, false);
                FileUtils.deleteFiles(cacheDirectory, filter, asynchronously);
            }
        } catch (Exception e) {
            LOGGER.e("Failed to clear cache: " + mAlias, e);
        }
    }

    /**
     * Unlike clear(ttl, asynchronously), applies its filter to the whole base directory rather
     * than to the alias subdirectory.
     */
    public void clear(boolean asynchronously) {
        try {
            if (mCacheDirectory != null) {
                FileUtils.deleteFiles(mCacheDirectory, FileUtils.Filter.Filters.RECURSIVE_FILTER, asynchronously);
            }
        } catch (Exception e) {
            LOGGER.e("Failed to clear cache", e);
        }
    }

    /**
     * Resolves the same directory as clear(ttl, asynchronously) and creates it if it is missing.
     * The key is used unchanged as the file name. Returns null for an empty key, a missing base
     * directory or a directory that cannot be created.
     */
    private File getCacheFile(String key) {
        if (!TextUtils.isEmpty(key)) {
            try {
                final File cacheDirectory = (mCacheDirectory != null) ? (!TextUtils.isEmpty(mAlias) ? new File(mCacheDirectory, mAlias) : mCacheDirectory) : null;
                if (cacheDirectory != null && FileUtils.createDirectory(cacheDirectory)) {
                    return new File(cacheDirectory, key);
                }
            } catch (Exception e) {
                LOGGER.e("Failed to create cache file: " + mAlias + ", " + key, e);
            }
        }
        return null;
    }

    /**
     * With writeAccess true, as in every call in this class, only the fully mounted state passes.
     * Read-only media are accepted only when writeAccess is false.
     */
    private static boolean isStorageAvailable(boolean writeAccess) {
        boolean result = false;
        final String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            result = true;
        } else if (!writeAccess) {
            if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
                result = true;
            }
        }
        return result;
    }

    public final static DataEncoder<File> RAW_FILE_ENCODER = new DataEncoder<File>() {
        public void encodeData(File cacheFile, File data) throws Exception {
            FileUtils.copyFile(data, cacheFile);
        }
    };
    /**
     * Returns the cache file itself, not a copy, so a later put or remove on the same key can
     * replace or delete what the caller holds.
     */
    public final static DataDecoder<File> RAW_FILE_DECODER = new DataDecoder<File>() {
        public File decodeData(File data) throws Exception {
            return data;
        }
    };

    public final static DataEncoder<byte[]> BYTES_ENCODER = new DataEncoder<byte[]>() {
        public void encodeData(File cacheFile, byte[] data) throws Exception {
            // Repeats put's delete so the encoder also works when called on its own. If the old
            // file cannot be deleted, nothing is written and no error is raised.
            if (!cacheFile.exists() || cacheFile.delete()) {
                if (data != null) {
                    final OutputStream ostream = new FileOutputStream(cacheFile);
                    try {
                        ostream.write(data);
                    } finally {
                        ostream.close();
                    }
                }
            }
        }
    };
    public final static DataDecoder<byte[]> BYTES_DECODER = new DataDecoder<byte[]>() {
        public byte[] decodeData(File data) throws Exception {
            final InputStream istream = new FileInputStream(data);
            // The buffer is sized from the file length before reading. If fewer bytes arrive, the
            // loop stops at end of stream and the rest of the buffer stays zero.
            final byte[] bytes = new byte[(int) data.length()];
            try {
                int bytesReadTotal = 0;
                int bytesRead = 0;
                // Stop once the buffer is full, a zero-length read would never reach end of stream
                while (bytesReadTotal < bytes.length
                        && (bytesRead = istream.read(bytes, bytesReadTotal, bytes.length - bytesReadTotal)) >= 0) {
                    bytesReadTotal += bytesRead;
                }
            } finally {
                istream.close();
            }
            return bytes;
        }
    };

    public final static DataEncoder<String> STRING_ENCODER = new DataEncoder<String>() {
        public void encodeData(File cacheFile, String data) throws Exception {
            if (!cacheFile.exists() || cacheFile.delete()) {
                if (data != null) {
                    final OutputStream ostream = new FileOutputStream(cacheFile);
                    try {
                        ostream.write(data.getBytes("UTF-8"));
                    } finally {
                        ostream.close();
                    }
                }
            }
        }
    };
    public final static DataDecoder<String> STRING_DECODER = new DataDecoder<String>() {
        public String decodeData(File data) throws Exception {
            final InputStream istream = new FileInputStream(data);
            final byte[] bytes = new byte[(int) data.length()];
            try {
                int bytesReadTotal = 0;
                int bytesRead = 0;
                // Stop once the buffer is full, a zero-length read would never reach end of stream
                while (bytesReadTotal < bytes.length
                        && (bytesRead = istream.read(bytes, bytesReadTotal, bytes.length - bytesReadTotal)) >= 0) {
                    bytesReadTotal += bytesRead;
                }
            } finally {
                istream.close();
            }
            // Decodes as UTF-8, matching STRING_ENCODER.
            return new String(bytes, "UTF-8");
        }
    };

    public final static DataEncoder<Bitmap> IMAGE_ENCODER = new DataEncoder<Bitmap>() {
        public void encodeData(File file, Bitmap bitmap) throws Exception {
            if (bitmap != null) {
                // Always writes JPEG at quality 100, so any transparency in the bitmap is lost.
                ImageUtils.encodeBitmap(bitmap, file, Bitmap.CompressFormat.JPEG, 100);
            }
        }
    };
    public final static DataDecoder<Bitmap> IMAGE_DECODER = new DataDecoder<Bitmap>() {
        public Bitmap decodeData(File file) throws Exception {
            return ImageUtils.decodeImageFile(file);
        }
    };

    private final static Log.Logger LOGGER = new Log.Logger(FileSystemCache.class);
    /**
     * May be null; then getCacheFile returns null and put, get and remove do nothing.
     */
    private final File mCacheDirectory;
    private final String mAlias;

}
