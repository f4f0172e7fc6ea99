/*
 * Stores response bodies on disk and serves them when the device is offline, as an OkHttp
 * interceptor. When Utils.isInternetAvailable is false, intercept shows a toast and answers with
 * getCacheResponse without going to the network. Otherwise it proceeds and copies the body as
 * UTF-8 text. When caching is on and the response succeeded, it writes that text on a new thread
 * to a file under the app cache directory named by getCacheKey. getCacheString reads the file back
 * with Java serialization, so writer and reader must keep the same format.
 */
package com.alretor.core.api.interceptors

import android.content.Context
import android.widget.Toast
import com.alretor.core.R
import com.alretor.core.api.HttpStatusCodes
import com.alretor.core.utils.Utils
import com.alretor.core.utils.logger.Log
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.nio.charset.Charset
import java.security.NoSuchAlgorithmException
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer
import okio.ByteString
import org.jetbrains.anko.runOnUiThread

class CacheInterceptor(val mContext: Context, val isCacheEnabled: Boolean) : Interceptor
{

    // Cache files live directly in this folder, one per key; the path ends with a slash so keys
    // can be appended to it.
    val mCachPath: String = mContext.cacheDir.path + "/http/"

    companion object
    {
        fun get(context: Context): CacheInterceptor
        {
            // Enables writing to the cache; offline reads happen either way.
            return CacheInterceptor(context, true)
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response
    {
        val mRequest: Request = chain.request()
        Utils.checkAppFolder(mCachPath)
        if (!Utils.isInternetAvailable())
        {
            val mCacheResponse = getCacheResponse(mRequest)
            mContext.runOnUiThread {
                Toast.makeText(mContext, R.string.noInternet, Toast.LENGTH_SHORT).show()
            }
            // getCacheResponse never returns null, so offline requests never reach chain.proceed:
            // a missing entry becomes the built 502 response.
            if (mCacheResponse != null)
            {
                return mCacheResponse
            }
        }
        val mResponse = chain.proceed(mRequest)
        // A body of unknown length reports -1, which also passes this check; only a length of
        // exactly 0 skips reading.
        if ((mResponse?.body()?.contentLength() ?: 0L) != 0L)
        {
            Log.log("")
            val source = mResponse?.body()?.source()
            source?.request(Long.MAX_VALUE)
            // request buffers the whole body and the clone reads a copy, so the caller can still
            // read the original body afterward.
            val mresult = source?.buffer()?.clone()?.readString(Charset.forName("UTF-8"))

            // Only successful bodies are cached: getCache hands a cached body to the caller as data.
            if (isCacheEnabled && mResponse.isSuccessful)
            {
                if (mresult?.isNotEmpty()!!)
                {
                    val mFileKey = getCacheKey(mRequest)
                    // The disk write runs on its own thread so the response is returned without
                    // waiting; a later write for the same key replaces the file.
                    object : Thread()
                    {
                        override fun run()
                        {
                            super.run()
                            try
                            {
                                val oos = ObjectOutputStream(java.io.FileOutputStream(java.io.File(mCachPath + mFileKey)))
                                oos.use { it.writeObject(mresult) }
                            }
                            catch (e: IOException)
                            {
                                e.printStackTrace()
                            }
                            Log.e("writeToCache", mCachPath + mFileKey)
                            Log.e(mresult)
                        }
                    }.start()
                }
            }
        }
        return mResponse
    }

    fun getCacheResponse(mRequest: Request): Response
    {
        val mCacheresult: String? = getCacheString(mRequest)
        Log.e("ReadedFromCache", getCacheKey(mRequest) + mCacheresult)

        // An empty cached string is treated like a missing one.
        return if (mCacheresult.isNullOrEmpty())
        {
            Response.Builder()
                    .body(ResponseBody.create(MediaType.parse("application/json"), ""))
                    .request(mRequest)
                    .protocol(Protocol.HTTP_1_1)
                    .code(HttpStatusCodes.CODE_502)
                    .message(HttpStatusCodes.getName(HttpStatusCodes.CODE_502))
                    .build()
        }
        else
        {
            Response.Builder()
                    .body(ResponseBody.create(MediaType.parse("application/json"), mCacheresult))
                    .request(mRequest)
                    .protocol(Protocol.HTTP_1_1)
                    .code(200)
                    .message("ok")
                    .build()
        }

    }

    fun getCacheString(mRequest: Request): String?
    {
        val file = File(mCachPath + getCacheKey(mRequest))
        Log.e("getCacheString", file)

        return if (file.exists())
        {
            try
            {
                // The file holds one serialized String, the form writeObject stored.
                FileInputStream(file).use { ObjectInputStream(it).readObject() as String }
            }
            catch (e: Exception)
            {
                // A partly written or damaged file counts as no cache entry.
                e.printStackTrace()
                null
            }
        }
        else
        {
            null
        }
    }

    // Key is built from the URL's letters, the URL's MD5 and a SHA-1 of the request body
    private fun getCacheKey(mRequest: Request): String
    {
        val mURL = ByteString.encodeUtf8(mRequest.url().toString()).md5().hex()
        val mbuffer = Buffer()
        mRequest.body()?.writeTo(mbuffer)

        // A body that LoggingInterceptor.isPlaintext rejects is keyed as an empty string.
        var mRequestBodyAsString = if (LoggingInterceptor.isPlaintext(mbuffer))
        {
            mbuffer.readString(Charset.forName("UTF-8"))
        }
        else
        {
            ""
        }

        try
        {
            mRequestBodyAsString = "" + Utils.makeSHA1Hash(mRequestBodyAsString)
        }
        catch (e: NoSuchAlgorithmException)
        {
            e.printStackTrace()
            mRequestBodyAsString = ""
        }

        return mRequest.url().toString().replace("[^a-zA-Z]+".toRegex(), "") + mURL + mRequestBodyAsString
    }
}
