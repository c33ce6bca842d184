package com.veldevex.mpeg.player;

/**
 * State of the video picture as the stream's video-state track reports it: no video, a black
 * picture, or a picture that shows something.
 */
public enum VideoState {
    NONE,
    BLACK,
    NON_BLACK
}
