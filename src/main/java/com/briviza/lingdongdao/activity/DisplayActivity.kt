/*
 * Shows the activity_display layout and adds no behaviour beyond what BaseActivity provides.
 */
package com.briviza.lingdongdao.activity

import android.os.Bundle
import com.briviza.lingdongdao.R
import com.briviza.lingdongdao.base.BaseActivity

class DisplayActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_display)
    }
}
