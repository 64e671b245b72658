// Stand-in for RxHttp (rxhttp), which no registry serves: the classes its annotation processor
// generates (RxHttp, BaseRxHttp, RxHttpAbstractBodyParam, RxHttpFormParam, RxHttpNoBodyParam),
// making real OkHttp requests through one shared client. Called members only.
@file:Suppress("UNCHECKED_CAST")

package rxhttp

import com.briviza.lingdongdao.base.ResponseParser
import com.briviza.lingdongdao.base.ResponseStringParser
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import okhttp3.Call
import okhttp3.OkHttpClient
import rxhttp.wrapper.BodyParamFactory
import rxhttp.wrapper.CallFactory
import rxhttp.wrapper.param.Param
import rxhttp.wrapper.parse.Parser

abstract class BaseRxHttp : CallFactory {
    internal var isSync = false

    /** Runs the call on Schedulers.io() (on the subscribing thread after setSync()). */
    fun <T> asParser(parser: Parser<T>): Observable<T> {
        val observable = Observable.fromCallable { newCall().execute().use { parser.onParse(it) } }
        return if (isSync) observable else observable.subscribeOn(Schedulers.io())
    }

    fun <T> asResponse(type: Class<T>): Observable<T> = asParser(ResponseParser<T>(type))

    fun asResponseString(): Observable<String> = asParser(ResponseStringParser())
}

open class RxHttp<P : Param, R : RxHttp<P, R>>(val param: P) : BaseRxHttp() {
    fun add(key: String, value: Any?): R {
        param.add(key, value)
        return this as R
    }

    fun addAll(map: Map<String, *>): R {
        map.forEach { (key, value) -> param.add(key, value) }
        return this as R
    }

    fun setSync(): R {
        isSync = true
        return this as R
    }

    fun <T> execute(parser: Parser<T>): T = newCall().execute().use { parser.onParse(it) }

    override fun newCall(): Call = client.newCall(param.buildRequest())

    companion object {
        // The stub always uses a default OkHttpClient; RxHttp instead uses the client given to
        // RxHttpPlugins.init and falls back to a default one only when none was set.
        private val client = OkHttpClient()

        fun postForm(url: String) = RxHttpFormParam(Param(url, true))

        fun get(url: String) = RxHttpNoBodyParam(Param(url, false))
    }
}

open class RxHttpAbstractBodyParam<P : Param, R : RxHttpAbstractBodyParam<P, R>>(param: P) :
    RxHttp<P, R>(param), BodyParamFactory

class RxHttpFormParam(param: Param) : RxHttpAbstractBodyParam<Param, RxHttpFormParam>(param)

class RxHttpNoBodyParam(param: Param) : RxHttp<Param, RxHttpNoBodyParam>(param)
