package com.veldevex.bullhorn.player

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.example.Device
import com.veldevex.bullhorn.example.HostActivity
import com.veldevex.bullhorn.ui.main.navigation.MainRoutes
import com.veldevex.bullhorn.ui.main.navigation.param.PostDetailsParams
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A recording with a bulletin opens the interactive player: its poll tile is laid out on the display
 * (the pager and its page have a size, the answers show) and a tap on an answer votes through the UI:
 * the vote reaches the server and the tile shows the shares.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h740dp")
class PollTileTest : PlayerFixture() {
    @Test
    fun pollTileIsLaidOutAndTakesAVote() {
        HostActivity.Account.onLoginRequired(main)
        Device.waitFor(what = "the sign-in") { !ServiceLocator.accountRepository.isAnonymous }
        main.navigate(MainRoutes.PostDetails(PostDetailsParams("u-owls", "p-304")))
        Device.waitFor(what = "the episode", report = { screen(main) }) { visible(main, R.id.post_play_btn) }.performClick()
        val player = openPlayer()

        val answers = Device.waitFor(what = "the poll tile", report = { screen(player) }) {
            (visible(player, R.id.tile_recycler) as? RecyclerView)?.takeIf { it.isShown && it.childCount == 2 }
        }
        Device.run(500)
        val pager = visible(player, R.id.tiles_pager)!!
        assertTrue("the tiles pager has a size: ${pager.width}x${pager.height}", pager.width > 0 && pager.height > 0)
        val news = answers.children().single { Device.findText(it, "News") != null }
        assertTrue("the answer is laid out inside the pager", news.height > 0 && news.bottom <= pager.height)

        news.performClick()
        val me = server.state.users.values.first { it.sdkUserId == HostActivity.Account.user.sdkUserId }
        Device.waitFor(what = "the vote on the server", report = { screen(player) }) {
            synchronized(server.state) { me.id in server.state.bulletins.getValue("b-304").pollAnswers["v-42"].orEmpty() }
        }
        // (each update of the tile builds its view anew)
        val shares = Device.waitFor(what = "the shares on the tile", report = { screen(player) }) {
            (visible(player, R.id.tile_recycler) as? RecyclerView)?.children()?.map { it.findViewById<TextView>(R.id.item_value).text.toString() }?.takeIf { v -> v.size == 2 && v.all { it.isNotEmpty() } }
        }
        assertEquals(listOf("50%", "50%"), shares)
    }

    private fun RecyclerView.children(): List<View> = (0 until childCount).map { getChildAt(it) }
}
