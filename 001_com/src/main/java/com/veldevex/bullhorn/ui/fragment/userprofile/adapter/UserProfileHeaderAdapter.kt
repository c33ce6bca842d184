/*
 * Builds the rows shown above the profile feed from each UserProfileUi passed to setState. Those
 * rows are either the profile header or a search bar, and then always a load-state row. setState
 * stores the state, updateItems rebuilds the row list, and view types map each row to its holder.
 * The header holder's click listeners read the shared state and isBioExpanded when clicked. The
 * bio toggle flips that flag and rebinds the header row.
 */
package com.veldevex.bullhorn.ui.fragment.userprofile.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.ui.callback.UserCallback
import com.veldevex.bullhorn.ui.fragment.base.DataScreenHeaderAdapter
import com.veldevex.bullhorn.ui.fragment.userprofile.UserProfileCallback
import com.veldevex.bullhorn.ui.fragment.userprofile.UserProfileDataUi
import com.veldevex.bullhorn.ui.fragment.userprofile.UserProfileUi
import com.veldevex.bullhorn.ui.utils.setGone
import com.veldevex.bullhorn.ui.utils.setVisible
import com.veldevex.bullhorn.ui.utils.setVisibleElseGone
import com.veldevex.bullhorn.ui.view.RatingBar
import com.veldevex.bullhorn.ui.viewHolder.HeaderLoadStateViewHolder
import com.veldevex.bullhorn.ui.viewHolder.SearchViewHolder
import com.veldevex.bullhorn.utils.ImageUtils
import com.google.android.material.imageview.ShapeableImageView

class UserProfileHeaderAdapter(
    private val callback: UserProfileCallback,
    private val userCallback: UserCallback
) : DataScreenHeaderAdapter<UserProfileUi, RecyclerView.ViewHolder>() {

    /**
     * getItemViewType turns each Item into one of these codes, and onCreateViewHolder turns the
     * code back into a holder.
     */
    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_LOAD_STATE = 1
        private const val TYPE_SEARCH = 2
    }

    /**
     * Rows carry no data of their own; their content is read from state at bind time.
     */
    private sealed class Item {
        object Header : Item()
        object LoadState : Item()
        object Search : Item()
    }

    private val items = mutableListOf<Item>()
    /**
     * Holds a default UserProfileUi until the first setState call.
     */
    private var state = UserProfileUi()
    /**
     * Shared by every header rebind; setState does not reset it, so a new state keeps the user's
     * expand choice.
     */
    private var isBioExpanded: Boolean = false

    override fun setState(state: UserProfileUi) {
        this.state = state
        updateItems()
    }

    /**
     * With no data there is only the load-state row. With data, a search row (in search mode) or a
     * header comes first and the load-state row comes last. Example: data present and not
     * searching gives [Header, LoadState], so the count is 2.
     */
    private fun updateItems() {
        items.clear()

        if (state.data != null) {
            if (state.search.inSearchMode) {
                items.add(Item.Search)
            } else {
                items.add(Item.Header)
            }
        }
        items.add(Item.LoadState)

        // The whole list is refreshed because the rows may change in kind and in number.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_HEADER -> HeaderViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.user_profile_header, parent, false
                )
            )
            // Retry from the load-state row goes to the profile callback.
            TYPE_LOAD_STATE -> HeaderLoadStateViewHolder(parent) {
                callback.onRetry()
            }

            TYPE_SEARCH -> SearchViewHolder(parent, object : SearchViewHolder.Callback {
                override fun onSearchTextChanged(query: String) {
                    callback.onSearchTextChanged(query)
                }

                override fun onSearchFinished() {
                    callback.onSearchFinished()
                }
            })
            else -> throw RuntimeException()
        }
    }

    /**
     * A row is bound only when its kind matches the holder type; a mismatch leaves the holder as
     * it is.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        if (item is Item.Header && holder is HeaderViewHolder) {
            // If state has no data, the header is left unbound.
            state.data?.let { holder.bind(it) }
        } else if (item is Item.LoadState && holder is HeaderLoadStateViewHolder) {
            holder.bind(state.pagingState)
        } else if (item is Item.Search && holder is SearchViewHolder) {
            holder.bind()
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is Item.Header -> TYPE_HEADER
            is Item.LoadState -> TYPE_LOAD_STATE
            is Item.Search -> TYPE_SEARCH
        }
    }

    /**
     * Inner so that it can read the adapter's state and bio flag and call notifyItemChanged.
     */
    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Listeners are set once per holder and read state when clicked, so they act on the latest
         * state rather than on the state at bind time.
         */
        init {
            itemView.findViewById<View>(R.id.search_panel).setOnClickListener {
                callback.onStartSearch()
            }

            itemView.findViewById<LinearLayout>(R.id.user_website).setOnClickListener {
                // A null website makes the click do nothing.
                state.data?.user?.website?.let {
                    callback.onOpenWebsite(it)
                }
            }

            itemView.findViewById<FrameLayout>(R.id.user_share_btn).setOnClickListener {
                state.data?.user?.let {
                    userCallback.onSharePressed(it)
                }
            }

            itemView.findViewById<AppCompatImageView>(R.id.user_bio_arrow).setOnClickListener {
                isBioExpanded = !isBioExpanded
                // The header is only ever added first in items, so position 0 rebinds it, and bind
                // then shows the new flag.
                notifyItemChanged(0)
            }
        }

        /**
         * A null user changes nothing, so the views keep whatever they showed before.
         */
        fun bind(data: UserProfileDataUi) {
            data.user?.let {
                ImageUtils.loadImage(itemView.findViewById<ShapeableImageView>(R.id.user_icon), it.profilePicture)
                itemView.findViewById<AppCompatTextView>(R.id.user_title).setText(it.fullName)

                // Bios longer than 300 characters are collapsed behind the arrow toggle
                if (it.bio.count() <= 300) {
                    itemView.findViewById<AppCompatTextView>(R.id.user_bio).setText(it.bio)
                    itemView.findViewById<AppCompatImageView>(R.id.user_bio_arrow).setGone()

                } else {
                    itemView.findViewById<AppCompatImageView>(R.id.user_bio_arrow).setVisible()

                    if (isBioExpanded) {
                        itemView.findViewById<AppCompatTextView>(R.id.user_bio).setText(it.bio)
                        itemView.findViewById<AppCompatImageView>(R.id.user_bio_arrow).setImageResource(R.drawable.ic_arrow_up)
                    } else {
                        // Shows the first 300 characters followed by "..."; for example, a
                        // 450-character bio shows characters 0 to 299 and the ellipsis.
                        itemView.findViewById<AppCompatTextView>(R.id.user_bio).setText("${it.bio.subSequence(0, 300)}...")
                        itemView.findViewById<AppCompatImageView>(R.id.user_bio_arrow).setImageResource(R.drawable.ic_arrow_down)
                    }
                }

                itemView.findViewById<RatingBar>(R.id.user_rating).setValue(it.ratingValue)
                // The rating count is formatted into the user_reviews string resource.
                itemView.findViewById<AppCompatTextView>(R.id.user_reviews).setText(itemView.context.getString(R.string.user_reviews, it.ratingCount))

                // The website row is hidden when the website is null or empty.
                itemView.findViewById<LinearLayout>(R.id.user_website).setVisibleElseGone(!it.website.isNullOrEmpty())
                // The email and phone rows are hidden on every bind.
                itemView.findViewById<LinearLayout>(R.id.user_email).setGone()
                itemView.findViewById<LinearLayout>(R.id.user_phone_number).setGone()
            }
        }
    }
}
