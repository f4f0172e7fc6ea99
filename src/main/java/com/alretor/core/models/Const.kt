/*
 * Holds the API base URL, which the pro.api.url system property can override, and integer codes 1
 * to 5.
 */
package com.alretor.core.models

object Const {
    val PRO_API_URL = System.getProperty("pro.api.url", "http://203.0.113.10/carecard/index.php/api/")

    val NEW = 1
    val approved=2
    val rejected=3
    val deleted=4
    val inHold=5
}
