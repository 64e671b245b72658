// Stand-in for RxHttp (rxhttp.wrapper), which no registry serves: the factory interfaces its
// generated classes implement. Called members only.
package rxhttp.wrapper

import okhttp3.Call
import rxhttp.wrapper.param.Param

interface CallFactory {
    fun newCall(): Call
}

interface BodyParamFactory : CallFactory {
    val param: Param
}
