/*
 * Runs a notification action as a one-shot WorkManager job. enqueueWork stores the Long action
 * code as input data, and doWork maps it to a media key code and sends it as a press and release
 * through the app media session's controller. The session is looked up through ServiceLocator on
 * each access, and the session calls run on the main thread while the worker thread blocks until
 * they finish.
 */
package com.veldevex.bullhorn.media.compat.notification

import android.content.Context
import android.support.v4.media.session.PlaybackStateCompat
import android.view.KeyEvent

import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters

import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.media.compat.session.MediaSessionController

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class MediaNotificationActionWorker(context: Context, workerParams: WorkerParameters)
    : Worker(context, workerParams) {

    companion object {
        const val EXTRA_MEDIA_ACTION = "MEDIA_ACTION"

        fun enqueueWork(context: Context, action: Long) {
            val workData = Data.Builder().putLong(EXTRA_MEDIA_ACTION, action).build()
            WorkManager.getInstance(context).enqueue(OneTimeWorkRequest.Builder(MediaNotificationActionWorker::class.java)
                    .setInputData(workData).build())
        }
    }

    private val mediaSessionController: MediaSessionController
        get() = ServiceLocator.getAppMediaSession().controller

    override fun doWork(): Result {
        val action = inputData.getLong(EXTRA_MEDIA_ACTION, 0L)
        if (action > 0) {
            runBlocking {
                // Media session calls are made on the main thread
                withContext(Dispatchers.Main) {
                    // toKeyCode matches single PlaybackStateCompat actions, e.g. ACTION_PLAY_PAUSE
                    // to KEYCODE_MEDIA_PLAY_PAUSE; unmatched or combined values give
                    // KEYCODE_UNKNOWN and are skipped.
                    val keyCode = PlaybackStateCompat.toKeyCode(action)
                    val controller = mediaSessionController.getMediaSession()?.controller
                    if (controller != null && keyCode != KeyEvent.KEYCODE_UNKNOWN) {
                        // A down event followed by an up event makes one complete button press.
                        controller.dispatchMediaButtonEvent(KeyEvent(KeyEvent.ACTION_DOWN, keyCode))
                        controller.dispatchMediaButtonEvent(KeyEvent(KeyEvent.ACTION_UP, keyCode))
                    }
                }
            }
        }

        // Success is returned even when nothing was dispatched, so WorkManager never retries the
        // action.
        return Result.success()
    }
}
