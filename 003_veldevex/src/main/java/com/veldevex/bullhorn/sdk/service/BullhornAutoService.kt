package com.veldevex.bullhorn.sdk.service

import com.veldevex.bullhorn.auto.AutoMediaBrowserService

/**
 * Android Auto service for Bullhorn, built on [AutoMediaBrowserService].
 */
class BullhornAutoService : AutoMediaBrowserService()
