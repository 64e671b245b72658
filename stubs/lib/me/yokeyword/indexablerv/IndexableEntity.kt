// Stand-in for IndexableRecyclerView (me.yokeyword.indexablerv), which no registry serves: the
// entity contract the index adapter sorts and groups by.
package me.yokeyword.indexablerv

interface IndexableEntity {
    fun getFieldIndexBy(): String?

    fun setFieldIndexBy(indexField: String?)

    fun setFieldPinyinIndexBy(pinyin: String?)
}
