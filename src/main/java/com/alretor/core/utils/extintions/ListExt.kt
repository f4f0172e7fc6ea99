/*
 * Chunks a list, copies it into an ArrayList, or refills an ArrayList with an optional leading
 * header.
 */
package com.alretor.core.utils.extintions

import java.util.ArrayList

fun <T> List<T>.split(partitionSize: Int): List<List<T>> {
    // An empty list returns before partitionSize is checked, so even 0 is accepted there.
    if (isEmpty()) {
        return emptyList()
    }
    if (partitionSize < 1) {
        throw IllegalArgumentException("partitionSize must be positive")
    }
    val result: ArrayList<List<T>> = ArrayList()
    var currentPartition = ArrayList<T>(partitionSize)
    for (element in this) {
        // A chunk closes only when the next element arrives: 5 elements with size 2 give [2,2,1],
        // and the last chunk is never empty.
        if (currentPartition.size == partitionSize) {
            result.add(currentPartition)
            currentPartition = ArrayList()
        }
        currentPartition.add(element)
    }
    result.add(currentPartition)
    return result
}

fun <T> List<T>.toArray() = ArrayList<T>().apply {addAll(this@toArray)}

fun <T> ArrayList<T>.set(arr: ArrayList<T>, header: T? = null) {
    clear()
    if (header != null) {
        add(header)
    }
    addAll(arr)
}
