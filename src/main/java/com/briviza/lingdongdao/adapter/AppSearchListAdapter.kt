/*
 * Shows app search results as a flat list. It reuses AppListAdapter's row layout but sets only the
 * name and icon, so nothing here changes the row's checkbox.
 */
package com.briviza.lingdongdao.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.briviza.lingdongdao.R
import com.briviza.lingdongdao.bean.AppEntity

class AppSearchListAdapter(list: ArrayList<AppEntity>? = null) :
    BaseQuickAdapter<AppEntity, BaseViewHolder>(R.layout.item_app_list_layout, list) {
    override fun convert(holder: BaseViewHolder, item: AppEntity) {
        holder.setText(R.id.set_name_tv, item.name)
        item.loadIconToView(holder.getView<ImageView>(R.id.icon_iv), R.mipmap.ic_launcher_round)
    }
}
