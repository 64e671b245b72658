// Stand-in for IndexableRecyclerView (me.yokeyword.indexablerv), which no registry serves: sorts
// the entities by the first pinyin letter of their index field (pinyin4j) and shows a title row
// per letter followed by its content rows.
package me.yokeyword.indexablerv

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import net.sourceforge.pinyin4j.PinyinHelper
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType

abstract class IndexableAdapter<T : IndexableEntity> {
    /** The entities as given to setDatas, in their original order. */
    val items: MutableList<T> = ArrayList()

    private class Row<T>(val title: String?, val entity: T?, val originalPosition: Int)

    private val rows = ArrayList<Row<T>>()
    private var clickListener: ((View, Int, Int, T) -> Unit)? = null

    abstract fun onCreateTitleViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder

    abstract fun onCreateContentViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder

    abstract fun onBindTitleViewHolder(holder: RecyclerView.ViewHolder?, indexTitle: String?)

    abstract fun onBindContentViewHolder(holder: RecyclerView.ViewHolder?, entity: T?)

    fun setOnItemContentClickListener(listener: (v: View, originalPosition: Int, currentPosition: Int, entity: T) -> Unit) {
        clickListener = listener
    }

    /**
     * In this stub, setDatas sorts and rebuilds the rows on the calling thread and runs the
     * callback before it returns, whereas the library sorts on a background executor and delivers
     * the result on the main thread.
     */
    fun setDatas(datas: List<T>, callback: ((List<T>) -> Unit)? = null) {
        val list = datas.toList()
        items.clear()
        items.addAll(list)
        val format = HanyuPinyinOutputFormat().apply {
            caseType = HanyuPinyinCaseType.UPPERCASE
            toneType = HanyuPinyinToneType.WITHOUT_TONE
        }
        val keyed = list.mapIndexed { i, entity ->
            val pinyin = (entity.getFieldIndexBy() ?: "").map { c ->
                PinyinHelper.toHanyuPinyinStringArray(c, format)?.firstOrNull() ?: c.uppercaseChar().toString()
            }.joinToString("")
            entity.setFieldPinyinIndexBy(pinyin)
            val first = pinyin.firstOrNull()
            Triple(if (first != null && first in 'A'..'Z') first.toString() else "#", pinyin, i)
        }
        val sorted = keyed.sortedWith(compareBy({ it.first == "#" }, { it.first }, { it.second }))
        rows.clear()
        var title: String? = null
        for ((index, _, i) in sorted) {
            if (index != title) {
                title = index
                rows += Row(index, null, -1)
            }
            rows += Row(null, list[i], i)
        }
        rvAdapter.notifyDataSetChanged()
        callback?.invoke(sorted.map { list[it.third] })
    }

    internal val rvAdapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = rows.size

        override fun getItemViewType(position: Int) = if (rows[position].entity == null) 0 else 1

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            if (viewType == 0) onCreateTitleViewHolder(parent) else onCreateContentViewHolder(parent)

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val row = rows[position]
            val entity = row.entity
            if (entity == null) {
                onBindTitleViewHolder(holder, row.title)
                return
            }
            onBindContentViewHolder(holder, entity)
            holder.itemView.setOnClickListener { v ->
                val current = holder.bindingAdapterPosition
                if (current != RecyclerView.NO_POSITION) {
                    rows[current].entity?.let { clickListener?.invoke(v, rows[current].originalPosition, current, it) }
                }
            }
        }
    }
}
