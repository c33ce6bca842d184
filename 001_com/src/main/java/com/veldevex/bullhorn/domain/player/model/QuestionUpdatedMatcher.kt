/*
 * Matches two BulletinQuestion values by equal id alone, so questions differing in other fields
 * still match.
 */
package com.veldevex.bullhorn.domain.player.model

internal object QuestionUpdatedMatcher : (BulletinQuestion, BulletinQuestion) -> Boolean {
    override fun invoke(p1: BulletinQuestion, p2: BulletinQuestion): Boolean {
        return p1.id == p2.id
    }
}
