/*
 * Implements MeetingAudio by reading call and voice state from the native client singleton on each
 * property access, rather than from cached copies. initialize registers three native listeners,
 * for client lifecycle and state, voice controller state and the Bluetooth profile in the meeting
 * settings. destroy removes all three. Between those calls, each such event fires a parameterless
 * onUpdate on this object's own listeners, which then re-read the properties.
 */
package com.veldevex.bullhorn.meeting.impl

import com.veldevex.bullhorn.meeting.MeetingAudio
import com.telvovia.meetingclient.jni.JniMeetingClient
import com.telvovia.meetingclient.jni.JniMeetingSettings
import com.telvovia.meetingclient.jni.JniVoiceController

class JniMeetingAudio: MeetingAudio {
    /**
     * This is true only when a client exists and its voice controller state equals STATE_ACTIVE. A
     * missing client or controller gives false.
     */
    override val isVoipAudioActive: Boolean
        get() {
            // voice controller state 1 means VoIP audio is running
            return JniMeetingClient.Instance.get()?.jniVoiceController?.state == JniVoiceController.STATE_ACTIVE
        }
    override val isCallActive: Boolean
        get() =  JniMeetingClient.Instance.getForActiveState() != null
    /**
     * This is null when there is no client, no meeting params or no settings.
     */
    override val bluetoothProfile: Int?
        get() = JniMeetingClient.Instance.get()?.jniMeetingParams?.settings?.bluetoothProfile

    override fun stopCall() {
        JniMeetingClient.Instance.stopMeetingAndDestroy()
    }

    /**
     * This object's listeners get updates only after this call and until destroy.
     */
    fun initialize() {
        JniMeetingClient.Instance.addListener(meetingClientListener)
        JniMeetingClient.Instance.addVoiceControllerListener(voiceControllerListener)
        JniMeetingClient.Instance.addMeetingSettingsListener(meetingSettingsListener)
    }
    fun destroy() {
        JniMeetingClient.Instance.removeListener(meetingClientListener)
        JniMeetingClient.Instance.removeVoiceControllerListener(voiceControllerListener)
        JniMeetingClient.Instance.removeMeetingSettingsListener(meetingSettingsListener)
    }

    /**
     * This is a plain unsynchronized list. Adding the same listener twice makes it receive each
     * update twice, and one removeListener call removes only one of those entries.
     */
    private val listeners = mutableListOf<MeetingAudio.Listener>()
    override fun addListener(listener: MeetingAudio.Listener) {
        listeners.add(listener)
    }

    override fun removeListener(listener: MeetingAudio.Listener) {
        listeners.remove(listener)
    }

    private fun notifyListeners() {
        listeners.forEach {
            it.onUpdate()
        }
    }

    private val meetingClientListener = object: JniMeetingClient.InstanceListenerImpl()
    {
        override fun onJniMeetingClientCreated(jniClient: JniMeetingClient) {
            notifyListeners()
        }

        override fun onJniMeetingClientDestroyed() {
            notifyListeners()
        }

        override fun onStateChanged(jniClient: JniMeetingClient, state: Int, flags: Int) {
            notifyListeners()
        }
    }

    private val voiceControllerListener = object: JniVoiceController.Listener
    {
        override fun onStateChanged(state: Int, flags: Int) {
            notifyListeners()
        }

        override fun onSpeechLevelsUpdated(inputLevel: Int, outputLevel: Int) {
            // not interested in speech levels updates
        }

    }

    private val meetingSettingsListener = object: JniMeetingSettings.ListenerImpl()
    {
        override fun onBluetoothProfileUpdated(profileBefore: Int, profileAfter: Int) {
            notifyListeners()
        }
    }
}
