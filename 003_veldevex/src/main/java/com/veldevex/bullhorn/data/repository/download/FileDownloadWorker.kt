/*
 * Downloads one URL to a local file as a WorkManager coroutine worker that runs in the foreground
 * with an ongoing progress notification. doWork first goes foreground, which builds the
 * notification and stores its builder, then posts progress 0 and checks its inputs. It then
 * streams the HTTP body to the output path on the IO dispatcher. Each chunk feeds updateProgress,
 * which throttles to 5-point steps before publishing WorkManager progress and refreshing the
 * notification. Stops and cancellations are checked between reads and writes, and any throwable
 * inside runCatching becomes Result.failure.
 */
package com.veldevex.bullhorn.data.repository.download

import android.Manifest
import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.veldevex.bullhorn.BullhornApplication
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.config.ManifestMetaData
import com.telvovia.commonlib.utils.FileUtils
import com.telvovia.commonlib.utils.Uuid
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

class FileDownloadWorker(private val context: Context, workerParams: WorkerParameters): CoroutineWorker(context, workerParams) {

    private val number: Int
        get() = inputData.getInt(KEY_NUMBER, 0)

    private val title: String
        get() = inputData.getString(KEY_TITLE) ?: ""

    private val url: String
        get() = inputData.getString(KEY_URL) ?: ""

    private val output: String
        get() = inputData.getString(KEY_OUTPUT) ?: ""

    /**
     * Offsetting the class-wide base id by the input number gives workers with different numbers
     * separate notifications, so they do not replace each other's notification.
     */
    private val notificationId = NOTIFICATION_ID + number

    private var notificationBuilder: NotificationCompat.Builder? = null
    /**
     * Holds the last published percentage (0–100); updateProgress compares against it and
     * applyProgressToNotification draws it.
     */
    private var currentProgress = 0

    override suspend fun doWork(): Result {
        // createForegroundInfo also fills notificationBuilder; without this call
        // updateNotification would return early on every update.
        setForeground(createForegroundInfo())
        postProgress(0)
        val url = url
        val output = output
        // A missing key reaches here as an empty string because of the getters' "" default.
        if (url.isEmpty()) {
            return Result.failure()
        }
        if (output.isEmpty()) {
            return Result.failure()
        }
        return withContext(Dispatchers.IO) {
            val result = kotlin.runCatching {
                var httpClient = OkHttpClient.Builder()
                    .connectTimeout(CONNECT_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)
                    .readTimeout(READ_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)
                    .writeTimeout(WRITE_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)
                val request = Request.Builder()
                    .url(url)
                    .build()
                // use closes the response on every exit path; the check right after it stops
                // before the output file is created if work was cancelled during the request.
                httpClient.build().newCall(request).execute().use { response ->
                checkAlive()
                val success = response.isSuccessful
                if (!success) {
                    response.close()
                    throw IOException()
                }
                FileUtils.createDirectoryForFile(output)
                // contentLength is -1 when the server sends no length; it becomes a float so the
                // division below yields a fraction.
                val size = response.body!!.contentLength().toFloat()
                response.body!!.byteStream().use { inputStream ->
                    FileOutputStream(File(output)).use{ outputStream ->
                        val buff = ByteArray(1024 * 2)
                        // total is an Int, so progress tracking assumes bodies under about 2 GB.
                        var read = 0
                        var total = 0
                        while (true) {
                            checkAlive()
                            read = inputStream.read(buff)
                            if (read == -1) {
                                break
                            }
                            checkAlive()
                            outputStream.write(buff, 0, read)
                            total += read
                            // Example: 2048 of 10240 bytes gives 0.2, or 20%. An unknown length
                            // (-1) makes this negative. The check below skips updates for an unknown
                            // length, and once more bytes arrive than were declared.
                            val progress = total / size
                            if (size > 0 && progress <= 1) {
                                updateProgress(progress)
                            }
                        }
                    }
                }
                }
            }
            if (result.isSuccess){
                // The output path is returned so observers of the finished work can locate the
                // file.
                Result.success(workDataOf(KEY_OUTPUT to output))
            }else{
                Result.failure()
            }
        }
    }

    private suspend fun updateProgress(progress: Float) {
        val newProgress = (progress*100).roundToInt()
        val step = 5
        val prevProgress = currentProgress
        // Example: previous 20, new 23 is skipped; new 25 is published. A previous value of 0
        // always passes, so the first real update is published at any percentage.
        if (prevProgress != 0 && newProgress - prevProgress < step) {
            return
        }
        currentProgress = newProgress
        postProgress(newProgress)
        updateNotification()
    }

    private suspend fun postProgress(progress: Int) {
        setProgress(workDataOf(KEY_PROGRESS to progress))
    }

    private fun createForegroundInfo(): ForegroundInfo {
        val notification = createNotification()
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ForegroundInfo(notificationId, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
        } else ForegroundInfo(notificationId, notification)
    }

    private fun updateNotification() {
        val notificationManager = NotificationManagerCompat.from(applicationContext)
        // Without POST_NOTIFICATIONS only the notification refresh is skipped; the WorkManager
        // progress was already posted.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            return
        }
        // The builder is null only if createNotification has not run yet.
        val builder = this.notificationBuilder ?: return
        applyProgressToNotification(builder)
        // Reusing notificationId replaces the foreground notification in place; createNotification
        // also reapplies currentProgress and stores a fresh builder.
        notificationManager.notify(notificationId, createNotification())
    }

    private fun createNotification(): Notification {

        val subText = context.getString(R.string.notification_downloading)

        val intent = PendingIntent.getActivity(
            /* context = */ context,
            /* requestCode = */ Uuid.genAbsIntUuid(),
            /* intent = */ BullhornApplication.createLaunchIntent(context),
            /* flags = */ PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        // Ongoing keeps the notification from being swiped away while the download runs.
        val builder = NotificationCompat.Builder(context, "downloads")
            .setSubText(subText)
            .setContentText(title)
            .setSmallIcon(ManifestMetaData.getNotificationSmallIcon(context))
            .setOngoing(true)
            .setContentIntent(intent)

        applyProgressToNotification(builder)

        notificationBuilder = builder

        return builder.build()
    }

    private fun applyProgressToNotification(builder: NotificationCompat.Builder) {
        // A maximum of 100 with determinate mode makes currentProgress read directly as a
        // percentage.
        builder.setProgress(100, currentProgress, false)
    }

    // Aborts the download when the coroutine is cancelled or the worker is stopped
    private fun CoroutineScope.checkAlive() {
        ensureActive()
        // The thrown CancellationException is caught by runCatching in doWork, so a stopped worker
        // finishes with Result.failure.
        if (isStopped){
            throw CancellationException()
        }
    }

    companion object {
        const val KEY_NUMBER = "key_number"
        const val KEY_TITLE = "key_title"
        const val KEY_URL = "key_url"
        const val KEY_OUTPUT = "key_output"
        const val KEY_PROGRESS = "key_progress"

        /**
         * String.hashCode is deterministic, so the base id is the same on every run.
         */
        private val NOTIFICATION_ID = FileDownloadWorker::class.java.name.hashCode()

        /**
         * The connect timeout is 10 s; the read and write timeouts limit each gap between
         * transfers to 5 s, not the whole download.
         */
        private const val CONNECT_TIMEOUT_MILLIS = 10000L
        private const val READ_TIMEOUT_MILLIS = 5000L
        private const val WRITE_TIMEOUT_MILLIS = 5000L
    }
}
