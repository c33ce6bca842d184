/*
 * Turns an existing file path into a file Uri string. Returns null for a null, empty or missing
 * path, or on any exception.
 */
package com.veldevex.bullhorn.utils

import android.net.Uri
import java.io.File

object FileUtils {
    
    fun validateFile(filepath: String?): String? {
        return try {
            if (!filepath.isNullOrEmpty() && File(filepath).exists()) {
                Uri.fromFile(File(filepath)).toString()
            } else null
        } catch (e: Exception) {
            null
        }

    }
}
