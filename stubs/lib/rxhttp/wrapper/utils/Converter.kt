// Stand-in for RxHttp (rxhttp.wrapper.utils), which no registry serves: turns a response body
// into an object with Gson.
package rxhttp.wrapper.utils

import java.io.IOException
import java.lang.reflect.Type
import okhttp3.Response
import rxhttp.wrapper.entity.ParameterizedTypeImpl

object Converter {
    fun <T> convertTo(response: Response, rawType: Type, vararg types: Type): T =
        convert(response, ParameterizedTypeImpl(rawType, types))

    fun <T> convert(response: Response, type: Type): T {
        if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
        return GsonUtil.fromJson(response.body!!.string(), type)
    }
}
