/*
 * Wraps a Retrofit claims API in callback-style methods. Each method calls the shared static
 * service, enqueues the request, and on a 200 response passes the parsed body to a lambda from the
 * caller. The service is built lazily by the companion get, and every method starts from
 * mService?., so nothing happens while it is still null. The list fetchers and statment also pass
 * the same request to getCache with WebApi.cachPath and parse any body it supplies with Gson, so
 * their lambda is wired to both a cached and a network result. For non-200 responses the error
 * body is read and given to JSONObject, and what happens next differs per method: a 404 toast, a
 * false result, or nothing.
 */
package com.alretor.core.models.cliams

import android.content.Context
import android.widget.Toast
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.alretor.core.R
import com.alretor.core.api.GsonHelper
import com.alretor.core.api.HttpStatusCodes
import com.alretor.core.api.WebApi
import com.alretor.core.api.getCache
import com.alretor.core.api.toRequestParts
import com.alretor.core.models.Const
import com.alretor.core.utils.logger.Log
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

class CliamsModel {
    /**
     * Used for Toast messages and string resources shown from network callbacks.
     */
    val context: Context
    /**
     * Built from the app cache directory; for example, a cache dir of /x/cache gives
     * /x/cache/http/.
     */
    val cachePath: String

    constructor(context: Context) {
        this.context = context
        cachePath = context.cacheDir.path + "/http/"
    }

    companion object {
        /**
         * Shared by all instances and created once, so the Context that reaches get first is the
         * one WebApi.get receives.
         */
        var mService: Api? = null

        /**
         * The operator form lets callers write CliamsModel[context]. The service is built only on
         * the first call, while every call returns a new model holding the given context.
         */
        operator fun get(context: Context): CliamsModel {
            if (mService == null) {
                mService = WebApi.get<Api>(Const.PRO_API_URL, context)
            }
            return CliamsModel(context)
        }
    }


    /**
     * Keeps the Map<Any, Any> parameters free of Java wildcard types in the generated signatures,
     * which Retrofit rejects when it resolves parameter types.
     */
    @JvmSuppressWildcards
    interface Api {
        @POST("get_claims")
        fun get_claims(@Body map: Map<Any, Any>): Call<ArrayList<Cliam>>

        @POST("get_claims_count")
        fun get_claims_count(): Call<ArrayList<ClaimStatus>>

        @POST("rate_claim")
        fun rate_claim(@Body map: Map<Any, Any>): Call<ResponseBody>

        @POST("view_claim")
        fun view_claim(@Body map: Map<Any, Any>): Call<Cliam>

        /**
         * Sends parts the caller has already built as one multipart request, instead of a map
         * body.
         */
        @Multipart
        @POST("reply_to_claim")
        fun replyToClaim(@Part map: List<MultipartBody.Part>): Call<ResponseBody>

        @POST("updateplayerid")
        fun updateplayerid(@Body map: Map<Any, Any>): Call<ResponseBody>

        @POST("get_claims_by_status")
        fun get_claims_by_status(@Body map: Map<Any, Any>): Call<ArrayList<ClaimApproval>>

        @POST("get_insurers")
        fun getInsurers(): Call<ArrayList<Insurer>>

        @POST("statment")
        fun statment(@Body map: Map<Any, Any>): Call<StatmentRes>

        @POST("feedback")
        fun feedback(@Body map: Map<Any, Any>): Call<ClameMsg>

    }


    /**
     * Nulls and the default empty strings both become empty values, and interId fills both
     * national_id and national_no. For example, getClaims(null, "7") sends insured_id "",
     * national_id "7" and national_no "7". The map is built from alternating key and value
     * arguments.
     */
    fun getClaims(insuredId: String? = "", interId: String? = "", f: ((ArrayList<Cliam>) -> Unit)) {
        mService?.get_claims(GsonHelper.getJsonMap("insured_id", if (insuredId != null) insuredId else "",
                "national_id", if (interId != null) interId else "",
                "national_no", if (interId != null) interId else ""))?.also { call ->
            call.enqueue(object : Callback<ArrayList<Cliam>> {
                override fun onFailure(call: Call<ArrayList<Cliam>>, t: Throwable?) {
                    t?.printStackTrace()
                    // a failed call has no HTTP status, so it is reported as -1
                    if (-1 == HttpStatusCodes.CODE_404) {
                        Toast.makeText(context, context.getString(R.string.wrongNum), Toast.LENGTH_LONG).show()
                    }

                }

                // Retrofit on Android delivers these callbacks on the main thread, which the Toast
                // calls here depend on.
                override fun onResponse(call: Call<ArrayList<Cliam>>, response: Response<ArrayList<Cliam>>?) {
                    // A null response takes its code from HttpStatusCodes.CODE_1992 instead of a
                    // server status.
                    val code = response?.code() ?: HttpStatusCodes.CODE_1992
                    // Only exactly 200 counts as success, so a 201 or 204 takes the error branch.
                    if (code == 200) {
                        response?.body()?.let {
                            f(it)
                        } ?: run {
                            if (code == HttpStatusCodes.CODE_404) {
                                Toast.makeText(context, context.getString(R.string.wrongNum), Toast.LENGTH_LONG).show()
                            }
                        }
                    } else {
                        try {
                            // errorBody().string() consumes a body that can be read only once.
                            // JSONObject throws on null or non-JSON text, and both outcomes end in
                            // the same 404 check. For example, a 404 with an HTML page lands in
                            // the catch block and still shows wrongNum.
                            val json = response?.errorBody()?.string()
                            JSONObject(json)
                            if (code == HttpStatusCodes.CODE_404) {
                                Toast.makeText(context, context.getString(R.string.wrongNum), Toast.LENGTH_LONG).show()
                            }
                        } catch (e: Exception) {
                            if (code == HttpStatusCodes.CODE_404) {
                                Toast.makeText(context, context.getString(R.string.wrongNum), Toast.LENGTH_LONG).show()
                            }
                        }
                    }
                }

            })
            // The same request goes to getCache, and any cached body it yields is parsed with a
            // TypeToken, which keeps the element type that erasure would drop. Gson builds an
            // ArrayList for a List type, which matches f's parameter.
            call.request()?.let {
                getCache(it, WebApi.cachPath) { body ->
                    val listType = object : TypeToken<List<Cliam>>() {
                    }.type

                    f(Gson().fromJson(body, listType))
                }
            }
        }
    }

    /**
     * The request has no body. On the network path only a 200 with a non-null body reaches f, and
     * transport failures and other statuses end without calling it.
     */
    fun getClaimStatus(f: ((ArrayList<ClaimStatus>) -> Unit)) {
        mService?.get_claims_count()?.also { call ->
            call.enqueue(object : Callback<ArrayList<ClaimStatus>> {
                override fun onFailure(call: Call<ArrayList<ClaimStatus>>, t: Throwable?) {
                    t?.printStackTrace()
                }

                override fun onResponse(call: Call<ArrayList<ClaimStatus>>, response: Response<ArrayList<ClaimStatus>>?) {
                    val code = response?.code() ?: HttpStatusCodes.CODE_1992
                    if (code == 200) {
                        response?.body()?.let {
                            f(it)
                        }
                    } else {
                        // The parsed error JSON is not used, so any non-200 status is dropped
                        // silently.
                        try {
                            val json = response?.errorBody()?.string()
                            JSONObject(json)
                        } catch (e: Exception) {
                        }
                    }
                }

            })
            call.request()?.let {
                getCache(it, WebApi.cachPath) { body ->
                    val listType = object : TypeToken<List<ClaimStatus>>() {
                    }.type

                    f(Gson().fromJson(body, listType))
                }
            }
        }
    }

    /**
     * approval_id is sent as the decimal text of id, so 42 becomes "42". No cache lookup is made
     * here, so f is fed only from the network.
     */
    fun getClaim(id: Int, f: ((Cliam) -> Unit)) {
        mService?.view_claim(GsonHelper.getJsonMap("approval_id", id.toString()))?.also { call ->
            call.enqueue(object : Callback<Cliam> {
                override fun onFailure(call: Call<Cliam>, t: Throwable?) {
                    t?.printStackTrace()
                }

                override fun onResponse(call: Call<Cliam>, response: Response<Cliam>?) {
                    val code = response?.code() ?: HttpStatusCodes.CODE_1992
                    if (code == 200) {
                        response?.body()?.let {
                            f(it)
                        }
                    } else {
                        try {
                            val json = response?.errorBody()?.string()
                            JSONObject(json)
                        } catch (e: Exception) {
                        }
                    }
                }

            })
            call.request()
        }
    }

    /**
     * Reports one Boolean per network outcome: true only for a 200, and false for a transport
     * failure or any other status, whether or not the error body is JSON. For example, a 500 gives
     * f(false).
     */
    fun rateClaim(id: Int, rate: String, notes: String, f: ((Boolean) -> Unit)) {
        mService?.rate_claim(GsonHelper.getJsonMap("approval_id", id.toString(),
                "rate", rate, "notes", notes))?.also { call ->
            call.enqueue(object : Callback<ResponseBody> {
                override fun onFailure(call: Call<ResponseBody>, t: Throwable?) {
                    t?.printStackTrace()
                    f(false)
                }

                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>?) {
                    val code = response?.code() ?: HttpStatusCodes.CODE_1992
                    if (code == 200) {
                        f(true)
                    } else {
                        try {
                            val json = response?.errorBody()?.string()
                            JSONObject(json)
                            f(false)
                        } catch (e: Exception) {
                            f(false)
                        }
                    }
                }

            })
            call.request()
        }
    }

    /**
     * The parts come from the ReplayCliame through toRequestParts and go out as one multipart
     * request, and f gets true only on a 200.
     */
    fun replayCliame(replayCliame: ReplayCliame, f: ((Boolean) -> Unit)) {
        mService?.replyToClaim(replayCliame.toRequestParts())?.also { call ->
            call.enqueue(object : Callback<ResponseBody> {
                override fun onFailure(call: Call<ResponseBody>, t: Throwable?) {
                    t?.printStackTrace()
                    f(false)
                    Log.e(null)
                }

                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>?) {
                    val code = response?.code() ?: HttpStatusCodes.CODE_1992
                    if (code == 200) {
                        // f runs before the body is read for logging; string() consumes that body,
                        // so it cannot be read a second time.
                        f(true)
                        Log.e(response?.body()?.string())
                    } else {
                        try {
                            val json = response?.errorBody()?.string()
                            JSONObject(json)
                            f(false)
                            Log.e(response?.body()?.string())
                        } catch (e: Exception) {
                            f(false)
                            Log.e(response?.body()?.string())
                        }
                    }
                }

            })
            call.request()
        }
    }


    /**
     * Sends the player id as player_id and reports nothing back, so callers get no signal of
     * success or failure.
     */
    fun updateplayerid(id: String) {
        mService?.updateplayerid(GsonHelper.getJsonMap("player_id", id))?.also { call ->
            call.enqueue(object : Callback<ResponseBody> {
                override fun onFailure(call: Call<ResponseBody>, t: Throwable?) {
                    t?.printStackTrace()
                }

                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>?) {
                    val code = response?.code() ?: HttpStatusCodes.CODE_1992
                    if (code == 200) {
                        response?.body()?.let {
                        }
                    } else {
                        try {
                            val json = response?.errorBody()?.string()
                            JSONObject(json)
                            response?.body()?.let {
                            }
                        } catch (e: Exception) {
                            response?.body()?.let {
                            }
                        }
                    }
                }

            })
            call.request()
        }
    }

    /**
     * A null id still sends a value, because Kotlin's toString on null yields the text "null". So
     * status_id becomes "null" for null and "3" for 3.
     */
    fun getClaimByStatus(id: Int?, f: ((ArrayList<ClaimApproval>) -> Unit)) {
        mService?.get_claims_by_status(GsonHelper.getJsonMap("status_id", id.toString()))?.also { call ->
            call.enqueue(object : Callback<ArrayList<ClaimApproval>> {
                override fun onFailure(call: Call<ArrayList<ClaimApproval>>, t: Throwable?) {
                    t?.printStackTrace()
                }

                override fun onResponse(call: Call<ArrayList<ClaimApproval>>, response: Response<ArrayList<ClaimApproval>>?) {
                    val code = response?.code() ?: HttpStatusCodes.CODE_1992
                    if (code == 200) {
                        response?.body()?.let {
                            f(it)
                        }
                    } else {
                        try {
                            val json = response?.errorBody()?.string()
                            JSONObject(json)
                        } catch (e: Exception) {
                        }
                    }
                }

            })
            // Cached bodies are parsed as a List<ClaimApproval> through a TypeToken and passed to
            // the same f as the network result.
            call.request()?.let {
                getCache(it, WebApi.cachPath) { body ->
                    val listType = object : TypeToken<List<ClaimApproval>>() {
                    }.type

                    f(Gson().fromJson(body, listType))
                }
            }
        }
    }


    /**
     * The request has no body. Successful network results and any cached body both reach f, and
     * errors end without calling it.
     */
    fun getInsurers(f: ((ArrayList<Insurer>) -> Unit)) {
        mService?.getInsurers()?.also { call ->
            call.enqueue(object : Callback<ArrayList<Insurer>> {
                override fun onFailure(call: Call<ArrayList<Insurer>>, t: Throwable?) {
                    t?.printStackTrace()
                }

                override fun onResponse(call: Call<ArrayList<Insurer>>, response: Response<ArrayList<Insurer>>?) {
                    val code = response?.code() ?: HttpStatusCodes.CODE_1992
                    if (code == 200) {
                        response?.body()?.let {
                            f(it)
                        }
                    } else {
                        try {
                            val json = response?.errorBody()?.string()
                            JSONObject(json)
                        } catch (e: Exception) {
                        }

                    }
                }

            })
            call.request()?.let {
                getCache(it, WebApi.cachPath) { body ->
                    val listType = object : TypeToken<List<Insurer>>() {
                    }.type
                    f(Gson().fromJson(body, listType))
                }
            }
        }
    }

    /**
     * A null id is sent for insurer as the text "null", since toString on a nullable value gives
     * that.
     */
    fun statment(id: String?, f: ((StatmentRes) -> Unit)) {
        mService?.statment(GsonHelper.getJsonMap("insurer", id.toString()))?.also { call ->
            call.enqueue(object : Callback<StatmentRes> {
                override fun onFailure(call: Call<StatmentRes>, t: Throwable?) {
                    t?.printStackTrace()
                }

                override fun onResponse(call: Call<StatmentRes>, response: Response<StatmentRes>?) {
                    val code = response?.code() ?: HttpStatusCodes.CODE_1992
                    if (code == 200) {
                        response?.body()?.let {
                            f(it)
                        }
                    } else {
                        try {
                            val json = response?.errorBody()?.string()
                            JSONObject(json)
                        } catch (e: Exception) {
                        }

                    }
                }

            })
            call.request()?.let {
                // StatmentRes is not generic, so its class is enough for Gson and no TypeToken is
                // needed.
                getCache(it, WebApi.cachPath) { body ->
                    f(Gson().fromJson(body, StatmentRes::class.java))
                }
            }
        }
    }

    /**
     * The server's message is shown as a toast and then function runs, but only when the parsed
     * body and its message object are both non-null. If the inner message text is null, the toast
     * shows an empty string.
     */
    fun feedBack(
        name: String, number: String, email: String, note: String, function: (() -> Unit)
    ) {
        mService?.feedback(GsonHelper.getJsonMap("name", name, "number", number, "email", email, "note", note))?.also { call ->
            call.enqueue(object : Callback<ClameMsg> {
                override fun onFailure(call: Call<ClameMsg>, t: Throwable?) {
                    t?.printStackTrace()
                }

                override fun onResponse(call: Call<ClameMsg>, response: Response<ClameMsg>?) {
                    // A transport failure only prints the stack trace, so function never runs in
                    // that case.
                    val code = response?.code() ?: HttpStatusCodes.CODE_1992
                    if (code == 200) {
                        response?.body()?.message?.let {
                            Toast.makeText(context, it.message ?: "", Toast.LENGTH_LONG).show()
                            function()
                        }
                    } else {
                        try {
                            val json = response?.errorBody()?.string()
                            JSONObject(json)
                            response?.body()?.message?.let {
                                Toast.makeText(context, it.message ?: "", Toast.LENGTH_LONG).show()
                                function()
                            }
                        } catch (e: Exception) {
                            response?.body()?.message?.let {
                                Toast.makeText(context, it.message ?: "", Toast.LENGTH_LONG).show()
                                function()
                            }
                        }
                    }
                }

            })
            call.request()
        }
    }


}
