/*
 * Holds a playback position in ms that is either Fixed or Continuous, where a Continuous position
 * moves forward with the monotonic nanoTime clock from the moment it was set. update(progress)
 * merges another snapshot but never lets a Continuous position move backwards.
 */
package com.veldevex.bullhorn.data.repository.player.stream

class PositionProgress {

    enum class Type {
        Fixed,
        Continuous
    }

    private var type = Type.Fixed
    var position: Long = 0L
    private var updateTime: Long = 0

    private fun assign(progress: PositionProgress) {
        type = progress.type
        position = progress.position
        updateTime = progress.updateTime
    }

    fun copy(): PositionProgress {
        val copy = PositionProgress()
        copy.assign(this)
        return copy
    }

    /**
     * Adds the elapsed time in ms; position 5000 with 250,000,000 ns elapsed gives 5250.
     */
    private fun getCurrentProgress(): Long = position + (System.nanoTime() - updateTime) / 1000000

    fun update(type: Type, position: Long) {
        this.type = type
        this.position = position.coerceAtLeast(0L)
        // Fixed positions keep the old time stamp because they are never advanced by the clock.
        if (type == Type.Continuous) {
            updateTime = System.nanoTime()
        }
    }

    fun update(progress: PositionProgress) {
        if (type == Type.Continuous && progress.type == Type.Continuous) {
            val prevProgress = getCurrentProgress()
            val currProgress = progress.getCurrentProgress()
            // If the incoming value is behind, the current advanced value is kept and the time
            // stamp is reset.
            if (currProgress < prevProgress) {
                update(Type.Continuous, prevProgress)
            } else {
                assign(progress)
            }
        } else {
            assign(progress)
        }
    }
}
