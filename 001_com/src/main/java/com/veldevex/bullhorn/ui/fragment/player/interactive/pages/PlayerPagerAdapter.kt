/*
 * Supplies the player's three pages (chat, questions, details) to a ViewPager2 in a fixed order,
 * and maps between pager positions and PlayerTabs. Positions index the items list. Item ids come
 * from each item's hash, and containsItem checks ids against that same list so the state adapter
 * can tell which kept fragments still belong. Chat and questions pages are created in Read mode.
 */
package com.veldevex.bullhorn.ui.fragment.player.interactive.pages

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.veldevex.bullhorn.ui.fragment.player.PlayerTabs
import com.veldevex.bullhorn.ui.fragment.player.interactive.pages.chat.PlayerChatPageFragment
import com.veldevex.bullhorn.ui.fragment.player.interactive.pages.details.PlayerDetailsPageFragment
import com.veldevex.bullhorn.ui.fragment.player.interactive.pages.questions.PlayerQuestionsPageFragment

class PlayerPagerAdapter(fragment: Fragment): FragmentStateAdapter(fragment) {
    sealed class Item(
        val tab: PlayerTabs
    ) {
        object Chat: Item(PlayerTabs.Chat)
        object Questions: Item(PlayerTabs.Questions)
        object Details: Item(PlayerTabs.Details)
    }

    private val items = mutableListOf<Item>().also {
        it.add(Item.Chat)
        it.add(Item.Questions)
        it.add(Item.Details)
    }

    fun getTabByPosition(position: Int) = items[position].tab

    /**
     * Returns -1 when no item carries the given tab.
     */
    fun getPositionOfTab(tab: PlayerTabs) = items.indexOfFirst { it.tab == tab }

    override fun getItemCount(): Int = items.size

    /**
     * Each item is a singleton object, so its hash, and thus this id, stays fixed while the
     * process lives.
     */
    override fun getItemId(position: Int): Long = items[position].hashCode().toLong()

    override fun containsItem(itemId: Long): Boolean = items.firstOrNull { it.hashCode().toLong() == itemId } != null

    override fun createFragment(position: Int): Fragment {
        return when(items[position].tab) {
            PlayerTabs.Chat -> PlayerChatPageFragment(PlayerChatFragmentMode.Read)
            PlayerTabs.Questions -> PlayerQuestionsPageFragment(PlayerChatFragmentMode.Read)
            PlayerTabs.Details -> PlayerDetailsPageFragment()
        }
    }
}
