// Stand-in for RxHttp (rxhttp.wrapper.coroutines), which no registry serves: a request awaited
// from a coroutine.
package rxhttp.wrapper.coroutines

interface Await<T> {
    suspend fun await(): T
}
