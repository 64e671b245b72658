// Stand-in for RxHttp (rxhttp.wrapper.entity), which no registry serves: upload progress, and
// progress carrying the parsed result once the request is done.
package rxhttp.wrapper.entity

open class Progress(val progress: Int, val currentSize: Long, val totalSize: Long)

class ProgressT<T>(progress: Int, currentSize: Long, totalSize: Long, val result: T? = null) :
    Progress(progress, currentSize, totalSize)
