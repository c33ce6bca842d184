/*
 * Carries out a notification action away from the broadcast path. enqueueWork packs the action
 * code into one-time WorkManager input. doWork turns that code into a media key code and replays
 * it on the current session as a key press. doWork returns success in every case, including a zero
 * code, no session or an unmapped key, so none of these is retried.
 */
package com.veldevex.bullhorn.media.notification

import android.content.Context
import android.support.v4.media.session.PlaybackStateCompat
import android.view.KeyEvent

import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters

import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.media.session.MediaSessionController

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class MediaNotificationActionWorker(context: Context, workerParams: WorkerParameters) :
        Worker(context, workerParams) {

    private val mediaSessionController: MediaSessionController
        get() {
            return ServiceLocator.getMediaSessionController()
        }

    override fun doWork(): Result {

        val action = inputData.getLong(EXTRA_MEDIA_ACTION, 0L)

        if (action > 0L) {
            runBlocking {
                // runBlocking holds the worker's background thread until the main-thread dispatch
                // finishes, so doWork never reports success before the key events are sent.
                withContext(Dispatchers.Main) {

                    // For example, ACTION_PLAY maps to KEYCODE_MEDIA_PLAY, while an unsupported or
                    // combined flag value yields KEYCODE_UNKNOWN and is skipped below.
                    val keyCode = PlaybackStateCompat.toKeyCode(action)

                    val mediaSession = mediaSessionController.mediaSession
                    if (mediaSession != null && keyCode != KeyEvent.KEYCODE_UNKNOWN) {
                        // Simulate a full button press: key down followed by key up
                        mediaSession.controller.dispatchMediaButtonEvent(KeyEvent(KeyEvent.ACTION_DOWN, keyCode))
                        mediaSession.controller.dispatchMediaButtonEvent(KeyEvent(KeyEvent.ACTION_UP, keyCode))
                    }
                }
            }
        }

        return Result.success()
    }

    companion object {

        const val EXTRA_MEDIA_ACTION = "MEDIA_ACTION"

        fun enqueueWork(context: Context, action: Long) {

            val workData = Data.Builder()
                    .putLong(EXTRA_MEDIA_ACTION, action)
                    .build()

            // No unique-work name is set, so every tap enqueues its own request and repeated taps
            // each run.
            val request = OneTimeWorkRequest.Builder(MediaNotificationActionWorker::class.java)
                    .setInputData(workData)
                    .build()

            WorkManager.getInstance(context).enqueue(request)
        }
    }
}
