/*
 * Turns a media-session playback action into a simulated media button press, run later through
 * WorkManager. enqueueWork stores the action in the request's input data. doWork then maps it to a
 * key code and sends key events through the session's controller on the main thread.
 */
package com.veldevex.bullhorn.media

import android.content.Context
import android.support.v4.media.session.PlaybackStateCompat
import android.view.KeyEvent
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.veldevex.bullhorn.di.ServiceLocator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class PlatformMediaSessionNotificationActionWorker(
        context: Context,
        workerParams: WorkerParameters)
    : Worker(context, workerParams) {

    companion object {
        const val EXTRA_MEDIA_ACTION = "MEDIA_ACTION"

        /**
         * action is a PlaybackStateCompat action constant such as ACTION_PLAY.
         */
        fun enqueueWork(action: Long) {
            val data = Data.Builder()
                    .putLong(EXTRA_MEDIA_ACTION, action)
                    .build()

            val workRequest = OneTimeWorkRequest.Builder(PlatformMediaSessionNotificationActionWorker::class.java)
                    .setInputData(data)
                    .build()

            WorkManager.getInstance(ServiceLocator.application.context)
                    .enqueue(workRequest)
        }
    }

    override fun doWork(): Result {
        val action = inputData.getLong(EXTRA_MEDIA_ACTION, 0)
        // Missing input reads as 0 and is skipped; runBlocking holds the worker thread until the
        // main-thread dispatch ends.
        if (action > 0) {
            runBlocking {
                withContext(Dispatchers.Main) {
                    // Actions with no matching media key give KEYCODE_UNKNOWN and are ignored
                    // below.
                    val keyCode = PlaybackStateCompat.toKeyCode(action)
                    val mediaSession = ServiceLocator.mediaSessionController.mediaSession
                    if ((mediaSession != null) && (keyCode != KeyEvent.KEYCODE_UNKNOWN)) {
                        // A down event followed by an up event forms one full button press.
                        mediaSession.controller.dispatchMediaButtonEvent(KeyEvent(KeyEvent.ACTION_DOWN, keyCode))
                        mediaSession.controller.dispatchMediaButtonEvent(KeyEvent(KeyEvent.ACTION_UP, keyCode))
                    }
                }
            }
        }
        // Success is reported even when nothing was dispatched, so the work is not retried.
        return Result.success()
    }
}
