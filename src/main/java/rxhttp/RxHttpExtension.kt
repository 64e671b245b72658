/*
 * Extension functions that turn RxHttp request builders into typed results by building a parser
 * from the reified type argument and handing it to the builder's execute, asParser or toParser.
 * execute variants return the value directly, asX variants return an RxJava Observable, and toX
 * variants return a coroutine Await. The toFlow variants wrap that Await in a Flow. Body-upload
 * variants go through toFlowProgress with a capacity, and either emit ProgressT items or pass
 * progress to a callback through onEachProgress.
 */
@file:OptIn(ExperimentalStdlibApi::class)

package rxhttp

import com.briviza.lingdongdao.base.ListBean
import com.briviza.lingdongdao.base.ResponseParser
import com.briviza.lingdongdao.base.ResponseStringParser
import com.briviza.lingdongdao.base.ResponseWrapParse
import io.reactivex.rxjava3.core.Observable
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import rxhttp.wrapper.BodyParamFactory
import rxhttp.wrapper.CallFactory
import rxhttp.wrapper.coroutines.Await
import rxhttp.wrapper.entity.Progress
import rxhttp.wrapper.entity.ProgressT
import rxhttp.wrapper.parse.SimpleParser

/**
 * typeOf<T>().javaType keeps nested generic arguments, so the parser sees, for example, List<User>
 * rather than the erased List.
 */
inline fun <reified T> RxHttp<*, *>.executeClass(): T =
  execute(SimpleParser<T>(typeOf<T>().javaType))

inline fun <reified T> BaseRxHttp.asClass(): Observable<T> =
  asParser(SimpleParser<T>(typeOf<T>().javaType))


inline fun <reified T> BaseRxHttp.asResponse(): Observable<T> =
  asParser(ResponseParser<T>(typeOf<T>().javaType))

inline fun <reified T> CallFactory.toResponse(): Await<T> =
  toParser(ResponseParser<T>(typeOf<T>().javaType))

inline fun <reified T> CallFactory.toFlowResponse(): Flow<T> =
  toResponse<T>().toFlow()

/**
 * progress must be noinline because it is passed on as a value to onEachProgress instead of being
 * called inside this inline body.
 */
inline fun <reified T> BodyParamFactory.toFlowResponse(
  capacity: Int = 1,
  noinline progress: suspend (progress: Progress) -> Unit
): Flow<T> =
  toFlowProgress(toResponse<T>(), capacity).onEachProgress(progress)

/**
 * Emits ProgressT items from toFlowProgress, leaving progress handling to the collector instead of
 * a callback; capacity defaults to 1.
 */
inline fun <reified T> BodyParamFactory.toFlowResponseProgress(
  capacity: Int = 1
): Flow<ProgressT<T>> =
  toFlowProgress(toResponse<T>(), capacity)

/**
 * No reified type is needed here because ResponseStringParser fixes the result type to String.
 */
fun CallFactory.toResponseString(): Await<String> =
  toParser(ResponseStringParser())

fun CallFactory.toFlowResponseString(): Flow<String> =
  toResponseString().toFlow()

fun BodyParamFactory.toFlowResponseString(
  capacity: Int = 1,
  progress: suspend (progress: Progress) -> Unit
): Flow<String> =
  toFlowProgress(toResponseString(), capacity).onEachProgress(progress)

fun BodyParamFactory.toFlowResponseStringProgress(
  capacity: Int = 1
): Flow<ProgressT<String>> =
  toFlowProgress(toResponseString(), capacity)

/**
 * ResponseWrapParse receives only the element type T, and the result is typed as ListBean<T>.
 */
inline fun <reified T> BaseRxHttp.asListBean(): Observable<ListBean<T>> =
  asParser(ResponseWrapParse<T>(typeOf<T>().javaType))

inline fun <reified T> CallFactory.toListBean(): Await<ListBean<T>> =
  toParser(ResponseWrapParse<T>(typeOf<T>().javaType))

inline fun <reified T> CallFactory.toFlowListBean(): Flow<ListBean<T>> =
  toListBean<T>().toFlow()

inline fun <reified T> BodyParamFactory.toFlowListBean(
  capacity: Int = 1,
  noinline progress: suspend (progress: Progress) -> Unit
): Flow<ListBean<T>> =
  toFlowProgress(toListBean<T>(), capacity).onEachProgress(progress)

inline fun <reified T> BodyParamFactory.toFlowListBeanProgress(
  capacity: Int = 1
): Flow<ProgressT<ListBean<T>>> =
  toFlowProgress(toListBean<T>(), capacity)

/**
 * The full List<T> type is built here, so callers give only the element type, as in
 * executeList<User>().
 */
inline fun <reified T> RxHttp<*, *>.executeList(): List<T> =
  execute(SimpleParser<List<T>>(typeOf<List<T>>().javaType))

inline fun <reified T> BaseRxHttp.asList(): Observable<List<T>> =
  asParser(SimpleParser<List<T>>(typeOf<List<T>>().javaType))

/**
 * Both K and V are reified so that Map<K, V> keeps both type arguments when converted with
 * javaType.
 */
inline fun <reified K, reified V> BaseRxHttp.asMap(): Observable<Map<K, V>> =
  asParser(SimpleParser<Map<K, V>>(typeOf<Map<K, V>>().javaType))

/**
 * Forwards each upload progress update to [progressCallback], launched in [coroutine].
 */
@Deprecated(message = "scheduled to be removed in RxHttp 3.0 release.", level = DeprecationLevel.ERROR)
fun <R : RxHttpAbstractBodyParam<*, *>> R.upload(
  coroutine: CoroutineScope,
  progressCallback: suspend (progress: Progress) -> Unit
): R {
  // Each update starts a new coroutine in coroutine because progressCallback suspends and this
  // listener does not; the three raw values are packed into one Progress.
  param.setProgressCallback { progress, currentSize, totalSize ->
    coroutine.launch {
      progressCallback(Progress(progress, currentSize, totalSize))
    }
  }
  // Returns the receiver so the call can be chained.
  return this
}
