/*
 * Displays a titled, horizontally scrolling list. Construction inflates the horizontal_group
 * layout into this ConstraintLayout, then reads the title and paging attributes from XML and
 * applies them. The caller later supplies the adapter through setup, which also installs a
 * horizontal LinearLayoutManager on the inner RecyclerView. Page-by-page snapping comes from a
 * single PagerSnapHelper.
 */
package com.veldevex.bullhorn.ui.fragment.usersnetwork.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.R

class HorizontalGroupView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * There is one helper per view, so the paging attribute and any later setPaging call refer to
     * the same instance.
     */
    private val snapHelper = PagerSnapHelper()

    init {
        LayoutInflater.from(context).inflate(R.layout.horizontal_group, this, true)
        val (title, isPaging) = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.FoxHorizontalGroup,
            0,
            0
        ).run {
            // The finally block recycles the TypedArray even when reading an attribute throws.
            try {
                val title = getString(R.styleable.FoxHorizontalGroup_title)
                // Paging stays off unless the XML turns it on.
                val isPaging = getBoolean(R.styleable.FoxHorizontalGroup_paging, false)
                title to isPaging
            } finally {
                recycle()
            }
        }
        setTitle(title)
        if (isPaging) {
            setPaging()
        }
    }

    fun setTitle(title: String?) {
        // A null title, as when the attribute is absent, clears the text.
        findViewById<AppCompatTextView>(R.id.group_title).text = title
    }

    /**
     * A RecyclerView takes only one fling listener, so every call attaches the same helper; a
     * second call, including one after the paging attribute already attached it, does nothing.
     */
    fun setPaging() {
        snapHelper.attachToRecyclerView(findViewById(R.id.group_recycler))
    }

    fun setup(adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>) {
        findViewById<RecyclerView>(R.id.group_recycler).let {
            it.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            it.adapter = adapter
        }
    }

}
