/*
 * Supplies the top rows of a user profile list. Depending on the current UserProfileUi it shows
 * either a profile header or a search field, always followed by a load-state row. setState stores
 * the state and rebuilds the private item list, and getItemViewType and onBindViewHolder then read
 * that list and the stored state. The header's click handlers forward actions to
 * UserProfileCallback or UserCallback and read the state at click time. The bio arrow flips an
 * adapter-wide expansion flag that bind checks when it lays out the bio.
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

class UserProfileHeaderAdapter constructor(
    callback: UserProfileCallback,
    private val userCallback: UserCallback
) : DataScreenHeaderAdapter<UserProfileUi, RecyclerView.ViewHolder>() {

    /**
     * Each row kind is a singleton, so the list holds at most one of each, and getItemViewType
     * maps them one-to-one onto the TYPE_ constants.
     */
    private sealed class Item {
        object Header : Item()
        object LoadState : Item()
        object Search : Item()
    }

    private val callback = callback
    private val items = mutableListOf<Item>()
    private var state = UserProfileUi()
    /**
     * Held on the adapter, not the holder, so it survives setState calls and rebinding; it starts
     * collapsed.
     */
    private var isBioExpanded: Boolean = false

    override fun setState(state: UserProfileUi) {
        this.state = state
        updateItems()
    }

    /**
     * No data gives [LoadState] (count 1), data in search mode gives [Search, LoadState], and
     * otherwise [Header, LoadState]. The whole list is replaced and every row is redrawn, with no
     * per-item diffing.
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
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    /**
     * View types come only from getItemViewType; any other value throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_HEADER -> HeaderViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.user_profile_header, parent, false)
            )
            // The load-state row's retry action goes straight to the screen callback.
            TYPE_LOAD_STATE -> HeaderLoadStateViewHolder(parent) {
                callback.onRetry()
            }
            TYPE_SEARCH -> SearchViewHolder(parent, object : SearchViewHolder.Callback {
                override fun onSearchQueryChanged(query: String) {
                    callback.onSearchQueryChanged(query)
                }

                override fun onStopSearch() {
                    callback.onStopSearch()
                }
            })
            else -> throw RuntimeException()
        }
    }

    /**
     * Binding happens only when the item kind and the holder class agree; a mismatch leaves the
     * holder untouched. A header row is not bound while state.data is null.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        if (item is Item.Header && holder is HeaderViewHolder) {
            state.data?.let {
                holder.bind(it)
            }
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

    inner class HeaderViewHolder(root: View) : RecyclerView.ViewHolder(root) {

        /**
         * Listeners are set once per holder and read state when clicked, so they act on the latest
         * data passed to setState, not the data present at bind time. With no user or no website
         * they do nothing.
         */
        init {
            root.findViewById<View>(R.id.search_panel).setOnClickListener {
                callback.onStartSearch()
            }
            root.findViewById<LinearLayout>(R.id.user_website).setOnClickListener {
                state.data?.user?.website?.let {
                    callback.onOpenWebsite(it)
                }
            }
            root.findViewById<FrameLayout>(R.id.user_share_btn).setOnClickListener {
                state.data?.user?.let {
                    userCallback.onSharePressed(it)
                }
            }

            // Toggling only flips the shared flag and requests a redraw; the bio text and arrow
            // icon change when bind runs again.
            root.findViewById<AppCompatImageView>(R.id.user_bio_arrow).setOnClickListener {
                isBioExpanded = !isBioExpanded
                notifyItemChanged(TYPE_HEADER)
            }
        }
        fun bind(data: UserProfileDataUi) {

            val root = this@HeaderViewHolder.itemView
            data.user?.let {
                ImageUtils.loadImage(
                    root.findViewById<ShapeableImageView>(R.id.user_icon),
                    it.profilePicture
                )

                root.findViewById<AppCompatTextView>(R.id.user_title).text = it.fullName

                // Long bios are truncated unless expanded via the arrow
                if(it.bio.length <= USER_IO_LENGTH) {
                    root.findViewById<AppCompatTextView>(R.id.user_bio).text = it.bio
                    root.findViewById<AppCompatImageView>(R.id.user_bio_arrow).setGone()
                }
                else {
                    // A 301-character bio shows the arrow and, while collapsed, the first 300
                    // characters followed by "...". A bio of exactly 300 characters is shown whole
                    // with no arrow.
                    root.findViewById<AppCompatImageView>(R.id.user_bio_arrow).setVisible()
                    if(isBioExpanded){
                        root.findViewById<AppCompatTextView>(R.id.user_bio).text = it.bio
                        root.findViewById<AppCompatImageView>(R.id.user_bio_arrow).setImageResource(R.drawable.ic_arrow_up)
                    } else{
                        root.findViewById<AppCompatTextView>(R.id.user_bio).text =
                            String.format("%s...", it.bio.subSequence(0, USER_IO_LENGTH))
                        root.findViewById<AppCompatImageView>(R.id.user_bio_arrow).setImageResource(R.drawable.ic_arrow_down)
                    }
                }
                root.findViewById<RatingBar>(R.id.user_rating).setValue(it.ratingValue)
                // The rating count is formatted into the user_reviews string resource.
                root.findViewById<AppCompatTextView>(R.id.user_reviews).text = root.context.getString(R.string.user_reviews, it.ratingCount)

                // The website row appears only for a non-null, non-empty website, which matches
                // the click handler's skip of a null one.
                root.findViewById<LinearLayout>(R.id.user_website).setVisibleElseGone(!it.website.isNullOrEmpty())
                // Email and phone rows are hidden on every bind that has a user.
                root.findViewById<LinearLayout>(R.id.user_email).setGone()
                root.findViewById<LinearLayout>(R.id.user_phone_number).setGone()
            }
        }
    }

    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_LOAD_STATE = 1
        private const val TYPE_SEARCH = 2
        /**
         * Cut-off for the collapsed bio, counted in chars of the bio string.
         */
        private const val USER_IO_LENGTH = 300
    }
}
