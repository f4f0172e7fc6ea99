/*
 * Holds user fields defaulting to zero or empty strings; extends SweetSQLite and passes itself to
 * setSubclassInstance at construction.
 */
package com.alretor.core.models.user

import com.alretor.core.database.SweetSQLite

data class User(
        var USER_ID: Int = 0,
        var USER_TYPE_ID: Int = 0,
        var INSURED_ID: String? = "",
        var USER_NAME: String? = "",
        var BP_ID: String? = ""
) : SweetSQLite() {
    init {
        this.setSubclassInstance(this)
    }}
