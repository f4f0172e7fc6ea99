/*
 * How ToPart sends a field: file contents or plain text.
 */
package com.alretor.core.api.interceptors

enum class PartType
{
    IMAGE, TEXT,
}
