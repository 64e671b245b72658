// Stand-in for RxHttp (rxhttp.wrapper.exception), which no registry serves: a reply the parser
// refused, with the server's code and message.
package rxhttp.wrapper.exception

import java.io.IOException
import okhttp3.Response

class ParseException(val errorCode: String, message: String?, val response: Response) : IOException(message)
