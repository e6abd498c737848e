/*
 * Encodes nullable and boolean values into a Parcel, using the constants below as markers. In the
 * int and long forms, -1 stands for null, and 1 and 0 stand for true and false. A fixed string
 * stands for a null string or serializable. Each read must be called in the same order and in the
 * same form as its matching write, because a Parcel is read back in sequence.
 */
package com.dorbeno.app.extension

import android.os.Parcel

import java.io.Serializable

const val NULL_BOOLEAN: Int = -1
const val BOOLEAN_TRUE_VAL = 1
const val BOOLEAN_FALSE_VAL = 0
const val NULL_INTEGER: Int = -1
const val NULL_LONG: Long = -1L
const val NULL_STRING: String = "DEFAULT_NULL_VALUE"

fun Parcel.readBoolean(): Boolean {
    // Any int other than 1 reads as false, including the null marker -1.
    return readInt() == BOOLEAN_TRUE_VAL
}

fun Parcel.writeBoolean(value: Boolean) {
    writeInt(if (value) BOOLEAN_TRUE_VAL else BOOLEAN_FALSE_VAL)
}

fun Parcel.readNullableBoolean(): Boolean? {
    return when (readInt()) {
        NULL_BOOLEAN -> null
        BOOLEAN_TRUE_VAL -> true
        else -> false
    }
}

fun Parcel.writeNullableBoolean(value: Boolean?) {
    writeInt(
        when (value) {
            null -> NULL_BOOLEAN
            true -> BOOLEAN_TRUE_VAL
            else -> BOOLEAN_FALSE_VAL
        }
    )
}

fun Parcel.writeNullableLong(value: Long?) {
    writeLong(value ?: NULL_LONG)
}

fun Parcel.readNullableLong(): Long? {
    val value = readLong()
    return if (value == NULL_LONG) null else value
}

fun Parcel.readNullableSerializable(): Serializable? {
    val serializable = readSerializable()
    return if (serializable == NULL_STRING) null else serializable
}

fun Parcel.writeNullableSerializable(value: Serializable?) {
    writeSerializable(value ?: NULL_STRING)
}

fun Parcel.writeNullableString(value: String?) {
    writeString(value ?: NULL_STRING)
}

fun Parcel.readNullableString(): String? {
    val string = readString()
    return if (string == NULL_STRING) null else string
}

fun Parcel.writeNullableInt(value: Int?) {
    writeInt(value ?: NULL_INTEGER)
}
