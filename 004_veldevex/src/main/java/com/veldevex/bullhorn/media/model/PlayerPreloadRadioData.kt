/*
 * Radio preload carries no fields, so one data object serves every use.
 */
package com.veldevex.bullhorn.media.model

data object PlayerPreloadRadioData : PlayerPreloadData
