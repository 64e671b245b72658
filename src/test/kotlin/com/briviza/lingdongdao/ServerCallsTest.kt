/*
 * Checks the app's server calls against the test server: the skip and ad-click counters, token
 * refresh before and after leaving the account, file upload, and how the response parser treats
 * non-JSON, plain and undecodable replies. SyncRequests swaps RxJava's io scheduler for the
 * trampoline so requests finish on the calling thread. The class is registered on EventBus between
 * @Before and @After, and records the error code of each LoadNetFailEvent it receives.
 */
package com.briviza.lingdongdao

import com.briviza.lingdongdao.activity.*
import com.briviza.lingdongdao.base.ResponseParser
import com.briviza.lingdongdao.bean.*
import com.briviza.lingdongdao.eventbus.LoadNetFailEvent
import com.briviza.lingdongdao.network.ParamsString
import com.briviza.lingdongdao.utils.*
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import java.util.concurrent.atomic.AtomicReference
import okhttp3.*
import okhttp3.ResponseBody.Companion.toResponseBody
import org.greenrobot.eventbus.*
import org.junit.*
import org.junit.Assert.*
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import rxhttp.RxHttp
import rxhttp.wrapper.exception.ParseException

@RunWith(RobolectricTestRunner::class)
class ServerCallsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = TestServer.server
    /**
     * Error codes from LoadNetFailEvent, in arrival order; the first test expects exactly one,
     * 401, after the refresh that follows leaving the account.
     */
    private val failures = ArrayList<Int>()

    @Subscribe
    fun onNetFail(event: LoadNetFailEvent) { failures += event.errCode }

    @get:Rule val sync = SyncRequests()

    @Before
    fun register() = EventBus.getDefault().register(this)

    @After
    fun unregister() = EventBus.getDefault().unregister(this)

    /**
     * A token refresh built from the app's standard params and parsed as a UserBean; test()
     * subscribes at once, and with the trampoline io scheduler the result can be asserted right
     * after the call returns.
     */
    private fun refresh() = RxHttp.postForm("app/auth/refresh").addAll(ParamsString(app).param)
        .asResponse(UserBean::class.java).test()

    @Test
    fun countersReachServerAndExitForgetsToken() {
        CommonHttpUtil.countSkipAppStore(app)
        assertEquals(1, server.comments()[StringUtils.getDeviceID(app)])
        val clicks = server.adClicks().getOrDefault("banner", 0)
        CommonHttpUtil.countADClick(app, "banner")
        // A blank ad name must not reach the server: the next checks expect the banner count up by
        // exactly one and no blank key at all.
        CommonHttpUtil.countADClick(app, " ")
        assertEquals(clicks + 1, server.adClicks()["banner"])
        assertTrue(server.adClicks().keys.none { it.isBlank() })

        Robolectric.buildActivity(MainActivity::class.java).setup() // signs in as a visitor
        // Idles the main looper so work the sign-in posted there finishes before the first
        // refresh.
        shadowOf(app.mainLooper).idle()
        refresh().assertComplete()
        CommonHttpUtil.exitAccount(app)
        // After exitAccount the same refresh fails with ParseException code 401, and the failure
        // list then holds just that one code.
        refresh().assertError { it is ParseException && it.errorCode == "401" }
        assertEquals(listOf(401), failures)
    }

    @Test
    fun ossUploadStoresFileAndMissingPathFails() {
        val file = File(app.cacheDir, "shot.png").apply { writeBytes(ByteArray(300) { it.toByte() }) }
        val result = AtomicReference<Pair<Boolean, String>>()
        OssUtil.getInstance().uploadFile(app, file.path, 1) { ok, msg -> result.set(ok to msg) }
        // The callback's result lands in an AtomicReference, and waitFor idles the main looper
        // until it is set (8 s at most by default).
        waitFor { result.get() != null }
        assertTrue(result.get().toString(), result.get().first)
        // On success the message is the object key, stored on the server under the ldd-upload/
        // prefix with the exact 300 bytes written.
        assertArrayEquals(file.readBytes(), server.uploads()["ldd-upload/${result.get().second}"])

        OssUtil.getInstance().uploadFile(app, File(app.cacheDir, "none.png").path, 1) { ok, msg -> result.set(ok to msg) }
        // A missing file fails at once, with no wait, through the same callback with the
        // path-does-not-exist message.
        assertEquals(false to "上传文件路径不存在！", result.get())
    }

    @Test
    fun parserTurnsBadRepliesIntoErrors() {
        // Feeds body to ResponseParser as a 200 HTTP reply for the server's base URL; type is the
        // class the content is parsed into, UserBean by default.
        fun parse(body: String, type: Class<*> = UserBean::class.java): Any? = ResponseParser<Any>(type).onParse(
            Response.Builder().request(Request.Builder().url(server.baseUrl()).build()).protocol(Protocol.HTTP_1_1)
                .code(200).message("OK").body(body.toResponseBody()).build()
        )
        // An HTML body is not JSON and becomes ParseException with code 500, though the HTTP
        // status was 200.
        assertEquals("500", assertThrows(ParseException::class.java) { parse("<html>busy</html>") }.errorCode)
        // With String as the type and empty content, the parser returns the message itself.
        assertEquals("已退出登录", parse("""{"state":200,"message":"已退出登录","content":""}""", String::class.java))
        // Content the parser cannot turn into a UserBean throws ParseException as well.
        assertThrows(ParseException::class.java) { parse("""{"state":200,"message":"","content":"bm90IGNpcGhlcg=="}""") }
    }
}

/** Runs requests on the calling thread, so every answer is in once the main looper is idle. */
class SyncRequests : ExternalResource() {
    override fun before() = RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }

    /**
     * reset clears every RxJava plugin hook, not only the io handler, so the next test starts with
     * the defaults.
     */
    override fun after() = RxJavaPlugins.reset()
}
