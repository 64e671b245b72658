/*
 * Shows apps in a list grouped under index headings, using the IndexableAdapter base from the
 * indexablerv library. The base class asks for two kinds of rows: heading rows and app rows. This
 * adapter builds and fills each kind from the Context it was given. Heading rows show the index
 * title. App rows show the name, the icon and a checkbox driven by the entity's select flag.
 */
package com.briviza.lingdongdao.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.briviza.lingdongdao.R
import com.briviza.lingdongdao.bean.AppEntity

import me.yokeyword.indexablerv.IndexableAdapter

class AppListAdapter(private val context: Context) : IndexableAdapter<AppEntity>() {
    private inner class IndexVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv: TextView = itemView.findViewById(R.id.index_tv)
    }

    private inner class ContentVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv: TextView = itemView.findViewById(R.id.set_name_tv)
        var iv: ImageView = itemView.findViewById(R.id.icon_iv)
        var selectCb: CheckBox = itemView.findViewById(R.id.app_select_cb)
    }

    /**
     * The parent is passed so the inflated row gets the right layout params. attachToRoot is false
     * because RecyclerView attaches the row itself.
     */
    override fun onCreateTitleViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        return IndexVH(
            LayoutInflater.from(context)
                .inflate(R.layout.item_index_app_layout, parent, false)
        )
    }

    override fun onCreateContentViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        return ContentVH(
            LayoutInflater.from(context)
                .inflate(R.layout.item_app_list_layout, parent, false)
        )
    }

    override fun onBindTitleViewHolder(holder: RecyclerView.ViewHolder?, indexTitle: String?) {
        // The cast works only because the base class binds headings to holders from
        // onCreateTitleViewHolder. Any other holder type throws ClassCastException.
        holder as IndexVH
        // A null title is shown as "#".
        holder.tv.text = indexTitle ?: "#"
    }

    override fun onBindContentViewHolder(holder: RecyclerView.ViewHolder?, entity: AppEntity?) {
        // A null entity returns early, so the row keeps whatever a recycled holder last showed.
        entity ?: return

        holder as ContentVH
        holder.tv.text = entity.name
        entity.loadIconToView(holder.iv, R.mipmap.ic_launcher_round)
        // The box is checked only when select is exactly 1; 0 or any other value shows it
        // unchecked. It is set on every bind so a recycled row never keeps an earlier app's check
        // state.
        holder.selectCb.isChecked = (entity.select == 1)
    }
}
