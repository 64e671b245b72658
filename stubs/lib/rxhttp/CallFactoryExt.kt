// Stand-in for RxHttp (rxhttp), which no registry serves: its coroutine extensions (toParser,
// toFlow, toFlowProgress, onEachProgress). Called members only.
package rxhttp

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.transform
import kotlinx.coroutines.withContext
import rxhttp.wrapper.BodyParamFactory
import rxhttp.wrapper.CallFactory
import rxhttp.wrapper.coroutines.Await
import rxhttp.wrapper.entity.Progress
import rxhttp.wrapper.entity.ProgressT
import rxhttp.wrapper.parse.Parser

fun <T> CallFactory.toParser(parser: Parser<T>): Await<T> = object : Await<T> {
    override suspend fun await(): T =
        withContext(Dispatchers.IO) { newCall().execute().use { parser.onParse(it) } }
}

fun <T> Await<T>.toFlow(): Flow<T> = flow { emit(await()) }

/** Emits the upload progress of the request body, then a last item carrying the result. */
fun <T> BodyParamFactory.toFlowProgress(await: Await<T>, capacity: Int = 1): Flow<ProgressT<T>> =
    channelFlow {
        param.setProgressCallback { progress, currentSize, totalSize ->
            trySend(ProgressT<T>(progress, currentSize, totalSize))
        }
        val result = await.await()
        send(ProgressT(100, 0, 0, result))
    }.buffer(capacity, BufferOverflow.DROP_OLDEST)

fun <T> Flow<ProgressT<T>>.onEachProgress(progress: suspend (Progress) -> Unit): Flow<T> =
    transform {
        val result = it.result
        if (result != null) emit(result) else progress(it)
    }
