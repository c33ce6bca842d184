/*
 * Shows a ViewPager2 with three player pages: chat, questions and details. The pages come from a
 * fixed, ordered list of Item singletons, and each Item is tied to one PlayerTabs value. All
 * lookups between position and tab go through that list. createFragment builds a new fragment for
 * each tab, and the chat and questions pages open in read mode.
 */
package com.veldevex.bullhorn.ui.fragment.player.interactive.pager

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.veldevex.bullhorn.ui.fragment.player.PlayerChatFragmentMode
import com.veldevex.bullhorn.ui.fragment.player.PlayerTabs
import com.veldevex.bullhorn.ui.fragment.player.chat.PlayerChatFragment
import com.veldevex.bullhorn.ui.fragment.player.interactive.pager.details.PlayerDetailsPageFragment
import com.veldevex.bullhorn.ui.fragment.player.questions.PlayerQuestionsFragment

class PlayerPagerAdapter(fragment: Fragment): FragmentStateAdapter(fragment) {

    sealed class Item {
        abstract val tab: PlayerTabs
        object Chat: Item() {
            override val tab = PlayerTabs.Chat
        }
        object Questions: Item() {
            override val tab = PlayerTabs.Questions
        }
        object Details: Item() {
            override val tab = PlayerTabs.Details
        }
    }

    private val items = mutableListOf<Item>()

    /**
     * The order of these calls sets the page order: Chat is at position 0, Questions at 1 and
     * Details at 2.
     */
    init {
        items.add(Item.Chat)
        items.add(Item.Questions)
        items.add(Item.Details)
    }

    fun getTabByPosition(position: Int): PlayerTabs {
        return items[position].tab
    }

    /**
     * Returns -1 when no item carries the given tab.
     */
    fun getPositionOfTab(tab: PlayerTabs): Int {
        return items.indexOfFirst { it.tab == tab }
    }

    override fun getItemCount(): Int = items.size

    /**
     * Each id is the hashCode of a singleton Item, so a page keeps the same id wherever it sits in
     * the list. containsItem works out ids the same way, which lets the adapter match its saved
     * fragments back to their pages.
     */
    override fun getItemId(position: Int): Long {
        return items[position].hashCode().toLong()
    }

    override fun containsItem(itemId: Long): Boolean {
        return items.firstOrNull { it.hashCode().toLong() == itemId } != null
    }

    override fun createFragment(position: Int): Fragment {
        return when(items[position].tab) {
            PlayerTabs.Chat -> PlayerChatFragment.newInstance(PlayerChatFragmentMode.Read)
            PlayerTabs.Questions -> PlayerQuestionsFragment.newInstance(PlayerChatFragmentMode.Read)
            PlayerTabs.Details -> PlayerDetailsPageFragment()
        }
    }
}
