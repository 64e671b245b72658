/*
 * Binds each AppEntity into the pop-up row layout. It draws the icon through loadIconToView and
 * sets the app name. The list passed in goes directly to BaseQuickAdapter.
 */
package com.briviza.lingdongdao.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.briviza.lingdongdao.R
import com.briviza.lingdongdao.bean.AppEntity

class PopAppAdapter(list: ArrayList<AppEntity>? = null): BaseQuickAdapter<AppEntity, BaseViewHolder>(R.layout.item_pop_app_list_layout, list) {
    override fun convert(holder: BaseViewHolder, item: AppEntity) {
        item.loadIconToView(holder.getView<ImageView>(R.id.app_icon_iv), R.mipmap.ic_launcher_round)
        holder.setText(R.id.app_name_tv, item.name)
    }
}
