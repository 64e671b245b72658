// Stand-in for RxHttp (rxhttp.wrapper.entity), which no registry serves: a generic type built
// at run time, e.g. ParameterizedTypeImpl[ListBean::class.java, itemType].
package rxhttp.wrapper.entity

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

class ParameterizedTypeImpl(private val raw: Type, private val args: Array<out Type>) : ParameterizedType {
    override fun getRawType(): Type = raw

    override fun getActualTypeArguments(): Array<Type> = arrayOf(*args)

    override fun getOwnerType(): Type? = null

    companion object {
        operator fun get(rawType: Type, vararg actualTypeArguments: Type) =
            ParameterizedTypeImpl(rawType, actualTypeArguments)
    }
}
