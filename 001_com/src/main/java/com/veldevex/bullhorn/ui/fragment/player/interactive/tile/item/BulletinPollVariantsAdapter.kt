/*
 * Builds the rows of a poll from its variants and shows them in a RecyclerView. Results stay
 * hidden until the user has voted for some variant. After that, each row shows its share as a
 * percentage and as a bar. setData works out the totals once per update and redraws only when the
 * derived rows differ from the current ones. A row click passes the holder's position back to the
 * adapter, which forwards the variant id to the callback only while no vote is recorded.
 */
package com.veldevex.bullhorn.ui.fragment.player.interactive.tile.item

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.domain.player.model.BulletinPollVariant
import com.veldevex.bullhorn.ui.utils.setGone
import com.veldevex.bullhorn.ui.utils.setVisible
import com.veldevex.bullhorn.ui.utils.setVisibleElseGone
import kotlin.math.roundToInt

class BulletinPollVariantsAdapter(private val callback: Callback) :
    RecyclerView.Adapter<BulletinPollVariantsAdapter.ViewHolder>() {

    interface Callback {
        fun onVariantClicked(variantId: String)
    }

    private val items = mutableListOf<Item>()

    /**
     * One pass finds whether any variant has the user's vote, the total vote count and the largest
     * count. For example, counts 3, 1 and 0 give a total of 4, a maximum of 3 and progress values
     * 0.75, 0.25 and 0.
     */
    fun setData(variants: List<BulletinPollVariant>) {
        var isAnyVoted = false
        var totalVotes = 0
        var maxResult = 0
        variants.forEach {
            isAnyVoted = isAnyVoted || it.userVoted
            totalVotes += it.answersCount
            maxResult = maxResult.coerceAtLeast(it.answersCount)
        }
        val newItems = variants.map {
            // Every variant tied at the maximum is marked as a winner, so when nobody has voted
            // each variant counts as one. isVoted copies the poll-wide flag into each row.
            Item(
                id = it.id,
                title = it.value,
                progress = if (totalVotes > 0) it.answersCount.toFloat() / totalVotes else 0f,
                isVoted = isAnyVoted,
                isWinner = it.answersCount == maxResult,
                isMeVoted = it.userVoted
            )
        }
        // Item is a data class, so this compares rows by content, and an unchanged poll causes no
        // rebind.
        if (items != newItems) {
            items.clear()
            items.addAll(newItems)
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.player_int_tile_poll_item,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int {
        return items.size
    }

    private fun onVariantClicked(position: Int) {
        // The holder may not be bound to a position yet (e.g. right after a data update)
        if (position == RecyclerView.NO_POSITION) return
        val item = items[position]
        // Once any variant holds the user's vote, clicks on every row are ignored, so only one
        // vote can be sent from this list.
        if (!item.isVoted) {
            callback.onVariantClicked(items[position].id)
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        init {
            itemView.setOnClickListener {
                // The position is read when the click happens, not when the row is bound, so the
                // click maps to the row shown at that moment.
                onVariantClicked(bindingAdapterPosition)
            }
        }

        fun bind(item: Item) {
            itemView.findViewById<AppCompatTextView>(R.id.item_title)!!.text = item.title

            if (item.isVoted) {
                itemView.findViewById<AppCompatTextView>(R.id.item_value)!!.setVisible()
                itemView.findViewById<AppCompatTextView>(R.id.item_value)!!.text =
                    itemView.context.getString(
                        R.string.percent_value,
                        (item.progress * 100).roundToInt()
                    )
                // The icon marks only the variant the user picked, and it is removed from layout
                // on the other rows.
                itemView.findViewById<AppCompatImageView>(R.id.item_value_icon)!!
                    .setVisibleElseGone(item.isMeVoted)
                itemView.findViewById<FrameLayout>(R.id.item_progress)!!
                    .setBackgroundResource(
                        if (item.isWinner) R.drawable.player_tile_poll_variant_winner_bg
                        else R.drawable.player_tile_poll_variant_loser_bg
                    )
                itemView.findViewById<FrameLayout>(R.id.item_progress)!!.setVisible()
                itemView.findViewById<FrameLayout>(R.id.item_progress)!!.apply {
                    layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                        // The bar width is a fraction of the constrained parent width, kept
                        // between 0 and 0.99999. A variant holding every vote therefore gets a
                        // width just under full.
                        matchConstraintPercentWidth =
                            item.progress.coerceAtLeast(0f).coerceAtMost(0.99999f)
                    }
                }
            } else {
                // Before any vote, the bar, the percentage and the icon are all gone, so only the
                // title shows.
                itemView.findViewById<FrameLayout>(R.id.item_progress)!!.setGone()
                itemView.findViewById<AppCompatTextView>(R.id.item_value)!!.setGone()
                itemView.findViewById<AppCompatImageView>(R.id.item_value_icon)!!.setGone()
            }
        }

    }

    /**
     * A row model derived in setData, where progress is this variant's fraction of all votes, from
     * 0 to 1.
     */
    data class Item(
        val id: String,
        val title: String,
        val progress: Float,
        val isVoted: Boolean,
        val isWinner: Boolean,
        val isMeVoted: Boolean,
    )
}
