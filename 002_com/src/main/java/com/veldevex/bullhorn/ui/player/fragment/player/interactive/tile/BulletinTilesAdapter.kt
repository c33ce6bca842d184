/*
 * Feeds a RecyclerView with a list of bulletin tiles, optionally followed by a single question
 * card. setData wraps the input in Item entries and replaces the backing list only when the new
 * list differs. getItemViewType maps each entry to a view type, onCreateViewHolder inflates the
 * matching binding, and onBindViewHolder fills it in. Both holder kinds forward taps on their root
 * to callback.onClickOutside. Tile holders also pass the same callback into the views that
 * BulletinTileFactory builds, so one callback serves every row.
 */
package com.veldevex.bullhorn.ui.player.fragment.player.interactive.tile

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.BhPlayerIntTilesPagerItemBinding
import com.veldevex.bullhorn.databinding.BhPlayerIntTilesQuestionItemBinding
import com.veldevex.bullhorn.domain.player.model.BulletinQuestion
import com.veldevex.bullhorn.domain.player.model.BulletinTile
import com.veldevex.bullhorn.ui.model.LogoSize
import com.veldevex.bullhorn.ui.player.fragment.player.interactive.tile.item.BulletinTileFactory

internal class BulletinTilesAdapter(private val callback: BulletinTileCallback) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val TYPE_TILE = 0
        private const val TYPE_QUESTION = 1
    }

    /**
     * Backing list changed only by setData; adapter positions index straight into it.
     */
    private val items: MutableList<Item> = ArrayList()

    /**
     * Lets tiles and the question share one list; being data classes, entries compare by content
     * in setData.
     */
    private sealed class Item {
        data class Tile(val tile: BulletinTile) : Item()
        data class Question(val question: BulletinQuestion) : Item()
    }

    /**
     * For example, three tiles and a question give four entries, with the question last at
     * position 3; a null question gives just the three tiles.
     */
    fun setData(tiles: List<BulletinTile>, question: BulletinQuestion?) {
        val data: MutableList<Item> = tiles.map { Item.Tile(it) }.toMutableList()

        if (question != null) {
            data.add(Item.Question(question))
        }

        // Refresh only when the content actually changed
        if (items != data) {
            // items is a val, so the new entries are copied into the same list instead of
            // replacing it.
            items.clear()
            items.addAll(data)
            notifyDataSetChanged()
        }
    }

    /**
     * viewType always comes from getItemViewType, so only the two declared constants are expected;
     * any other value throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_TILE -> TileViewHolder(BhPlayerIntTilesPagerItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            TYPE_QUESTION -> QuestionViewHolder(BhPlayerIntTilesQuestionItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            else -> throw RuntimeException()
        }
    }

    /**
     * Each item kind has its own view type, so the safe casts should match; if one fails, the row
     * is left unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = items[position]) {
            is Item.Tile -> (holder as? TileViewHolder)?.bind(item.tile)
            is Item.Question -> (holder as? QuestionViewHolder)?.bind(item.question)
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * The result drives onCreateViewHolder, so each kind must map to a distinct constant handled
     * there.
     */
    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is Item.Tile -> TYPE_TILE
            is Item.Question -> TYPE_QUESTION
        }
    }

    /**
     * Taps on the row background count as a click outside the tile content.
     */
    private inner class TileViewHolder(val binding: BhPlayerIntTilesPagerItemBinding): RecyclerView.ViewHolder(binding.root) {
        init {
            itemView.setOnClickListener {
                callback.onClickOutside()
            }
        }

        /**
         * The old child is removed and a fresh tile view is built on every bind, so a recycled
         * holder never shows the previous tile.
         */
        fun bind(tile: BulletinTile) {
            binding.tilesItemRoot.run {
                removeAllViews()
                addView(BulletinTileFactory.createTileView(itemView.context, tile, callback), FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
            }
        }
    }

    private inner class QuestionViewHolder(val binding: BhPlayerIntTilesQuestionItemBinding): RecyclerView.ViewHolder(binding.root) {
        init {
            itemView.setOnClickListener {
                callback.onClickOutside()
            }
        }

        /**
         * A null user leaves the image bound with a null picture and the title filled with an
         * empty name.
         */
        fun bind(question: BulletinQuestion) {
            itemView.run {
                // The user is nullable, so a missing name is passed to the title string as empty.
                binding.questionTitle.text = context.getString(R.string.bh_player_tile_questions_title, question.user?.fullName.orEmpty())
                binding.questionImage.bind(question.user?.picture, LogoSize.Medium)
                binding.questionText.text = question.text
            }
        }
    }
}
