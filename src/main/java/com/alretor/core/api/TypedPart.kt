/*
 * Holds a key, a value and a type as plain strings.
 */
package com.alretor.core.api

data class TypedPart (val key: String, val value: String ,val type:String)
