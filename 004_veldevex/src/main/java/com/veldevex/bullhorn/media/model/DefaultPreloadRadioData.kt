/*
 * Stateless singleton PlayerPreloadData with generated equality and toString.
 */
package com.veldevex.bullhorn.media.model

data object DefaultPreloadRadioData : PlayerPreloadData
