/*
 * Launches one GlobalScope coroutine that initializes the user, post, download and player
 * repositories, so the caller does not wait for them.
 */
package com.veldevex.bullhorn.di

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * @description: DI
 */
object ServiceLocator {

    /**
     * 该方法应当在客户端完成登录后被调用(或者进行注册), 方便依赖服务开始初始化.
     */
    fun initializeModules() {
        GlobalScope.launch {
            // These calls run in order, each starting after the previous one returns.
            userRepository.initialize()
            postRepository.initialize()
            downloadRepository.initialize()
            playerRepository.initialize()
        }
    }

}
