/*
 * Draws board items as menu rows, each with a name and an icon. The icon is tinted black unless it
 * is an app's own icon. Items with an icon get the add_item_bg background behind it. Items without
 * one have both the background and the image cleared.
 */
package com.briviza.lingdongdao.adapter

import android.content.res.ColorStateList
import android.graphics.Color
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.briviza.lingdongdao.R
import com.briviza.lingdongdao.bean.BoardItemBean
import com.briviza.lingdongdao.utils.TouchMenuUtil

class BoardMenuAdapter(list: ArrayList<BoardItemBean>? = null) :
    BaseQuickAdapter<BoardItemBean, BaseViewHolder>(R.layout.item_board_menu_layout, list) {
    override fun convert(holder: BaseViewHolder, item: BoardItemBean) {
        holder.setText(R.id.board_name_tv, item.name)
        val iconIv = holder.getView<ImageView>(R.id.board_icon_iv)
        // The black tint is reapplied on every bind. A recycled row that last showed an app icon
        // had its tint removed, and this restores it.
        iconIv.imageTintList = ColorStateList.valueOf(Color.BLACK)

        when (item.action) {
            // App shortcut
            TouchMenuUtil.ACTION_QUICK -> {
                if (item.app == null) {
                    // A shortcut with no app clears both layers so no earlier row's icon or
                    // background remains.
                    iconIv.setBackgroundResource(0)
                    iconIv.setImageResource(0)
                } else {
                    // The tint is removed so the app icon keeps its own colours.
                    iconIv.imageTintList = null
                    iconIv.setBackgroundResource(R.mipmap.add_item_bg)
                    item.app?.loadIconToView(iconIv, R.mipmap.ic_launcher_round)
                }
            }

            else -> {
                // Every non-shortcut action uses res. These holder calls act on the same ImageView
                // as iconIv.
                if (item.res == null) {
                    holder.setBackgroundResource(R.id.board_icon_iv, 0)
                    holder.setImageResource(R.id.board_icon_iv, 0)
                } else {
                    holder.setBackgroundResource(R.id.board_icon_iv, R.mipmap.add_item_bg)
                    holder.setImageResource(R.id.board_icon_iv, item.res!!)
                }
            }
        }
    }
}
