/*
 * Routes each Retrofit response to one of two outcomes. A successful response reaches the
 * subclass's onSuccess with its possibly null body. Every other response ends in onFailure with a
 * Throwable whose message is HttpStatusCodes.getName of the status code. The listed error codes go
 * to onFailure either directly or through onUnauthorized and onNotFound, which only forward there.
 * Transport errors from Retrofit arrive at onFailure directly, so a subclass that overrides
 * onFailure sees both kinds.
 */
package com.alretor.core.api

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Every status code missing from this when ends up in onSuccess if it is a success, and in
 * onFailure otherwise.
 */
abstract class RetrofitCallBack<T>: Callback<T>
{
    /**
     * Retrofit calls this for network or conversion errors, and onResponse reuses it for HTTP
     * errors. The default only prints the stack trace, and subclasses can still override it
     * because override members are open in Kotlin.
     */
    override fun onFailure(call: Call<T>, t: Throwable)
    {
        t.printStackTrace()
    }

    override fun onResponse(call: Call<T>, response: Response<T>)
    {
        // Built for every response, successful or not, before the branch is chosen; only the
        // failure paths use it.
        val t = Throwable(HttpStatusCodes.getName(response.code()))
        when (response.code())
        {
            HttpStatusCodes.CODE_400 ->
            {
                onFailure(call, t)
            }
            HttpStatusCodes.CODE_401 ->
            {
                onUnauthorized(call,response)
            }
            HttpStatusCodes.CODE_402 ->
            {
                onFailure(call, t)
            }
            HttpStatusCodes.CODE_403 ->
            {
                onFailure(call, t)
            }
            HttpStatusCodes.CODE_404 ->
            {
                // Both 404 and 409 go to onNotFound, which passes them on to onFailure.
                onNotFound(call,response)
            }
            HttpStatusCodes.CODE_405 ->
            {
                onFailure(call, t)
            }
            HttpStatusCodes.CODE_406 ->
            {
                onFailure(call, t)
            }
            HttpStatusCodes.CODE_407 ->
            {
                onFailure(call, t)
            }
            HttpStatusCodes.CODE_408 ->
            {
                onFailure(call, t)
            }
            HttpStatusCodes.CODE_409 ->
            {
                onNotFound(call,response)
            }
            HttpStatusCodes.CODE_410 ->
            {
                onFailure(call, t)
            }
            HttpStatusCodes.CODE_411 ->
            {
                onFailure(call, t)
            }
            HttpStatusCodes.CODE_412 ->
            {
                onFailure(call, t)
            }
            HttpStatusCodes.CODE_413 ->
            {
                onFailure(call, t)
            }
            HttpStatusCodes.CODE_414 ->
            {
                onFailure(call, t)
            }
            HttpStatusCodes.CODE_415 ->
            {
                onFailure(call, t)
            }
            HttpStatusCodes.CODE_416 ->
            {
                onFailure(call, t)
            }
            HttpStatusCodes.CODE_417 ->
            {
                onFailure(call, t)
            }
            HttpStatusCodes.CODE_500 ->
            {
                onFailure(call, t)
            }
            HttpStatusCodes.CODE_501 ->
            {
                onFailure(call, t)
            }
            HttpStatusCodes.CODE_502 ->
            {
                onFailure(call, t)
            }
            HttpStatusCodes.CODE_503 ->
            {
                onFailure(call, t)
            }
            HttpStatusCodes.CODE_504 ->
            {
                onFailure(call, t)
            }
            HttpStatusCodes.CODE_505 ->
            {
                onFailure(call, t)
            }
            else ->
            {
                // Retrofit gives a null body for 204 or 205, so onSuccess must accept null.
                if (response.isSuccessful) onSuccess(call,response.body()) else onFailure(call, t)
            }
        }
    }

    /**
     * Called only from the else branch when response.isSuccessful holds. The argument is the
     * already converted body, not the Response, so headers and the status code are not passed
     * along.
     */
    abstract fun onSuccess(call: Call<T>, response: T?)

    /**
     * This is not open, so subclasses cannot override it. A 401 is passed on to onFailure.
     */
    fun onUnauthorized(call: Call<T>, response: Response<T>){
        // The Throwable is rebuilt here from the same code, so it carries the same message as the
        // one made in onResponse.
        onFailure(call, Throwable(HttpStatusCodes.getName(response.code())))
    }

    /**
     * This is not open, so 404 and 409 responses are passed on to onFailure.
     */
    fun onNotFound(call: Call<T>, response: Response<T>){
        onFailure(call, Throwable(HttpStatusCodes.getName(response.code())))
    }

}
