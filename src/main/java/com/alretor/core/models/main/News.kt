/*
 * Carries a news message's id, title, date and text as nullable strings.
 */
package com.alretor.core.models.main

data class News (
    var MSG_ID: String? = "",
    var MSG_TITLE: String? = "",
    var MSG_DATE: String? = "",
    var MSG_TXT: String? = ""
)
