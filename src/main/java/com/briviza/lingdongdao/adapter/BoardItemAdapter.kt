/*
 * Draws the board's tiles. Each tile's label and icon depend on the item's action: an empty slot,
 * the ringer mode, screen auto-rotation, an app shortcut, or a fixed drawable resource. Ringer and
 * rotation tiles read the live system state each time they are bound, so notifying the adapter of
 * a change refreshes them.
 */
package com.briviza.lingdongdao.adapter

import android.content.Context
import android.media.AudioManager
import android.provider.Settings
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.briviza.lingdongdao.R
import com.briviza.lingdongdao.bean.BoardItemBean
import com.briviza.lingdongdao.utils.TouchMenuUtil

/**
 * toMutableList builds a new list, so later changes to the caller's list are not seen. A null list
 * stays null.
 */
class BoardItemAdapter(list: List<BoardItemBean>? = null) :
    BaseQuickAdapter<BoardItemBean, BaseViewHolder>(R.layout.item_board_layout, list?.toMutableList()) {

    override fun convert(holder: BaseViewHolder, item: BoardItemBean) {
        when (item.action) {
            // Empty slot
            null, TouchMenuUtil.ACTION_NO -> {
                // Null or ACTION_NO clears both text and icon; resource 0 removes any image left from a
                // recycled row.
                holder.setText(R.id.board_name_tv, "")
                holder.setImageResource(R.id.board_icon_iv, 0)
            }

            // Ringer mode
            TouchMenuUtil.ACTION_MUTE -> {
                // The AudioManager is fetched on every bind so the tile reflects the current
                // ringer mode.
                val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                // Only vibrate and normal are matched by name. RINGER_MODE_SILENT, and any other
                // value, falls through to the mute label and icon.
                when (audioManager.ringerMode) {
                    AudioManager.RINGER_MODE_VIBRATE -> {
                        holder.setText(R.id.board_name_tv, context.getString(R.string.vibrate))
                        holder.setImageResource(R.id.board_icon_iv, R.mipmap.menu_volumn_vibrate_icon)
                    }

                    AudioManager.RINGER_MODE_NORMAL -> {
                        holder.setText(R.id.board_name_tv, context.getString(R.string.alert))
                        holder.setImageResource(R.id.board_icon_iv, R.mipmap.menu_volumn_alert_icon)
                    }

                    else -> {
                        holder.setText(R.id.board_name_tv, context.getString(R.string.volumn_mute))
                        holder.setImageResource(R.id.board_icon_iv, R.mipmap.menu_volumn_mute_icon)
                    }
                }
            }

            // Screen auto-rotation
            TouchMenuUtil.ACTION_LOCK_ROTATE -> {
                // ACCELEROMETER_ROTATION is 1 when auto-rotation is on. For example, a value of 0
                // shows the off label with the lock-rotate icon.
                val rotate = Settings.System.getInt(context.contentResolver, Settings.System.ACCELEROMETER_ROTATION)
                if (rotate == 1) {
                    holder.setText(R.id.board_name_tv, context.getString(R.string.screen_auto_rate_on))
                    holder.setImageResource(R.id.board_icon_iv, R.mipmap.menu_unlock_rotate_icon)
                } else {
                    holder.setText(R.id.board_name_tv, context.getString(R.string.screen_auto_rate_off))
                    holder.setImageResource(R.id.board_icon_iv, R.mipmap.menu_lock_rotate_icon)
                }
            }

            // App shortcut
            TouchMenuUtil.ACTION_QUICK -> {
                holder.setText(R.id.board_name_tv, item.name)
                // A shortcut with no app keeps its name but clears the icon, so a recycled tile
                // does not show another app's icon.
                if (item.app == null) {
                    holder.setImageResource(R.id.board_icon_iv, 0)
                } else {
                    val iconIv = holder.getView<ImageView>(R.id.board_icon_iv)
                    item.app?.loadIconToView(iconIv, R.mipmap.ic_launcher_round)
                }
            }

            else -> {
                holder.setText(R.id.board_name_tv, item.name)
                if (item.res == null) {
                    // Resource 0 clears the image when res is null.
                    holder.setImageResource(R.id.board_icon_iv, 0)
                } else {
                    holder.setImageResource(R.id.board_icon_iv, item.res!!)
                }
            }
        }
    }
}
