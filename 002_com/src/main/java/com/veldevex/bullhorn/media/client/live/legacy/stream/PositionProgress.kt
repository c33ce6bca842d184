/*
 * Holds a playback position in milliseconds that is either Fixed or Continuous. A Continuous value
 * advances with elapsed System.nanoTime since its last update. Merging one snapshot into another
 * keeps a continuous position from moving backwards.
 */
package com.veldevex.bullhorn.media.client.live.legacy.stream

class PositionProgress {
    private var type: Type = Type.Fixed
    var position: Long = 0
    private var updateTime: Long = 0

    /**
     * Extrapolates position by the elapsed time: position 4000 set 250 ms ago gives 4250.
     */
    private val progress: Long
        get() = position + (System.nanoTime() - updateTime) / 1000000

    private fun assign(progress: PositionProgress) {
        this.type = progress.type
        this.position = progress.position
        this.updateTime = progress.updateTime
    }

    fun copy(): PositionProgress {
        val progress = PositionProgress()
        progress.assign(this)
        return progress
    }

    fun update(type: Type, position: Long) {
        this.type = type
        this.position = position.coerceAtLeast(0)
        if (type == Type.Continuous) {
            this.updateTime = System.nanoTime()
        }
    }

    /**
     * If either side is not Continuous, the incoming value is copied. Otherwise an incoming value
     * that is behind restarts the clock at this object's current extrapolated position.
     */
    fun update(progress: PositionProgress) {
        if (this.type != Type.Continuous || progress.type != Type.Continuous) {
            assign(progress)
            return
        }
        val prevProgress = this.progress
        val currProgress = progress.progress
        if (currProgress < prevProgress) {
            update(Type.Continuous, prevProgress)
        } else {
            assign(progress)
        }
    }

    enum class Type {
        Fixed,
        Continuous
    }
}
