/*
 * Retrofit call helpers and request builders. Callit and CallitCode enqueue a call and pass the
 * body and a success flag to a lambda, with CallitCode also passing the HTTP code and the parsed
 * error JSON. getCache keys a file on a request's URL and body, reads a cached JSON string on a
 * background thread and delivers it on the UI thread. toRequest and toRequestParts turn an
 * object's fields into multipart bodies, with the TYPE annotation choosing image or text.
 */
package com.alretor.core.api

import com.alretor.core.api.interceptors.PartType
import com.alretor.core.api.interceptors.TYPE
import com.alretor.core.utils.Utils
import com.alretor.core.utils.logger.Log
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.nio.charset.Charset
import java.security.NoSuchAlgorithmException
import okhttp3.MediaType
import okhttp3.MultipartBody.Part
import okhttp3.Request
import okhttp3.RequestBody
import okio.Buffer
import okio.ByteString
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

val CASHEFIRST = "cacheFirst"
val NOCACHE = "noCache"



/**
 * Success goes through RetrofitCallBack.onSuccess. On failure the base handler runs first, then f
 * gets (null, false). The lambda's result U is discarded.
 */
inline fun <reified T, U> Call<T>.Callit(crossinline f: (T?, Boolean) -> U): Unit {
    this.enqueue(object : RetrofitCallBack<T>() {
        override fun onSuccess(call: Call<T>, _resp: T?) {
            f(_resp,true)
        }
        override fun onFailure(call: Call<T>, t: Throwable) {
            super.onFailure(call, t)
            f(null,false)
        }
    })
}



inline fun <reified T, U> Call<T>.CallitCode(crossinline f: (T?, Boolean,Int,JSONObject?) -> U): Request {
    this.enqueue(object : Callback<T?> {
        override fun onResponse(call: Call<T?>?, response: Response<T?>?) {

            var code: Int? = response?.code()
            // A missing response becomes CODE_1992, so f always gets a non-null code. Only 200
            // counts as success, so 201 or 204 take the error branch.
            if (code == null) code = HttpStatusCodes.CODE_1992
            if (code == 200) {
                f(response?.body(), true,code,null)
            } else {

                // If the error body is absent or not a JSON object, the catch still calls f with
                // null JSON, so f runs once either way.
                try {
                    var json=JSONObject(response?.errorBody()?.string())
                    f(response?.body(), false,code,json)
                }catch (ex:Exception){
                    f(response?.body(), false,code,null)
                }
            }
        }

        override fun onFailure(call: Call<T?>?, t: Throwable?) {

            t?.printStackTrace()
            // Transport or conversion failures report -1, which keeps them apart from the 1992
            // no-response code.
            f(null, false,-1,null)
        }

    })
    // Returned as soon as the call is enqueued, before any callback, so the request can be passed
    // to getCache.
    return this.request()

}

fun getCache(request: Request, mCachPath:String?,f: (String) -> Unit) = with(request){
    doAsync {
        var fileName=url().toString().replace("[^a-zA-Z]+".toRegex(),"") + ByteString.encodeUtf8(url().toString()).md5().hex()
        val buffer = Buffer()
       body()?.writeTo(buffer)
        var charset: Charset? = Charset.forName("UTF-8")
        val contentType = body()?.contentType()

        if (contentType != null) {
            charset = contentType.charset(Charset.forName("UTF-8"))

        }
        // charset stays UTF-8 when the content type names none.
        val string= buffer.readString(charset!!)
        try {
            // Without SHA-1 the key is the URL part only, so different bodies share one file.
            fileName+=Utils.makeSHA1Hash(string)
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }
        // mCachPath is joined to the name by plain concatenation, so it must end with a path
        // separator.
        if (Utils.isFileExiest(mCachPath+fileName)){
            try {
                // The file must hold one Java-serialized String; the file is closed after reading.
                val str = FileInputStream(File(mCachPath+fileName)).use { fileInputStream ->
                    var objectInputStream =  ObjectInputStream(fileInputStream)
                    objectInputStream.readObject() as String
                }
                Log.e("ReadedFromCache",mCachPath+fileName+str)
                // Text that is not valid JSON is dropped. f is then never called, just as when the
                // file is missing or unreadable.
                if (str.isJSONValid()) {
                    uiThread {
                        f(str)
                    }
                }
            } catch (e: ClassNotFoundException) {
                e.printStackTrace()
            } catch (ex: IOException) {
                ex.printStackTrace()
            }
        }


    }
}
/**
 * Accepts a JSON object or a JSON array. A bare number or quoted string fails both parses.
 */
fun String.isJSONValid(): Boolean {
    try {
        JSONObject(this)
    } catch (ex: JSONException) {
        // e.g. in case JSONArray is valid as well...
        try {
            JSONArray(this)
        } catch (ex1: JSONException) {
            return false
        }

    }

    return true
}

/**
 * Each non-synthetic field declared on the runtime class becomes a body keyed by the field name.
 * Fields without TYPE count as TEXT, other types are skipped, and superclass fields are not read.
 */
@Throws(IllegalAccessException::class)
fun Any.toRequest(): HashMap<String, RequestBody>{
    val map = HashMap<String,RequestBody>()

    val fields= this.javaClass.declaredFields
    if (fields!=null) {
        for ( field in fields) {
            if(field.isSynthetic())continue
            field.setAccessible(true)
            val type=field.getAnnotation( TYPE::class.java)
            var typeMut= PartType.TEXT
            if(type!=null){
                typeMut=type.priority
            }

            Log.oldLog("${field.name}","Type=${typeMut}=> ${field.get(this).toString()}=>${field.name}")
            if (typeMut== PartType.IMAGE) {
               // The field's string value is taken as a file path, and OkHttp reads the file only
               // when the body is written.
               val file= File(field.get(this).toString())
                val tmp: RequestBody = RequestBody.create(MediaType.parse(GsonHelper.IMAGE), file)
                map.put(field.name,tmp)
                Log.oldLog(field.name,"${file.absolutePath}")
            }else if (typeMut== PartType.TEXT ){
                val tmp: RequestBody = RequestBody.create(MediaType.parse(GsonHelper.MULTIPART_FORM_DATA), field.get(this).toString())
                map.put(field.name,tmp)
            }
        }
    }
    return map
}

fun Any.toRequestParts(): List<Part> {
    val arr=ArrayList<Part>()

    val fields= this.javaClass.declaredFields
    if (fields!=null) {
        for ( field in fields) {
            if(field.isSynthetic())continue
            field.setAccessible(true)
            val type=field.getAnnotation( TYPE::class.java)
            var typeMut= PartType.TEXT
            if(type!=null){
                typeMut=type.priority
            }

            Log.oldLog("${field.name}","Type=${typeMut}=> ${field.get(this).toString()}=>${field.name}")
            if (typeMut== PartType.IMAGE) {
                // Blank image paths are skipped here, while toRequest builds a body for any path.
                if(!field.get(this).toString().isBlank()) {
                    val file = File(field.get(this).toString())
                    val tmp: RequestBody = RequestBody.create(MediaType.parse("image/*"), file)

                    arr.add(Part.createFormData(field.name, file.name, tmp))
                    Log.oldLog(field.name, "${file.absolutePath}")
                }
            }else if (typeMut== PartType.TEXT ){

                // Text parts are plain form fields with no content type of their own.
                arr.add(Part.createFormData(field.name, field.get(this).toString()))
            }
        }
    }
    return arr
}
