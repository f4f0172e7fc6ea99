/*
 * Marks a field's PartType for ToPart; unmarked fields count as TEXT.
 */
package com.alretor.core.api.interceptors

@Target(AnnotationTarget.FIELD)
annotation class TYPE(val priority: PartType=PartType.TEXT)
