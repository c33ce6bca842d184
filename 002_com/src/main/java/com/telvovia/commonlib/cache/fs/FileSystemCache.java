/*
 * Stores values as files named after their keys, in a root directory or in a subdirectory named by
 * the alias. Pluggable encoder and decoder pairs turn values into files and files back into
 * values. put, get and remove each lock on the interned key string, resolve the file through
 * getCacheFile, and run only while external storage is mounted. get treats a file's last-modified
 * time as its age and deletes files older than the validity it is given. Each public method
 * catches exceptions and logs them instead of throwing.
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
    private static final Log.Logger LOGGER = new Log.Logger(FileSystemCache.class);

    /**
     * When mAlias is non-empty, every key file lives in a subdirectory named by the alias, so
     * caches that share a root but have different aliases keep separate files.
     */
    private final File mCacheDirectory;
    private final String mAlias;

    /**
     * Constructs a new FileSystemCache.
     *
     * @param cacheDirectory a directory used for caching data
     */
    public FileSystemCache(final File cacheDirectory,
                           final String alias) {
        mCacheDirectory = cacheDirectory;
        mAlias = alias;
    }

    public String getAlias() {
        return mAlias;
    }

    public <T> void put(final String key,
                        final T data,
                        final DataEncoder<T> encoder) {
        // Every call in this class passes true, so work proceeds only when external storage is
        // fully mounted.
        if (!TextUtils.isEmpty(key) && encoder != null && isStorageAvailable(true)) {
            try {
                // Locking on the interned key makes threads that use equal key strings, even
                // through different FileSystemCache objects, handle that key one at a time.
                synchronized (key.intern()) {
                    final File file = getCacheFile(key);
                    if (file != null) {
                        if (data != null) {
                            // The old file is deleted first, so the encoder writes a fresh file
                            // and its last-modified time restarts; get uses that time as the
                            // entry's age.
                            if (!file.exists() || file.delete()) {
                                encoder.encodeData(file, data);
                            } else {
                                LOGGER.e("Failed to delete file: " + key);
                            }
                        } else {
                            // Passing null data removes the entry instead of storing anything.
                            if (file.exists() && !file.delete()) {
                                LOGGER.e("Failed to delete file: " + key);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                LOGGER.e("Failed to cache data: " + key, e);
            }
        }
    }

    public <T> T get(final String key,
                     final DataDecoder<T> decoder,
                     final long cacheValidTime) {
        // Write access is required even for reads, because a stale file is deleted here.
        if (!TextUtils.isEmpty(key) && decoder != null && isStorageAvailable(true)) {
            try {
                T result = null;

                synchronized (key.intern()) {
                    final File file = getCacheFile(key);
                    if (file != null && file.exists()) {
                        final long diff = System.currentTimeMillis() - file.lastModified();
                        // For example, with cacheValidTime 60000 a file written 30000 ms ago is
                        // decoded, and one written 90000 ms ago is deleted. A non-positive
                        // cacheValidTime, or a timestamp in the future, also counts as stale, so
                        // the file is removed and null is returned.
                        if ((cacheValidTime > 0) && (diff >= 0L) && (diff < cacheValidTime)) {
                            result = decoder.decodeData(file);
                        } else {
                            if (!file.delete()) {
                                LOGGER.e("Failed to delete file: " + key);
                            }
                        }
                    }
                }

                return result;
            } catch (Exception e) {
                // A decoder exception is logged and reported as a miss (null), and the file is not
                // deleted.
                LOGGER.e("Failed to read data from cache: " + key, e);
            }
        }

        return null;
    }

    public void remove(final String key) {
        if (!TextUtils.isEmpty(key) && isStorageAvailable(true)) {
            try {
                synchronized (key.intern()) {
                    final File file = getCacheFile(key);
                    if (file != null && file.exists()) {
                        if (!file.delete()) {
                            LOGGER.e("Failed to delete file: " + key);
                        }
                    }
                }
            } catch (Exception e) {
                LOGGER.e("Failed to remove key from cache: " + key, e);
            }
        }
    }

    /**
     * Filters only the alias subdirectory, or the root when the alias is empty, with
     * TimeToLiveFilter built from the given ttl; that filter decides which files qualify.
     */
    public void clear(final long ttl,
                      final boolean asynchronously) {
        try {
            File cacheDirectory = null;

            if (mCacheDirectory != null) {
                if (!TextUtils.isEmpty(mAlias)) {
                    cacheDirectory = new File(mCacheDirectory, mAlias);
                } else {
                    cacheDirectory = mCacheDirectory;
                }
            }

            // createDirectory runs before any deletion, and nothing is deleted unless it reports
            // success.
            if (cacheDirectory != null && FileUtils.createDirectory(cacheDirectory)) {
                final FileUtils.Filter.Filters.TimeToLiveFilter filter
                        = new FileUtils.Filter.Filters.TimeToLiveFilter(ttl, false);
                FileUtils.deleteFiles(cacheDirectory, filter, asynchronously);
            }
        } catch (Exception e) {
            LOGGER.e("Failed to clear cache: " + mAlias, e);
        }
    }

    /**
     * Unlike the ttl variant, this ignores mAlias and works on the root directory, so files of
     * other aliases that share the root also fall under RECURSIVE_FILTER.
     */
    public void clear(final boolean asynchronously) {
        try {
            if (mCacheDirectory != null) {
                FileUtils.deleteFiles(mCacheDirectory, FileUtils.Filter.Filters.RECURSIVE_FILTER, asynchronously);
            }
        } catch (Exception e) {
            LOGGER.e("Failed to clear cache", e);
        }
    }

    /**
     * Uses the key directly as a file name in the alias directory and creates that directory when
     * needed. It returns null for an empty key, a null root, or a createDirectory that does not
     * succeed, and callers then skip the operation.
     */
    private File getCacheFile(final String key) {
        if (!TextUtils.isEmpty(key)) {
            try {
                File cacheDirectory = null;

                if (mCacheDirectory != null) {
                    if (!TextUtils.isEmpty(mAlias)) {
                        cacheDirectory = new File(mCacheDirectory, mAlias);
                    } else {
                        cacheDirectory = mCacheDirectory;
                    }
                }

                if (cacheDirectory != null && FileUtils.createDirectory(cacheDirectory)) {
                    return new File(cacheDirectory, key);
                }
            } catch (Exception e) {
                LOGGER.e("Failed to create cache file: " + mAlias + ", " + key, e);
            }
        }

        return null;
    }

    private static boolean isStorageAvailable(final boolean writeAccess) {
        final String state = Environment.getExternalStorageState();
        // The read-only state counts only when writeAccess is false.
        return Environment.MEDIA_MOUNTED.equals(state)
                || (!writeAccess && Environment.MEDIA_MOUNTED_READ_ONLY.equals(state));
    }

    public static final DataEncoder<File> RAW_FILE_ENCODER = new DataEncoder<File>() {
        @Override
        public void encodeData(
                final File file,
                final File data) throws Exception {

            // Stores a file by copying the caller's file into the cache file.
            FileUtils.copyFile(data, file);
        }
    };

    public static final DataDecoder<File> RAW_FILE_DECODER = new DataDecoder<File>() {
        @Override
        public File decodeData(final File file) throws Exception {
            // Returns the cache file itself rather than its contents, so a caller holding it is
            // affected by later rewrites or deletions from put, remove or a stale get.
            return file;
        }
    };

    public static final DataEncoder<byte[]> BYTES_ENCODER = new DataEncoder<byte[]>() {
        @Override
        public void encodeData(
                final File file,
                final byte[] data) throws Exception {

            // When reached through put, the file is already gone. Null data writes nothing and
            // leaves no file, which get then treats as a miss.
            if (!file.exists() || file.delete()) {
                if (data != null) {
                    final OutputStream ostream = new FileOutputStream(file);
                    try {
                        ostream.write(data);
                    } finally {
                        ostream.close();
                    }
                }
            }
        }
    };

    public static final DataDecoder<byte[]> BYTES_DECODER = new DataDecoder<byte[]>() {
        @Override
        public byte[] decodeData(final File file) throws Exception {
            final InputStream istream = new FileInputStream(file);
            // The buffer is sized from the file length at open time. The loop keeps reading until
            // the buffer is full or read returns -1, because one read may return fewer bytes; for
            // example, a 10240-byte file read as 4096, 4096 and 2048 bytes ends with
            // totalBytesRead 10240.
            final byte[] buffer = new byte[(int) file.length()];

            int totalBytesRead = 0;
            int bytesRead = 0;

            try {
                while (totalBytesRead < buffer.length
                        && (bytesRead = istream.read(buffer, totalBytesRead, buffer.length - totalBytesRead)) >= 0) {
                    totalBytesRead += bytesRead;
                }
            } finally {
                istream.close();
            }

            return buffer;
        }
    };

    public static final DataEncoder<String> STRING_ENCODER = new DataEncoder<String>() {
        @Override
        public void encodeData(
                final File file,
                final String data) throws Exception {

            if (!file.exists() || file.delete()) {
                if (data != null) {
                    final OutputStream ostream = new FileOutputStream(file);
                    try {
                        ostream.write(data.getBytes("UTF-8"));
                    } finally {
                        ostream.close();
                    }
                }
            }
        }
    };

    public static final DataDecoder<String> STRING_DECODER = new DataDecoder<String>() {
        @Override
        public String decodeData(final File file) throws Exception {
            final InputStream istream = new FileInputStream(file);
            final byte[] buffer = new byte[(int) file.length()];

            int totalBytesRead = 0;
            int bytesRead = 0;

            try {
                while (totalBytesRead < buffer.length
                        && (bytesRead = istream.read(buffer, totalBytesRead, buffer.length - totalBytesRead)) >= 0) {
                    totalBytesRead += bytesRead;
                }
            } finally {
                istream.close();
            }

            // Decoding as UTF-8 matches the encoding used by STRING_ENCODER, so a round trip
            // returns the same text.
            return new String(buffer, "UTF-8");
        }
    };

    public static final DataEncoder<Bitmap> IMAGE_ENCODER = new DataEncoder<Bitmap>() {
        @Override
        public void encodeData(
                final File file,
                final Bitmap data) throws Exception {

            // A null bitmap writes nothing, so after put has deleted the old file the entry is
            // simply absent; otherwise it is stored as JPEG at quality 100.
            if (data != null) {
                ImageUtils.encodeBitmap(data, file, Bitmap.CompressFormat.JPEG, 100);
            }
        }
    };

    public static final DataDecoder<Bitmap> IMAGE_DECODER = new DataDecoder<Bitmap>() {
        @Override
        public Bitmap decodeData(final File file) throws Exception {
            return ImageUtils.decodeImageFile(file);
        }
    };

    /**
     * Implementations write data into the given file; any exception propagates to put, which logs
     * it.
     */
    public interface DataEncoder<T> {
        abstract public void encodeData(final File file, final T data) throws Exception;
    }

    /**
     * Implementations build a value from an existing cache file that is still within its validity;
     * an exception reaches get, which logs it and returns null.
     */
    public interface DataDecoder<T> {
        abstract public T decodeData(final File file) throws Exception;
    }
}
