package com.alretor.core.models

object Const {
    val PRO_API_URL = "http://203.0.113.10/carecard/index.php/api/"

    val NEW = 1
    val Approved=2
    val Rejected=3
    val Deleted=4
    val InHold=5
}
