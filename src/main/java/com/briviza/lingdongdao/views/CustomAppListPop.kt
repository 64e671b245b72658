/*
 * Bottom sheet that lists installed apps in a five-column grid and hands the chosen one back as a
 * quick-launch menu entry. A loading view shows until CommonUtil.getInstalledApp delivers the
 * list; the context is cast to Activity for that call, so the popup must be created with one.
 */
package com.briviza.lingdongdao.views

import android.app.Activity
import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lxj.xpopup.core.BottomPopupView
import com.briviza.lingdongdao.R
import com.briviza.lingdongdao.adapter.PopAppAdapter
import com.briviza.lingdongdao.bean.BoardItemBean
import com.briviza.lingdongdao.utils.CommonUtil
import com.briviza.lingdongdao.utils.TouchMenuUtil

class CustomAppListPop(context: Context, private val listener: (BoardItemBean) -> Unit) :
    BottomPopupView(context) {

    override fun onCreate() {
        super.onCreate()
        val emptyView = findViewById<CustomEmptyView>(R.id.empty_view)
        val appRv = findViewById<RecyclerView>(R.id.app_rv)
        emptyView.showLoadingView()
        CommonUtil.getInstalledApp(context as Activity) { list ->
            post {
                emptyView.dismiss()
                appRv.layoutManager = GridLayoutManager(context, 5)
                val adapter = PopAppAdapter(list)
                adapter.setOnItemClickListener { _, _, position ->
                    adapter.getItemOrNull(position)?.let {
                        listener(BoardItemBean(null,it.name,TouchMenuUtil.ACTION_QUICK,it))
                        dismiss()
                    }

                }
                appRv.adapter = adapter
            }

        }

    }

    override fun getImplLayoutId() = R.layout.pop_app_list_layout

}
