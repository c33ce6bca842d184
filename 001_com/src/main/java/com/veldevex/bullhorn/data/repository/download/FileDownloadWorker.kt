/*
 * Downloads one URL to a local file as a WorkManager job. doWork reads the URL and output path
 * from input data. downloadFile fetches the URL with OkHttp and streams the body to disk. On
 * success, the output path is returned in the result data under KEY_OUTPUT. Any exception becomes
 * a failed kotlin.Result, which doWork turns into a failed work result.
 */
package com.veldevex.bullhorn.data.repository.download

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import androidx.core.app.NotificationCompat
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ForegroundInfo
import androidx.work.WorkerParameters

import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.ui.fragment.downloads.DownloadsFragment
import com.telvovia.commonlib.utils.FileUtils
import com.telvovia.commonlib.utils.Uuid

import java.io.File
import java.io.IOException

import okhttp3.OkHttpClient
import okhttp3.Request

class FileDownloadWorker(
    private val context: Context,
    workerParameters: WorkerParameters
) : CoroutineWorker(context, workerParameters) {

    companion object {
        const val KEY_URL = "key_url"
        const val KEY_OUTPUT = "key_output"
        const val KEY_PROGRESS = "key_progress"
        /**
         * Derived from the hash of the class name, so every notification from this worker uses the
         * same id.
         */
        private val NOTIFICATION_ID = FileDownloadWorker::class.java.name.hashCode()
    }

    override suspend fun doWork(): Result {
        // A missing key becomes an empty string, which downloadFile rejects, so absent input ends
        // in failure instead of a null error.
        val url = inputData.getString(KEY_URL) ?: ""
        val output = inputData.getString(KEY_OUTPUT) ?: ""

        // The progress callback does nothing here, so progress is computed but never published.
        val result = downloadFile(url, output) { }

        return if (result.isSuccess) {
            // The output path is passed back so observers can read where the file was written.
            Result.success(Data.Builder().putString(KEY_OUTPUT, output).build())
        } else {
            Result.failure()
        }
    }

    private fun downloadFile(
        url: String,
        output: String,
        onProgress: (Float) -> Unit
    ): kotlin.Result<Unit> {
        // Anything thrown inside, including the IOExceptions below and a null body, is captured as
        // a failure instead of escaping doWork.
        return runCatching {
            if (url.isEmpty()) {
                throw IOException("Url is empty")
            }

            if (output.isEmpty()) {
                throw IOException("File is empty")
            }

            val client = OkHttpClient.Builder().build()
            val request = Request.Builder()
                .url(url)
                .build()

            val response = client.newCall(request).execute()

            if (response.isSuccessful.not()) {
                response.close()
                throw IOException("Failed to download file")
            }

            FileUtils.createDirectoryForFile(output)

            response.body!!.let { body ->
                val totalLength = body.contentLength().toFloat()
                // use closes both streams even when a read or write throws.
                body.byteStream().use { input ->
                    File(output).outputStream().use { fos ->
                        val bufferSize = 2 * 1024
                        val buffer = ByteArray(bufferSize)
                        var count = 0
                        do {
                            val numBytesRead = input.read(buffer)
                            if (numBytesRead == -1) {
                                break
                            }
                            fos.write(buffer, 0, numBytesRead)
                            count += numBytesRead
                            // This is the fraction of the declared length, so after 4096 of 8192
                            // bytes progress is 0.5; a value of 1 or more is not reported.
                            val progress = (count / totalLength)
                            if (progress < 1f) {
                                onProgress(progress)
                            }
                        } while (true)
                    }
                }
            }
        }
    }

    override suspend fun getForegroundInfo(): ForegroundInfo {
        return ForegroundInfo(NOTIFICATION_ID, createNotification())
    }

    private fun createNotification(): Notification {
        val mainActivity = Intent().setPackage(context.packageName)
        mainActivity.action = Intent.ACTION_MAIN
        mainActivity.addCategory(Intent.CATEGORY_LAUNCHER)
        mainActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Tapping the notification opens the app's launcher activity, and FLAG_CANCEL_CURRENT
        // replaces any matching PendingIntent that already exists.
        return NotificationCompat.Builder(context, "media")
            .setSmallIcon(R.drawable.ic_system_notification)
            .setContentTitle(context.getString(R.string.notification_downloading))
            .setContentIntent(
                PendingIntent.getActivity(
                    context,
                    Uuid.genAbsIntUuid(),
                    mainActivity,
                    PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            )
            .build()
    }
}
