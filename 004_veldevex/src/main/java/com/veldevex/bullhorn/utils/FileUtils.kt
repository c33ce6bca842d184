/*
 * File helpers that turn null or empty paths and any exception into null or false instead of
 * throwing. String overloads wrap the path in a File and delegate to the File overloads, and
 * createDirectoryForFile delegates to createDirectory for the file's parent folder.
 */
package com.veldevex.bullhorn.utils

import android.net.Uri
import java.io.File

object FileUtils {

    fun validateFile(filepath: String?): String? {
        return try {
            // Only an existing path yields a file URI string; a missing file gives null.
            if (filepath.isNullOrEmpty() || !File(filepath).exists()) {
                null
            } else Uri.fromFile(File(filepath)).toString()
        } catch (err: Exception) {
            null
        }
    }

    fun createDirectoryForFile(file: String?): Boolean {
        return try {
            if (!file.isNullOrEmpty()) {
                createDirectoryForFile(File(file))

            } else false

        } catch (err: Exception) { false }
    }

    fun createDirectoryForFile(file: File?): Boolean {
        return try {
            // A file with no parent, such as File("a.txt"), yields false.
            file?.parentFile?.let { createDirectory(it) } ?: false

        } catch (err: Exception) { false }
    }

    fun createDirectory(directory: String?): Boolean {
        return try {
            if (!directory.isNullOrEmpty()) createDirectory(File(directory))
            else false

        } catch (err: Exception) { false }
    }

    fun createDirectory(directory: File?): Boolean {
        return try {
            // An existing path counts as success only if it is a directory; mkdirs also creates
            // missing parents and returns false on failure.
            directory?.let { if (it.exists()) it.isDirectory else it.mkdirs() } ?: false

        } catch (err: Exception) { false }
    }

    fun deleteFile(file: String?): Boolean {
        return try {
            if (!file.isNullOrEmpty()) deleteFile(File(file))
            else false

        } catch (err: Exception) { false }
    }

    fun deleteFile(file: File?): Boolean {
        return try {
            // A file that is already absent counts as deleted, so true means the file is gone.
            file?.let { !it.exists() || it.delete() } ?: false

        } catch (err: Exception) { false }
    }
}
