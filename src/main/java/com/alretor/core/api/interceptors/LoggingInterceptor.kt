package com.alretor.core.api.interceptors

import okio.Buffer
import java.io.EOFException

/**
 * Only the text check is used (CacheInterceptor.getCacheKey).
 */
class LoggingInterceptor {
    companion object {
        /**
         * True when the first (up to 16) code points are text: no control characters other than
         * whitespace.
         */
        fun isPlaintext(buffer: Buffer): Boolean {
            try {
                val prefix = Buffer()
                buffer.copyTo(prefix, 0, minOf(buffer.size(), 64L))
                for (i in 0 until 16) {
                    if (prefix.exhausted()) break
                    val codePoint = prefix.readUtf8CodePoint()
                    if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                        return false
                    }
                }
                return true
            } catch (e: EOFException) {
                // A truncated multi-byte sequence is not text.
                return false
            }
        }
    }
}
