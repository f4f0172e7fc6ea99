package com.alretor.core.utils.extintions

import android.content.Context
import android.widget.TextView

/**
 * No lookup is done; the key itself is shown.
 */
fun TextView.translate(key: String) {
    text = key
}

fun Context.translate(key: String): String {
    return key // the key is returned unchanged
}
