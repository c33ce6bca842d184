/*
 * Enumerates the presenter kinds a layout region can be assigned to.
 */
package com.veldevex.bullhorn.domain.player.model

enum class BulletinLayoutPresenterType {
    Undefined,
    External,
    CoHost,
    CallIn
}
