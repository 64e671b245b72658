/*
 * Splash screen that shows the user agreement on first launch and then opens MainActivity and
 * finishes. toNextPage acts as a two-step gate through shouldSkip. The first call only arms the
 * gate, and the next call actually navigates. onPause disarms the gate and onResume either re-arms
 * it or passes through it, so navigation happens only while the screen is in the foreground. An
 * optional ad path loads an image and click URL and runs a countdown timer that also ends in
 * toNextPage. The back key is ignored throughout.
 */
package com.briviza.lingdongdao.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView
import com.lxj.xpopup.XPopup
import com.rxjava.rxlife.lifeOnMain
import com.briviza.lingdongdao.R
import com.briviza.lingdongdao.base.BaseActivity
import com.briviza.lingdongdao.base.BaseApi
import com.briviza.lingdongdao.bean.LaunchAdsBean
import com.briviza.lingdongdao.network.ParamsString
import com.briviza.lingdongdao.openAct
import com.briviza.lingdongdao.utils.CommonHttpUtil
import com.briviza.lingdongdao.utils.CommonUtil
import com.briviza.lingdongdao.utils.ImageLoader
import com.briviza.lingdongdao.utils.MyCountDownTimer
import com.briviza.lingdongdao.utils.Preferences
import com.briviza.lingdongdao.views.CustomAgreementPop
import rxhttp.RxHttp

class LaunchActivity : BaseActivity() {
    /**
     * The gate flag that toNextPage, onPause and onResume share.
     */
    private var shouldSkip = false
    private var isFromBack = false
    private var clickUrl = ""
    private var tickSecond = 0L
    /**
     * The 60 s default duration is replaced through setMillisInFuture before each start.
     */
    private val countDownTimer: MyCountDownTimer = object : MyCountDownTimer(60000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            if (isFinishing) return
            // Whole seconds, rounded down.
            tickSecond = millisUntilFinished / 1000
            findViewById<TextView>(R.id.skip_tv)?.text = "跳过 $tickSecond s"
        }

        override fun onFinish() {
            toNextPage()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_launch)
        findViewById<TextView>(R.id.skip_tv).setOnClickListener {
            countDownTimer.cancel()
            toNextPage()
        }
        findViewById<ImageView>(R.id.splash_holder).setOnClickListener {
            // Taps do nothing until an ad has supplied a URL.
            if (clickUrl.isBlank()) return@setOnClickListener

            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.data = Uri.parse(clickUrl)
            startActivity(intent)
        }
        if (Preferences.isFirstIn(this)) {
            // The 800 ms delay postpones the agreement dialog, which can't be dismissed by back or
            // outside taps, so accepting it is the only way forward.
            Handler(Looper.getMainLooper()).postDelayed({
                XPopup.Builder(this)
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                    .asCustom(CustomAgreementPop(this) {
                        CommonUtil.firstInitSdk(application)
                        toNextPage()
                    })
                    .show()
            }, 800)
        } else {
            toNextPage()
        }
    }

    /**
     * Example on a later launch: onCreate calls this and arms the gate, then onResume calls it
     * again and navigates. On first launch, onResume arms the gate and accepting the agreement
     * navigates.
     */
    private fun toNextPage() {
        CommonHttpUtil.refreshDevice(applicationContext)
        if (shouldSkip){
            // When isFromBack is true, the screen only finishes and opens nothing.
            if (!isFromBack)
                openAct(MainActivity::class.java)
            finish()
        }else
            shouldSkip = true
    }

    private fun getAds() {
        RxHttp.postForm(BaseApi.getStartBoot)
            .addAll(ParamsString(this).param)
            .asResponse(LaunchAdsBean::class.java)
            .lifeOnMain(this)
            .subscribe(
                {
                    // Any effect value other than 1 shows the ad, and 1 moves straight on.
                    if (it.effect != 1) {
                        if (isFinishing)
                            return@subscribe

                        clickUrl = it.url ?: ""
                        // The extra 100 ms makes the first tick show the full count; for example,
                        // sec=3 gives 3100 ms and a first label of 3 s. A null sec gives 100 ms.
                        countDownTimer.setMillisInFuture((it.sec ?: 0)*1000L+100)
                        countDownTimer.start()
                        ImageLoader.showOriginImage(this,findViewById<ImageView>(R.id.splash_holder),it.img,-1)
                    } else {
                        toNextPage()
                    }
                },
                {
                    // Network or parse failures also move on, so the splash never stalls.
                    toNextPage()
                })
    }

    override fun onPause() {
        super.onPause()
        // Disarms the gate so that a timer finish while in the background can't navigate.
        shouldSkip = false
    }

    override fun onResume() {
        super.onResume()
        if (shouldSkip)
            toNextPage()
        else
            shouldSkip = true
    }

    /**
     * Empty on purpose, so back presses can't leave the splash.
     */
    override fun onBackPressed() {
    }

    companion object{
        const val SKIP_TEXT = "跳过 %d s"
    }
}
