/*
 * Loads one page of a paged server result into a BaseQuickAdapter: page one replaces the list,
 * later pages append, and the load-more module is ended when a page comes back short or empty. For
 * example, with pageSize 10, a first page of 7 items ends loading, while 10 items leave it open.
 */
@file:JvmName("BaseActivityKt")

package com.briviza.lingdongdao.base

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

fun <T, VH : BaseViewHolder> BaseQuickAdapter<T, VH>.setListData(listBean: ListBean<T>?) {
    // A missing result clears the adapter and stops further load-more requests.
    if (listBean == null) {
        setList(null)
        loadMoreModule.loadMoreEnd(true)
        return
    }
    // Only null falls back here; a ListBean built with its defaults has pageNumber 0 and pageSize
    // 0, so it takes the later-page branch and, with a null list, just ends loading.
    val pageNumber = listBean.pageNumber ?: 1
    val pageSize = listBean.pageSize ?: 10
    val list = listBean.list
    val size = list?.size ?: 0
    if (pageNumber == 1) {
        if (size < pageSize) {
            setList(list)
            loadMoreModule.loadMoreEnd(true)
        } else {
            setList(list)
            loadMoreModule.loadMoreComplete()
        }
    } else {
        if (list.isNullOrEmpty()) {
            loadMoreModule.loadMoreEnd(true)
        } else if (size < pageSize) {//不够一页展示
            addData(list)
            loadMoreModule.loadMoreEnd(true)
        } else {
            addData(list)
            loadMoreModule.loadMoreComplete()
        }
    }
}
