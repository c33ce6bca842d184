/*
 * Supplies a ViewPager2 with three pages in fixed order: chat, questions, then details. It maps
 * page positions to PlayerTabs values and back. The lookups and createFragment all read the same
 * items list, so its order sets the page order.
 */
package com.veldevex.bullhorn.ui.player.fragment.player.interactive.pager

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.veldevex.bullhorn.ui.player.PlayerChatFragmentMode
import com.veldevex.bullhorn.ui.player.PlayerTabs
import com.veldevex.bullhorn.ui.player.fragment.player.chat.PlayerChatFragment
import com.veldevex.bullhorn.ui.player.fragment.player.interactive.pager.details.PlayerDetailsPageFragment
import com.veldevex.bullhorn.ui.player.fragment.player.questions.PlayerQuestionsFragment

class PlayerPagerAdapter(
    fragment: Fragment
) : FragmentStateAdapter(fragment) {

    sealed class Item(val tab: PlayerTabs) {
        object Chat : Item(PlayerTabs.Chat)
        object Questions : Item(PlayerTabs.Questions)
        object Details : Item(PlayerTabs.Details)
    }

    private val items = mutableListOf<Item>()

    init {
        items.add(Item.Chat)
        items.add(Item.Questions)
        items.add(Item.Details)
    }

    fun getTabByPosition(position: Int): PlayerTabs = items[position].tab

    /**
     * Returns -1 when no page holds the given tab.
     */
    fun getPositionOfTab(tab: PlayerTabs): Int = items.indexOfFirst {
        it.tab == tab
    }

    override fun getItemCount(): Int = items.size

    /**
     * Each id is the hashCode of an object singleton, so it stays the same for a page while the
     * process runs. containsItem checks against the same values so FragmentStateAdapter can match
     * restored fragments to pages.
     */
    override fun getItemId(position: Int): Long = items[position].hashCode().toLong()

    override fun containsItem(itemId: Long): Boolean = items.firstOrNull {
        it.hashCode().toLong() == itemId
    } != null

    override fun createFragment(position: Int): Fragment {
        val tabType = items[position].tab
        return when (tabType) {
            // Both the chat and questions pages open in Read mode.
            PlayerTabs.Chat -> PlayerChatFragment.newInstance(
                PlayerChatFragmentMode.Read
            )
            PlayerTabs.Questions -> PlayerQuestionsFragment.newInstance(
                PlayerChatFragmentMode.Read
            )
            PlayerTabs.Details -> PlayerDetailsPageFragment()
        }
    }
}
