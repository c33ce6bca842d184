/*
 * File-system helpers: creating directories, deleting one file or the entries of a directory under
 * a pluggable filter, copying files, splitting path strings into directory, name and extension,
 * picking a free file name with a numeric "-N" suffix, and copying a content URI into the app
 * cache. Most operations come as String and File overloads; the String form rejects empty input
 * and wraps the path in a File. Failures are logged and reported as false or null, except the
 * IllegalArgumentException from generateUniqueFilePath. The recursive filters call deleteFiles
 * again on subdirectories, so children are cleared before their directory is deleted.
 */
package com.telvovia.commonlib.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileUtils
{
    /**
     * deleteFiles calls this once for each direct entry of the directory; true means delete the
     * entry, false means keep it.
     */
    public interface Filter
    {
        boolean filter(@NonNull File file);

        class Filters
        {
            /**
             * Empties each subdirectory synchronously with this same filter before returning true,
             * so the tree is cleared depth first and each directory is empty by the time
             * deleteFiles tries to delete it.
             */
            public final static Filter RECURSIVE_FILTER = new Filter()
            {
                @Override
                public boolean filter(@NonNull File file)
                {
                    if (file.isDirectory())
                    {
                        deleteFiles(file, this, false);
                    }
                    return true;
                }
            };

            /**
             * The reference time is taken once at construction, so all entries, nested ones
             * included, are compared with the same instant, and an instance kept for later still
             * uses that old time.
             */
            public static class TimeToLiveFilter implements Filter
            {
                private long mCurrentTime;
                private long mTimeToLive;
                private boolean mIsRecursive;

                public TimeToLiveFilter(long timeToLive, boolean isRecursive)
                {
                    mCurrentTime = System.currentTimeMillis();
                    mTimeToLive = timeToLive;
                    mIsRecursive = isRecursive;
                }

                @Override
                public boolean filter(@NonNull File file)
                {
                    // With recursion on, a directory's expired entries are removed first, and the
                    // directory itself is deleted only if CommonUtils.isArrayEmpty accepts what is
                    // left; without recursion directories are always kept.
                    if (file.isDirectory())
                    {
                        if (mIsRecursive)
                        {
                            deleteFiles(file, this, false);
                            return CommonUtils.isArrayEmpty(file.listFiles());
                        }
                        return false;
                    }
                    // Example: with a time to live of 60000 ms, a file last modified 90000 ms
                    // before construction gives 90000 > 60000 and is deleted; a time to live of
                    // zero or less deletes every file.
                    return mTimeToLive <= 0 || (mCurrentTime - file.lastModified()) > mTimeToLive;
                }
            }
        }
    }

    private final static char FILE_PATH_SEPARATOR = File.separatorChar;
    private final static char FILE_EXTENSION_SEPARATOR = '.';
    /**
     * Limit on name plus extension in generateUniqueFilePath; a longer name is replaced by the
     * default name.
     */
    private final static int FILE_NAME_MAX_LENGTH = 127;
    /**
     * Matches a trailing counter such as "-12" in "report-12", which generateUniqueFilePath
     * increments.
     */
    private final static Pattern FILE_SUFFIX_PATTERN = Pattern.compile("-[0-9]+$");

    private final static Log.Logger LOGGER = new Log.Logger(FileUtils.class);

    public static boolean createDirectory(final String directory)
    {
        if (!TextUtils.isEmpty(directory))
        {
            try
            {
                return createDirectory(new File(directory));
            }
            catch (Exception e)
            {
                LOGGER.e("Failed to create directory: " + directory, e);
            }
        }
        return false;
    }

    /**
     * An existing path gives true only if it is a directory, so an existing regular file gives
     * false; a missing path is created along with any missing parents.
     */
    public static boolean createDirectory(final File directory)
    {
        if (directory != null)
        {
            try
            {
                return directory.exists() ? directory.isDirectory() : directory.mkdirs();
            }
            catch (Exception e)
            {
                LOGGER.e("Failed to create directory: " + directory, e);
            }
        }
        return false;
    }

    public static boolean createDirectoryForFile(final String file)
    {
        if (!TextUtils.isEmpty(file))
        {
            try
            {
                return createDirectoryForFile(new File(file));
            }
            catch (Exception e)
            {
                LOGGER.e("Failed to create directory for file: " + file, e);
            }
        }
        return false;
    }

    /**
     * A bare name such as "a.txt" has no parent File, so the result is false and nothing is
     * created.
     */
    public static boolean createDirectoryForFile(final File file)
    {
        if (file != null)
        {
            try
            {
                final File directory = file.getParentFile();
                if (directory == null)
                {
                    return false;
                }
                return createDirectory(directory);
            }
            catch (Exception e)
            {
                LOGGER.e("Failed to create directory", e);
            }
        }
        return false;
    }

    public static void deleteFiles(final String directory, final Filter filter, boolean asynchronously)
    {
        if (!TextUtils.isEmpty(directory))
        {
            try
            {
                deleteFiles(new File(directory), filter, asynchronously);
            }
            catch (Exception e)
            {
                LOGGER.e("Failed to delete files: " + directory, e);
            }
        }
    }

    /**
     * Works only on the direct entries of the directory and never deletes the directory itself.
     * With asynchronously set, the work runs on a new thread and the call returns at once with no
     * sign of completion. A null filter deletes every entry, but a subdirectory that still has
     * contents fails to delete and is only logged.
     */
    public static void deleteFiles(final File directory, final Filter filter, boolean asynchronously)
    {
        final Runnable runnable = new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    if (directory != null)
                    {
                        if (directory.exists())
                        {
                            final File[] files = directory.listFiles();
                            if (files != null)
                            {
                                for (final File file : files)
                                {
                                    if (file != null)
                                    {
                                        if (filter != null)
                                        {
                                            if (!filter.filter(file))
                                            {
                                                continue;
                                            }
                                        }
                                        // A failed delete is logged and the loop goes on with the
                                        // next entry.
                                        if (!file.delete())
                                        {
                                            LOGGER.e("Failed to delete file: " + file);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                catch (Exception e)
                {
                    LOGGER.e("Failed to delete files: " + directory, e);
                }
            }
        };

        if (asynchronously)
        {
            new Thread(runnable).start();
        } else
        {
            runnable.run();
        }
    }

    public static boolean deleteFile(final String file)
    {
        if (!TextUtils.isEmpty(file))
        {
            try
            {
                return deleteFile(new File(file));
            }
            catch (Exception e)
            {
                LOGGER.e("Failed to delete file: " + file, e);
            }
        }
        return false;
    }

    public static boolean deleteFile(final File file)
    {
        if (file != null)
        {
            try
            {
                // A file that does not exist counts as deleted.
                return !file.exists() || file.delete();
            }
            catch (Exception e)
            {
                LOGGER.e("Failed to delete file: " + file, e);
            }
        }
        return false;
    }

    /**
     * Source and destination naming the same path return true without copying, since copying a
     * file onto itself would first truncate it. The destination is overwritten and its parent
     * directory must already exist. Stream close errors are ignored, but an open, read or write
     * error reaches the outer catch and gives false.
     */
    public static boolean copyFile(final File srcFile, final File dstFile)
    {
        if (srcFile != null && dstFile != null)
        {
            try
            {
                if (!srcFile.equals(dstFile))
                {
                    InputStream istream = null;
                    OutputStream ostream = null;

                    final byte[] buffer = new byte[4096];
                    int bytesRead = 0;
                    try
                    {
                        istream = new FileInputStream(srcFile);
                        ostream = new FileOutputStream(dstFile);
                        // read returns -1 only at end of stream; a zero-byte read writes nothing
                        // and the loop keeps going.
                        while ((bytesRead = istream.read(buffer)) >= 0)
                        {
                            if (bytesRead > 0)
                            {
                                ostream.write(buffer, 0, bytesRead);
                            }
                        }
                    }
                    finally
                    {
                        if (istream != null)
                        {
                            try
                            {
                                istream.close();
                            }
                            catch (Exception e)
                            {
                                // Ignore
                            }
                        }
                        if (ostream != null)
                        {
                            try
                            {
                                ostream.close();
                            }
                            catch (Exception e)
                            {
                                // Ignore
                            }
                        }
                    }
                }
                return true;
            }
            catch (Exception e)
            {
                LOGGER.e("Failed to copy file: " + srcFile + ", " + dstFile, e);
            }
        }
        return false;
    }

    public static String extractFilePath(final String file)
    {
        if (file != null)
        {
            int pos = file.lastIndexOf(FILE_PATH_SEPARATOR);
            // Repeated separators before the name collapse: "/a//b" gives "/a". A path with no
            // separator has no directory part and gives an empty string.
            while (pos > 0 && file.charAt(pos - 1) == FILE_PATH_SEPARATOR)
            {
                --pos;
            }
            // A file directly under the root, such as "/x", leaves pos at 0 and gives an empty
            // string, the same as a path with no separator.
            return pos >= 0 ? file.substring(0, pos) : "";
        }
        return null;
    }

    /**
     * Example: "/a/b.txt" gives "b.txt"; a path with no separator is returned whole.
     */
    public static String extractFileNameWithExtension(final String file)
    {
        if (file != null)
        {
            int pos = file.lastIndexOf(FILE_PATH_SEPARATOR);
            pos = pos >= 0 ? (pos + 1) : 0;
            return file.substring(pos);
        }
        return null;
    }

    /**
     * A dot that comes before the last separator belongs to a directory and is ignored. Examples:
     * "/a.b/c" has pos1 5 and pos2 2, so the name is "c"; "/a/b.tar.gz" gives "b.tar"; "/a/.rc"
     * has pos1 and pos2 both 3 and gives an empty name.
     */
    public static String extractFileName(final String file)
    {
        if (file != null)
        {
            int pos1 = file.lastIndexOf(FILE_PATH_SEPARATOR);
            int pos2 = file.lastIndexOf(FILE_EXTENSION_SEPARATOR);

            pos1 = pos1 >= 0 ? (pos1 + 1) : 0;
            if (pos1 > pos2)
            {
                pos2 = file.length();
            }

            return file.substring(pos1, pos2);
        }
        return null;
    }

    /**
     * Returns the text after the last dot only when that dot lies after the last separator.
     * Examples: "/a/b.tar.gz" gives "gz", "/a/.rc" gives "rc", "b." gives an empty string, and
     * "/a.b/c" or a string with no dot gives null.
     */
    public static String extractFileExtension(final String file)
    {
        if (file != null)
        {
            final int pos1 = file.lastIndexOf(FILE_PATH_SEPARATOR);
            final int pos2 = file.lastIndexOf(FILE_EXTENSION_SEPARATOR);
            if (pos1 < pos2)
            {
                return file.substring(pos2 + 1);
            }
        }
        return null;
    }

    /**
     * Joins the directory and the preferred name, finds a free path with generateUniqueFilePath,
     * and returns only the name and extension of that path, not the full path.
     */
    public static String generateUniqueFileName(final String directory, final String fileNameWithExtension,
                                                final String defaultFileNameWithExtension)
    {
        if (!TextUtils.isEmpty(directory))
        {
            final String filePath = generateUniqueFilePath(directory + FILE_PATH_SEPARATOR + fileNameWithExtension,
                    defaultFileNameWithExtension);
            final String fileName = extractFileName(filePath);
            final String fileExtension = extractFileExtension(filePath);
            return fileName + (fileExtension != null ? (FILE_EXTENSION_SEPARATOR + fileExtension) : "");
        }

        return null;
    }

    /**
     * Splits the preferred path into directory, name and extension and fills in the parts it lacks
     * from the default name. No extension and an empty name: both come from the default. A name
     * like ".txt": only the name comes from the default and "txt" is kept. No directory part gives
     * null. A name plus extension over 127 characters is replaced by the default, which throws if
     * it is also too long. The method does not create the file.
     */
    public static String generateUniqueFilePath(final String baseFilePath, final String defaultFileNameWithExtension)
    {
        if (!TextUtils.isEmpty(baseFilePath))
        {
            String filePath = extractFilePath(baseFilePath);
            String fileName = extractFileName(baseFilePath);
            String fileExtension = extractFileExtension(baseFilePath);

            if (TextUtils.isEmpty(fileName) && fileExtension == null)
            {
                fileName = extractFileName(defaultFileNameWithExtension);
                fileExtension = extractFileExtension(defaultFileNameWithExtension);
            } else if (TextUtils.isEmpty(fileName))
            {
                fileName = extractFileName(defaultFileNameWithExtension);
            }

            if (TextUtils.isEmpty(filePath) || (fileName == null && fileExtension == null))
            {
                // Incorrect prefered file path
                return null;
            }

            // extractFilePath never leaves a trailing separator, so one is added before the name.
            filePath += FILE_PATH_SEPARATOR;
            fileName = fileName != null ? fileName : "";
            fileExtension = fileExtension != null ? (FILE_EXTENSION_SEPARATOR + fileExtension) : "";

            if (fileName.length() + fileExtension.length() > FILE_NAME_MAX_LENGTH)
            {
                if (defaultFileNameWithExtension != null && defaultFileNameWithExtension.length() > FILE_NAME_MAX_LENGTH)
                {
                    throw new IllegalArgumentException("File name is too long: " + defaultFileNameWithExtension);
                }

                fileName = extractFileName(defaultFileNameWithExtension);
                fileExtension = extractFileExtension(defaultFileNameWithExtension);

                fileName = fileName != null ? fileName : "";
                fileExtension = fileExtension != null ? (FILE_EXTENSION_SEPARATOR + fileExtension) : "";
            }

            // Probes names until one is free. Example: if "/d/report.txt" and "/d/report-1.txt"
            // both exist, the second pass finds no counter and tries "report-1", the third finds
            // "-1" and tries "report-2", and "/d/report-2.txt" is returned. A name that ends in
            // "-9" moves on to "-10".
            for (; ; )
            {
                final File file = new File(filePath + fileName + fileExtension);
                if (!file.exists())
                {
                    return file.getAbsolutePath();
                }

                final Matcher suffixMatcher = FILE_SUFFIX_PATTERN.matcher(fileName);
                if (suffixMatcher.find())
                {
                    final String counter = fileName.substring(suffixMatcher.start() + 1, suffixMatcher.end());
                    final String counterSuffix = "-" + (NumberUtils.parseLong(counter, 0L) + 1L);
                    fileName = fileName.substring(0, suffixMatcher.start()) + counterSuffix;
                } else
                {
                    fileName = fileName + "-1";
                }
            }
        }
        return null;
    }

    /**
     * Copies what a URI points to into a file in the app cache directory and returns that File, or
     * null on an empty name or any failure. When no name is given and the URI uses the content
     * scheme, the name comes from the DISPLAY_NAME column of the provider's first row. A cached
     * file with the same name is overwritten.
     */
    public static File extractFileFromIntentUri(final Context context, final Uri uri, String fileName)
    {
        File file = null;
        InputStream istream = null;
        OutputStream ostream = null;

        if (uri != null)
        {
            if (TextUtils.isEmpty(fileName) && TextUtils.equals(uri.getScheme(), ContentResolver.SCHEME_CONTENT))
            {
                Cursor cursor = null;
                try
                {
                    cursor = context.getContentResolver().query(uri, null, null, null, null);
                    if (cursor != null && cursor.moveToFirst())
                    {
                        fileName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                    }
                }
                catch (Exception e)
                {
                    LOGGER.e("Failed to read file name", e);
                }
                finally
                {
                    if (cursor != null)
                    {
                        try
                        {
                            cursor.close();
                        }
                        catch (Exception e)
                        {
                            LOGGER.e("Failed to close cursor", e);
                        }
                    }
                }
            }

            if (!TextUtils.isEmpty(fileName))
            {
                try
                {
                    // Keep only the last path component so the copy stays inside the cache directory
                    file = new File(context.getCacheDir(), extractFileNameWithExtension(fileName));
                    istream = context.getContentResolver().openInputStream(uri);
                    ostream = new FileOutputStream(file);
                    StreamUtils.copyStream(istream, ostream, null);
                    // The finally block closes both streams before this File reaches the caller.
                    return file;
                }
                catch (Exception e)
                {
                    LOGGER.e("Failed to copy file stream", e);
                }
                finally
                {
                    if (istream != null)
                    {
                        try
                        {
                            istream.close();
                        }
                        catch (Exception e)
                        {
                            LOGGER.e("Failed to close InputStream", e);
                        }
                    }
                    if (ostream != null)
                    {
                        try
                        {
                            ostream.close();
                        }
                        catch (Exception e)
                        {
                            LOGGER.e("Failed to close OutputStream", e);
                        }
                    }
                }
            } else
            {
                LOGGER.e("File name is empty");
            }
        }

        return null;
    }
}
