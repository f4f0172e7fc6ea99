/*
 * Wraps user-related REST endpoints: the companion get builds one shared Retrofit Api and returns
 * UserModel instances that enqueue calls on it. Login and sign-up store the returned session in
 * UserManager and save the user before passing the response to the caller. The other methods fetch
 * or update favorites and notifications and pass results through lambdas. Every call is enqueued
 * asynchronously, so results arrive later. Instances must come from get, because every method
 * skips its request while the shared service is null.
 */
package com.alretor.core.models.user

import android.content.Context
import android.widget.Toast
import com.alretor.core.R
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.alretor.core.api.GsonHelper
import com.alretor.core.api.HttpStatusCodes
import com.alretor.core.api.WebApi
import com.alretor.core.api.getCache
import com.alretor.core.managers.UserManager
import com.alretor.core.models.Const
import com.alretor.core.models.medicalNet.Provider
import com.alretor.core.ui.dialogs.progress.ProgressD
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

class UserModel(val context: Context) {

    /**
     * Path of an http folder inside the app's cache directory, built per instance from context.
     */
    val cachePath = context.cacheDir.path + "/http/"

    /**
     * Sends the credentials and calls f with the response on full success. f gets null on
     * transport failure, on a non-200 status, or on a server message code other than 200, and each
     * of these also shows a toast.
     */
    fun login(req: LoginReq, f: (LoginRes?) -> Unit) {
        mService?.login(req)?.apply {
            enqueue(object : Callback<LoginRes> {
                override fun onFailure(call: Call<LoginRes>?, t: Throwable?) {
                    t?.printStackTrace()
                    f(null)
                    Toast.makeText(context, R.string.somthingWrong, Toast.LENGTH_LONG).show()
                }

                override fun onResponse(call: Call<LoginRes>?, response: Response<LoginRes>?) {
                    // Without a response object, the fallback code from HttpStatusCodes is used
                    // instead of a real status.
                    val code = response?.code() ?: HttpStatusCodes.CODE_1992
                    when (code) {
                        200 -> {
                            response?.body()?.let {
                                // HTTP 200 alone is not success: the body's own message.code must
                                // also be 200. If the body itself is null, nothing further happens
                                // and f is never called.
                                if (it.message?.code == 200) {
                                    UserManager.get( context).isLogin = true
                                    // The provider flag is only ever set to true here. A type id
                                    // other than 2 leaves the stored value as it was.
                                    if (it.user?.USER_TYPE_ID == 2)
                                        UserManager.get( context).isServiceProvider = true
                                    // Missing fields overwrite the stored values with 0 or an
                                    // empty string. All fields are written before f runs, so the
                                    // callback already sees the new session.
                                    UserManager.get( context).userId = it.user?.USER_ID ?: 0
                                    UserManager.get( context).token = it?.token ?: ""
                                    UserManager.get( context).userName = it?.user?.USER_NAME ?: ""
                                    it.user?.save()
                                    f(it)
                                }
                                else {
                                    f(null)
                                    // Shows the server's own message text, or an empty toast when
                                    // there is none.
                                    Toast.makeText(context, it?.message?.message ?: "", Toast.LENGTH_LONG).show()
                                }
                            }
                        }
                        else -> {
                            // A non-200 status, like a transport failure, reaches f as null,
                            // followed by a toast.
                            try {
                                val errorStr = response?.errorBody()?.string()
                                // the error body is only parsed, not reported
                                JSONObject(errorStr)
                            } catch (e: Exception) {
                            }
                            f(null)
                            Toast.makeText(context, R.string.somthingWrong, Toast.LENGTH_LONG).show()
                        }
                    }
                }

            })
            request()
        }
    }

    /**
     * Same flow and session storage as login, but f is called only on success. Every failure path
     * instead shows a toast and hides the ProgressD dialog, so on success closing that dialog is
     * left to f.
     */
    fun signUp(req: SignReq, f: (LoginRes) -> Unit) {
        mService?.signup(req)?.apply {
            enqueue(object : Callback<LoginRes> {
                override fun onFailure(call: Call<LoginRes>?, t: Throwable?) {
                    t?.printStackTrace()
                    Toast.makeText(context, R.string.somthingWrong, Toast.LENGTH_LONG).show()
                    ProgressD.hidePD()
                }

                override fun onResponse(call: Call<LoginRes>?, response: Response<LoginRes>?) {
                    val code = response?.code() ?: HttpStatusCodes.CODE_1992

                    when (code) {
                        200 -> {
                            // A 200 with a null body neither calls f nor hides the dialog.
                            response?.body()?.let {
                                if (it.message?.code == 200) {
                                    UserManager.get( context).isLogin = true
                                    if (it.user?.USER_TYPE_ID == 2)
                                        UserManager.get( context).isServiceProvider = true
                                    UserManager.get( context).userId = it.user?.USER_ID ?: 0
                                    UserManager.get( context).token = it?.token ?: ""
                                    UserManager.get( context).userName = it?.user?.USER_NAME ?: ""
                                    it.user?.save()
                                    f(it)
                                }
                                else {
                                    Toast.makeText(context, it?.message?.message ?: "", Toast.LENGTH_LONG).show()
                                    ProgressD.hidePD()
                                }
                            }
                        }
                        else -> {
                            try {
                                val errorStr = response?.errorBody()?.string()
                                // the error body is only parsed, not reported
                                JSONObject(errorStr)
                            } catch (e: Exception) {
                            }
                            // Reported like a rejected sign-up.
                            Toast.makeText(context, R.string.somthingWrong, Toast.LENGTH_LONG).show()
                            ProgressD.hidePD()
                        }
                    }
                }

            })
            request()
        }
    }

    /**
     * Fetches the favorite providers. f runs only with a list, and never on transport failure or
     * an error status.
     */
    fun getFavorite(f: (ArrayList<Provider>) -> Unit) {
        mService?.get_favorite()?.apply {
            enqueue(object : Callback<ArrayList<Provider>> {
                override fun onFailure(call: Call<ArrayList<Provider>>?, t: Throwable?) {
                    t?.printStackTrace()
                }

                override fun onResponse(call: Call<ArrayList<Provider>>?, response: Response<ArrayList<Provider>>?) {
                    val code = response?.code() ?: HttpStatusCodes.CODE_1992
                    when (code) {
                        200 -> {
                            response?.body()?.let {
                                f(it)
                            }
                        }
                        else -> {
                            try {
                                val errorStr = response?.errorBody()?.string()
                                // the error body is only parsed, not reported
                                JSONObject(errorStr)
                            } catch (e: Exception) {
                            }
                        }
                    }
                }

            })

            // deliver the cached response, if any, before the network answers
            getCache(request(), WebApi.cachPath) { json ->
                val providers: ArrayList<Provider> = Gson().fromJson(json, object : TypeToken<List<Provider>>() {}.type)
                // If getCache supplies cached JSON, f can run twice: once here with the cached
                // list, and again when the network response arrives with status 200.
                f(providers)
            }
        }
    }

    /**
     * Sends the provider id as a string. f gets true only for status 200, and false for transport
     * failure and for any other status, whether or not the error body parses as JSON. Example: a
     * 404 with a plain-text body makes JSONObject throw, and the catch reports false.
     */
    fun setFavorite(id: Int, f: (Boolean) -> Unit) {
        mService?.favorite(GsonHelper.getJsonMap("id", id.toString()))?.apply {
            enqueue(object : Callback<ResponseBody> {
                override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
                    t?.printStackTrace()
                    f(false)
                }

                override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
                    val code = response?.code() ?: HttpStatusCodes.CODE_1992
                    when (code) {
                        200 -> {
                            f(true)
                        }
                        else -> {
                            try {
                                val errorStr = response?.errorBody()?.string()
                                JSONObject(errorStr)
                                f(false)
                            } catch (e: Exception) {
                                f(false)
                            }
                        }
                    }
                }

            })
            request()
        }
    }

    /**
     * Passes the count from Count.COUNT to f, falling back to 0. For non-200 statuses Retrofit
     * leaves body() null, so both the try and catch paths hand f a 0.
     */
    fun HasNotification(f: (Int) -> Unit) {
        mService?.has_notifications()?.apply {
            enqueue(object : Callback<Count> {
                override fun onFailure(call: Call<Count>?, t: Throwable?) {
                    t?.printStackTrace()
                    f(0)
                }

                override fun onResponse(call: Call<Count>?, response: Response<Count>?) {
                    val code = response?.code() ?: HttpStatusCodes.CODE_1992
                    when (code) {
                        200 -> {
                            f(response?.body()?.COUNT ?: 0)
                        }
                        else -> {
                            try {
                                val errorStr = response?.errorBody()?.string()
                                JSONObject(errorStr)
                                f(response?.body()?.COUNT ?: 0)
                            } catch (e: Exception) {
                                f(response?.body()?.COUNT ?: 0)
                            }
                        }
                    }
                }

            })
            request()
        }
    }

    /**
     * Works like getFavorite without the cache step: f runs only for a 200 response that has a
     * body.
     */
    fun getNotifications(f: (ArrayList<Notific>) -> Unit) {
        mService?.get_notifications()?.apply {
            enqueue(object : Callback<ArrayList<Notific>> {
                override fun onFailure(call: Call<ArrayList<Notific>>?, t: Throwable?) {
                    t?.printStackTrace()
                }

                override fun onResponse(call: Call<ArrayList<Notific>>?, response: Response<ArrayList<Notific>>?) {
                    val code = response?.code() ?: HttpStatusCodes.CODE_1992
                    when (code) {
                        200 -> {
                            response?.body()?.let {
                                f(it)
                            }
                        }
                        else -> {
                            try {
                                val errorStr = response?.errorBody()?.string()
                                // the error body is only parsed, not reported
                                JSONObject(errorStr)
                            } catch (e: Exception) {
                            }
                        }
                    }
                }

            })
            request()
        }
    }

    /**
     * Marks a notification as read. There is no callback, so the caller never learns the outcome.
     */
    fun readNotifc(notificationId: String?) {
        // If notificationId is null, toString() yields the text "null", and that text is what
        // gets sent.
        mService?.read_notification(GsonHelper.getJsonMap("notification_id", notificationId.toString()))?.apply {
            enqueue(object : Callback<ResponseBody> {
                override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
                    t?.printStackTrace()
                }

                override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
                    val code = response?.code() ?: HttpStatusCodes.CODE_1992
                    when (code) {
                        200 -> {
                        }
                        else -> {
                            try {
                                val errorStr = response?.errorBody()?.string()
                                // the error body is only parsed, not reported
                                JSONObject(errorStr)
                            } catch (e: Exception) {
                            }
                        }
                    }
                }

            })
            request()
        }
    }

    companion object {
        /**
         * Shared by all instances and created only once, with the context from the first get call.
         * While it is null, every request method skips its call and never invokes its callback.
         */
        var mService: Api? = null
        operator fun get(context: Context): UserModel {
            if (mService == null) {
                mService = WebApi.get<Api>(Const.PRO_API_URL, context)
            }
            // Returns a new UserModel on every call, bound to the caller's context for toasts and
            // UserManager access, while the service stays shared.
            return UserModel(context)
        }
    }

    /**
     * Keeps Kotlin from emitting wildcard types in the Java signatures of these methods, so
     * Retrofit sees the Map<Any, Any> bodies as declared.
     */
    @JvmSuppressWildcards
    interface Api {
        /**
         * These paths are relative to Const.PRO_API_URL, the base URL passed to WebApi.get.
         */
        @POST("login")
        fun login(@Body login: LoginReq): Call<LoginRes>

        @POST("signup")
        fun signup(@Body login: SignReq): Call<LoginRes>

        @GET("get_favorite")
        fun get_favorite(): Call<ArrayList<Provider>>

        /**
         * The map built by GsonHelper.getJsonMap is serialized as the request body.
         */
        @POST("favorite")
        fun favorite(@Body map: Map<Any, Any>): Call<ResponseBody>

        @GET("has_notifications")
        fun has_notifications(): Call<Count>

        @GET("get_notifications")
        fun get_notifications(): Call<ArrayList<Notific>>

        @POST("read_notification")
        fun read_notification(@Body map: Map<Any, Any>): Call<ResponseBody>
    }
}
