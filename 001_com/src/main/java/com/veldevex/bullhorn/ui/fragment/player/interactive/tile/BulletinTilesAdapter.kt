/*
 * Shows bulletin tiles in a RecyclerView, with an optional question card after the last tile.
 * setData flattens the tiles and the question into a private sealed Item list. getItemViewType
 * maps each item to an integer type, onCreateViewHolder inflates the matching layout and
 * onBindViewHolder fills it. A tap on either kind of card's root goes to callback.onClickOutside.
 * Tile contents are rebuilt on every bind by BulletinTileFactory, which also receives the
 * callback.
 */
package com.veldevex.bullhorn.ui.fragment.player.interactive.tile

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.domain.player.model.BulletinQuestion
import com.veldevex.bullhorn.domain.player.model.BulletinTile
import com.veldevex.bullhorn.ui.fragment.player.interactive.tile.item.BulletinTileFactory
import com.veldevex.bullhorn.utils.ImageUtils
import com.google.android.material.imageview.ShapeableImageView

class BulletinTilesAdapter(private val callback: BulletinTileCallback) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items: MutableList<Item> = mutableListOf()

    fun setData(tiles: List<BulletinTile>, question: BulletinQuestion?) {
        val itemsList = mutableListOf<Item>()
        tiles.forEach { itemsList.add(Item.Tile(it)) }
        question?.let { itemsList.add(Item.Question(it)) }
        // Equality is data-class equality over the wrapped tile or question. For example, the same
        // two tiles with no question on both calls leave the list and views untouched.
        if (items != itemsList) {
            items.clear()
            items.addAll(itemsList)
            // Redraws every row, since no per-item diff is computed.
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when(viewType) {
            TYPE_TILE -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.player_int_tiles_pager_item, parent, false)
                TileViewHolder(view)
            }
            TYPE_QUESTION -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.player_int_tiles_question_item, parent, false)
                QuestionViewHolder(view)
            }
            else -> throw RuntimeException()
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // Both checks must hold; if the item and holder kinds differ, the row is left unbound.
        if (item is Item.Tile && holder is TileViewHolder) holder.bind(item.tile)
        else if (item is Item.Question && holder is QuestionViewHolder) holder.bind(item.question)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // The when is exhaustive over the sealed Item, so adding a subclass forces a new view type
        // here.
        return when (items[position]) {
            is Item.Tile -> TYPE_TILE
            is Item.Question -> TYPE_QUESTION
        }
    }

    private sealed class Item {
        data class Tile(val tile: BulletinTile) : Item()
        data class Question(val question: BulletinQuestion) : Item()
    }

    private inner class TileViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            // Inner class so the listener can reach the adapter's callback.
            itemView.setOnClickListener { callback.onClickOutside() }
        }
        fun bind(tile: BulletinTile) {
            // Clearing the frame first matters because a recycled holder still holds the previous
            // tile's view. Without it, the views would stack.
            itemView.findViewById<FrameLayout>(R.id.tiles_item_root).let { ll ->
                ll.removeAllViews()
                ll.addView(BulletinTileFactory.createTileView(itemView.context, tile, callback),
                    FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            }
        }
    }

    private inner class QuestionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.setOnClickListener { callback.onClickOutside() }
        }

        fun bind(question: BulletinQuestion) {

            // With no user, the name passed into the title string is empty.
            itemView.findViewById<AppCompatTextView>(R.id.question_title).text =
                itemView.context.getString(R.string.player_tile_questions_title, question.user?.fullName.orEmpty())
            // The picture is null when the question has no user, and ImageUtils receives it as is.
            itemView.findViewById<ShapeableImageView>(R.id.question_image).let { ImageUtils.loadImage(it, question.user?.profilePicture) }
            itemView.findViewById<AppCompatTextView>(R.id.question_text).let { it.text = question.text }
        }

    }

    companion object {
        /**
         * View type codes; they only need to differ from each other.
         */
        private const val TYPE_TILE = 0
        private const val TYPE_QUESTION = 1
    }
}
