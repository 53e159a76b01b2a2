package streams

import java.io.InputStream

object StreamUtils {
    /** All bytes up to the end of the stream, which is closed then. */
    @JvmStatic
    fun readFully(stream: InputStream): ByteArray = stream.use { it.readBytes() }
}
