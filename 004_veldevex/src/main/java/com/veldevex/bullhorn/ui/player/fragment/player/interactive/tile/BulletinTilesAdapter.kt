/*
 * Shows bulletin tiles as pages in a RecyclerView, optionally followed by one question page.
 * setData wraps each tile and the question into private Item entries, and it reloads the list only
 * when the new entries differ from the current ones. getItemViewType maps each entry to a view
 * type, onCreateViewHolder inflates the matching binding, and onBindViewHolder fills it. Tile
 * pages hold a view built by BulletinTileFactory that gets the same callback. Taps on a page root
 * are reported as onClickOutside.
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
import com.veldevex.bullhorn.ui.player.fragment.player.interactive.tile.item.BulletinTileFactory
import com.veldevex.bullhorn.utils.ImageUtils

class BulletinTilesAdapter(
    private val callback: BulletinTileCallback
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The generated equality of these data classes drives the change check in setData, so that
     * check depends on how BulletinTile and BulletinQuestion define equals.
     */
    private sealed class Item {
        data class Tile(val tile: BulletinTile) : Item()
        data class Question(val question: BulletinQuestion) : Item()
    }

    private val items = mutableListOf<Item>()

    fun setData(tiles: List<BulletinTile>, question: BulletinQuestion?) {
        val newItems = mutableListOf<Item>()
        tiles.forEach {
            newItems += Item.Tile(it)
        }
        if (question != null) {
            newItems += Item.Question(question)
        }
        // The lists are compared element by element, so calling again with equal data skips the
        // rebind. Any difference, such as one changed tile out of ten, still redraws every page
        // through notifyDataSetChanged.
        if (items != newItems) {
            items.clear()
            items += newItems
            notifyDataSetChanged()
        }
    }

    private inner class TileViewHolder(
        val binding: BhPlayerIntTilesPagerItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Clicks on the page root that no child view consumes count as a tap outside the tile.
         */
        init {
            itemView.setOnClickListener {
                callback.onClickOutside()
            }
        }

        fun bind(tile: BulletinTile) {
            binding.tilesItemRoot.let {
                // A recycled holder may still contain the previous tile's view, so that view is
                // removed before the new one is added.
                it.removeAllViews()
                it.addView(
                    BulletinTileFactory.createTileView(itemView.context, tile, callback),
                    FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT,
                    )
                )
            }
        }
    }

    private inner class QuestionViewHolder(
        val binding: BhPlayerIntTilesQuestionItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        init {
            itemView.setOnClickListener {
                callback.onClickOutside()
            }
        }

        fun bind(question: BulletinQuestion) {
            // A missing user passes an empty name into the format argument.
            binding.questionTitle.text = itemView.context.getString(
                R.string.bh_player_tile_questions_title,
                question.user?.fullName.orEmpty()
            )
            ImageUtils.loadImage(binding.questionImage, question.user?.profilePicture)
            binding.questionText.text = question.text
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            TYPE_TILE -> {
                return TileViewHolder(
                    BhPlayerIntTilesPagerItemBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                )
            }
            TYPE_QUESTION -> {
                return QuestionViewHolder(
                    BhPlayerIntTilesQuestionItemBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                )
            }
            else -> {
                // getItemViewType only produces TYPE_TILE and TYPE_QUESTION, so any other type
                // ends here.
                throw RuntimeException()
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The safe casts mean a holder whose class does not match the item is left unbound.
        when (val item = items[position]) {
            is Item.Tile -> {
                (holder as? TileViewHolder)?.bind(item.tile)
            }
            is Item.Question -> {
                (holder as? QuestionViewHolder)?.bind(item.question)
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is Item.Tile -> TYPE_TILE
            is Item.Question -> TYPE_QUESTION
        }
    }

    companion object {
        private const val TYPE_TILE = 0
        private const val TYPE_QUESTION = 1
    }
}
