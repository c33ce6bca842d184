/*
 * Funnels meeting-client and voice-controller events into a single onUpdate callback. That matters
 * because getPlaybackActions reads the voice controller state, so the actions it offers change
 * when that state does. initialize attaches both listeners to JniMeetingClient.Instance, and
 * destroy detaches both. Every client creation, destruction or state change, and every voice
 * controller state change, notifies without filtering.
 */
package com.veldevex.bullhorn.media.compat.controller

import com.telvovia.meetingclient.jni.JniMeetingClient
import com.telvovia.meetingclient.jni.JniVoiceController

class PlayerMeetingController(private val callback: Callback) {

    private val jniMeetingClientListener = object : JniMeetingClient.InstanceListenerImpl() {
        override fun onStateChanged(jniClient: JniMeetingClient, state: Int, flags: Int) {
            update()
        }

        override fun onJniMeetingClientCreated(jniClient: JniMeetingClient) {
            update()
        }

        override fun onJniMeetingClientDestroyed() {
            update()
        }
    }

    private val jniVoiceControllerListener = object : JniVoiceController.ListenerImpl() {
        override fun onStateChanged(state: Int, flags: Int) {
            update()
        }
    }

    fun initialize() {
        JniMeetingClient.Instance.addListener(jniMeetingClientListener)
        // The voice listener is registered separately from the client listener, so both must be
        // removed in destroy.
        JniMeetingClient.Instance.addVoiceControllerListener(jniVoiceControllerListener)
    }

    fun destroy() {
        JniMeetingClient.Instance.removeListener(jniMeetingClientListener)
        JniMeetingClient.Instance.removeVoiceControllerListener(jniVoiceControllerListener)
    }

    private fun update() = callback.onUpdate()

    interface Callback {
        fun onUpdate()
    }
}
