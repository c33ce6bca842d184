/*
 * Turns poll variants into rows for a RecyclerView and forwards a click on a row to the callback.
 * setData counts the answers to get each variant's share, and checks whether the user has voted
 * for any variant. A row shows its percentage and a bar whose width matches its share only once a
 * vote exists. Clicks are passed on only before that point.
 */
package com.veldevex.bullhorn.ui.player.fragment.player.interactive.tile.item

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.BhPlayerIntTilePollItemBinding
import com.veldevex.bullhorn.domain.player.model.BulletinPollVariant
import com.veldevex.bullhorn.ui.utils.setGone
import com.veldevex.bullhorn.ui.utils.setVisible
import com.veldevex.bullhorn.ui.utils.setVisibleElseGone
import kotlin.math.roundToInt

/**
 * Callback receives the id of the clicked variant, and only while the poll has no vote from the
 * user.
 */
class BulletinPollVariantsAdapter(private val callback: Callback) : RecyclerView.Adapter<BulletinPollVariantsAdapter.ViewHolder>() {

    data class Item(val id: String, val title: String, val progress: Float, val isVoted: Boolean, val isWinner: Boolean, val isMeVoted: Boolean)

    interface Callback {
        fun onVariantClicked(variantId: String)
    }

    private val items = mutableListOf<Item>()

    /**
     * Example: answer counts 3 and 1 give a total of 4, so progress is 0.75 and 0.25. Only the
     * first row is a winner. Ties all count as winners, so with zero answers every row is a winner
     * and every progress is 0.
     */
    fun setData(variants: List<BulletinPollVariant>) {
        var isVoted = false
        var totalAnswers = 0
        var maxAnswersCount = 0
        variants.forEach {
            // isVoted becomes true for every row if the user voted for any variant, which switches
            // the whole list to results mode.
            isVoted = isVoted || it.userVoted
            totalAnswers += it.answersCount
            maxAnswersCount = maxAnswersCount.coerceAtLeast(it.answersCount)
        }
        val newItems = variants.map {
            Item(it.id, it.value, if (totalAnswers > 0) it.answersCount.toFloat() / totalAnswers else 0f, isVoted, it.answersCount == maxAnswersCount, it.userVoted)
        }
        // Comparing whole lists of data-class items skips a full rebind when nothing shown has
        // changed.
        if (items != newItems) {
            items.clear()
            items.addAll(newItems)
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = BhPlayerIntTilePollItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    private fun onVariantClicked(position: Int) {
        // A holder that is not bound to an adapter position reports NO_POSITION, so its clicks are
        // ignored.
        if (position == RecyclerView.NO_POSITION) return
        if (!items[position].isVoted) {
            callback.onVariantClicked(items[position].id)
        }
    }

    inner class ViewHolder(val binding: BhPlayerIntTilePollItemBinding) : RecyclerView.ViewHolder(binding.root) {

        init {
            // The listener is set once per holder and reads the current position when clicked, so
            // recycled holders still report the right row.
            itemView.setOnClickListener { onVariantClicked(bindingAdapterPosition) }
        }

        fun bind(item: Item) {
            binding.itemTitle.text = item.title
            if (item.isVoted) {
                binding.itemValue.setVisible()
                // Progress is a fraction, so 0.75 shows as 75 in the percent string.
                binding.itemValue.text = binding.root.context.getString(R.string.bh_percent_value, (item.progress * 100).roundToInt())
                binding.itemValueIcon.setVisibleElseGone(item.isMeVoted)
                binding.itemProgress.setVisible()
                binding.itemProgress.setBackgroundResource(if (item.isWinner) R.drawable.bh_player_tile_poll_variant_winner_bg else R.drawable.bh_player_tile_poll_variant_loser_bg)
                binding.itemProgress.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    // The fraction is clamped to at least 0 and just below 1 before it is used as
                    // the bar's share of the parent width.
                    matchConstraintPercentWidth = item.progress.coerceAtLeast(0f).coerceAtMost(0.99999f)
                }
            } else {
                binding.itemProgress.setGone()
                binding.itemValue.setGone()
                binding.itemValueIcon.setGone()
            }
        }
    }
}
