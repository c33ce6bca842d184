/*
 * Exposes call audio state and notifies listeners through one parameterless callback when it
 * changes.
 */
package com.veldevex.bullhorn.meeting

interface MeetingAudio {

    fun stopCall()

    val isVoipAudioActive: Boolean
    val isCallActive: Boolean
    val bluetoothProfile: Int?

    fun addListener(listener: Listener)
    fun removeListener(listener: Listener)

    interface Listener {
        fun onUpdate()
    }
}
