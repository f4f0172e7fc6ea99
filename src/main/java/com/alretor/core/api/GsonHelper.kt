/*
 * Builds maps for requests from argument lists. getJsonMap pairs alternate vararg values into keys
 * and values and logs them with its elapsed time. getMultiPartMap turns TypedPart entries into
 * request bodies.
 */
package com.alretor.core.api

import android.util.Log
import java.io.File
import okhttp3.MediaType
import okhttp3.RequestBody

object GsonHelper {

    val IMAGE = "image/jpg"
    val TEXT = "text/plain"
    val MULTIPART_FORM_DATA = "multipart/form-data"

    fun getJsonMap(vararg values: Any): Map<Any, Any> {
        val start = System.currentTimeMillis()
        val map = HashMap<Any, Any>()
        // Odd counts are rejected before pairing, which keeps values[i + 1] in range. A repeated
        // key keeps its last value.
        if (values.size % 2 != 0) throw IllegalArgumentException("values must be even")
        var i = 0
        while (i < values.size) {
            map.put(values[i], values[i + 1])
            i += 2
        }
        for ((key, value) in map) {
            println("$key : $value")
        }
        Log.e("getJsonMapTime", "${System.currentTimeMillis() - start} ")

        return map
    }

    fun getMultiPartMap(vararg values: TypedPart): Map<String, RequestBody> {
        val map = HashMap<String, RequestBody>()
        for (value in values) {
            // Image entries are read from the path in value, text entries are sent as strings, and
            // any other type is dropped.
            if (value.type == IMAGE) {
                val file = File(value.value)
                val tmp = RequestBody.create(MediaType.parse(MULTIPART_FORM_DATA), file)
                map.put(value.key, tmp)
            } else if (value.type == TEXT) {
                val tmp = RequestBody.create(MediaType.parse(MULTIPART_FORM_DATA), value.value)
                map.put(value.key, tmp)
            }
        }
        return map
    }
}
