/*
 * Holds HTTP client and server error codes as constants and maps each one to a reason phrase. It
 * also includes 1992, which stands for a response that never arrived. getName rebuilds the whole
 * map on every call and returns null for any code not in it, such as 200 or 418.
 */
package com.alretor.core.api

object HttpStatusCodes {

//    400-417 Client Error
    val CODE_400 = 400
    val CODE_401 = 401
    val CODE_402 = 402
    val CODE_403 = 403
    val CODE_404 = 404
    val CODE_405 = 405
    val CODE_406 = 406
    val CODE_407 = 407
    val CODE_408 = 408
    val CODE_409 = 409
    val CODE_410 = 410
    val CODE_411 = 411
    val CODE_412 = 412
    val CODE_413 = 413
    val CODE_414 = 414
    val CODE_415 = 415
    val CODE_416 = 416
    val CODE_417 = 417

    //    500-505 Server Error
    val CODE_500 = 500
    val CODE_501 = 501
    val CODE_502 = 502
    val CODE_503 = 503
    val CODE_504 = 504
    val CODE_505 = 505

    //    No Response Code
    val CODE_1992 = 1992

    fun getCodesMap(): Map<Int, String> {
        val codes = HashMap<Int, String>()
        codes.put(CODE_400, "Bad Request")
        codes.put(CODE_401, "Unauthorized")
        codes.put(CODE_402, "Payment Required")
        codes.put(CODE_403, "Forbidden")
        codes.put(CODE_404, "Not Found")
        codes.put(CODE_405, "Method Not Allowed")
        codes.put(CODE_406, "Not Acceptable")
        codes.put(CODE_407, "Proxy Authentication Required")
        codes.put(CODE_408, "Request Timeout")
        codes.put(CODE_409, "Conflict")
        codes.put(CODE_410, "Gone")
        codes.put(CODE_411, "Length Required")
        codes.put(CODE_412, "Precondition Failed")
        codes.put(CODE_413, "Request Entity Too Large")
        codes.put(CODE_414, "Request-URI Too Long")
        codes.put(CODE_415, "Unsupported Media Type")
        codes.put(CODE_416, "Requested Range Not Satisfiable")
        codes.put(CODE_417, "Expectation Failed")

        codes.put(CODE_500, "Internal Server Error")
        codes.put(CODE_501, "Not Implemented")
        codes.put(CODE_502, "Bad Gateway")
        codes.put(CODE_503, "Service Unavailable")
        codes.put(CODE_504, "Gateway Timeout")

        // This second put replaces the Gateway Timeout text, so getName(504) returns "No Internet
        // Connection".
        codes.put(CODE_504, "No Internet Connection")


        codes.put(CODE_505, "HTTP Version Not Supported")

        // 1992 is the code CallitCode substitutes when Retrofit hands it no response object.
        codes.put(CODE_1992, "WTF No response Code")
        return codes
    }

    /**
     * Example: getName(404) gives "Not Found", and getName(302) gives null.
     */
    fun getName(code: Int): String? {
        return getCodesMap().get(code)
    }

}
