// Stand-in for IndexableRecyclerView (me.yokeyword.indexablerv), which no registry serves: a
// FrameLayout holding the RecyclerView that shows an IndexableAdapter's title and content rows.
package me.yokeyword.indexablerv

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView

class IndexableLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    val recyclerView = RecyclerView(context).also {
        addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /**
     * Nothing reads compareMode here; in the library MODE_FAST sorts by first letter,
     * MODE_ALL_LETTERS by all letters.
     */
    var compareMode = MODE_FAST
        private set

    var layoutManager: RecyclerView.LayoutManager?
        get() = recyclerView.layoutManager
        set(value) {
            recyclerView.layoutManager = value
        }

    var adapter: IndexableAdapter<*>? = null
        set(value) {
            field = value
            recyclerView.adapter = value?.rvAdapter
        }

    fun setCompareMode(mode: Int) {
        compareMode = mode
    }

    companion object {
        const val MODE_FAST = 0
        const val MODE_ALL_LETTERS = 1
    }
}
