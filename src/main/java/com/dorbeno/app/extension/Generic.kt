/*
 * General helpers for null checks, intents, resources, list and set comparison, casting and
 * flattening grouped data. Most are pure functions over their arguments. buildIntent checks the
 * target class before building, and startActivity builds its intent through it.
 */
package com.dorbeno.app.extension

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/**
 * Returns true for no arguments; stops at the first null.
 */
fun <T> allNotNulls(vararg objects: T): Boolean {
    objects.forEach {
        if(it == null) return false
    }
    return true
}
/**
 * Returns false for no arguments; stops at the first non-null.
 */
fun <T> anyNotNulls(vararg objects: T): Boolean {
    objects.forEach {
        if(it != null) return true
    }
    return false
}

inline fun <reified T: Any> Context.buildIntent(
    act: String? = null,
    extras: Bundle? = null,
    flags: Int? = null
): Intent {
    // Fails with IllegalArgumentException when T is neither a Context nor a BroadcastReceiver
    // subclass.
    require(
        Context::class.java.isAssignableFrom(T::class.java)
            || BroadcastReceiver::class.java.isAssignableFrom(T::class.java)
    ) {
        "${T::class.java} cannot receive intents"
    }
    val intent = Intent(
        this,
        T::class.java
    )
    act?.let{
        intent.action = it
    }
    flags?.let {
        // addFlags ORs the flags into any already set on the intent.
        intent.addFlags(it)
    }
    extras?.let {
        intent.putExtras(it)
    }
    return intent
}

inline fun <reified T: Activity> Context.startActivity(
    action: String? = null,
    extras: Bundle? = null,
    flags: Int? = null
) = startActivity(buildIntent<T>(action, extras, flags))

fun Fragment.color(@ColorRes colorRes: Int): Int {
    return ContextCompat.getColor(requireContext(), colorRes)
}

/**
 * returns 'primaryList' if it is not empty, otherwise 'defaultList' or an empty list
 */
fun <DataType> getFilledList(primaryList: List<DataType>, defaultList: List<DataType>?): List<DataType> =
    primaryList.takeIf { it.isNotEmpty() } ?: defaultList ?: emptyList()

/**
 * Two classes with the same simple name in different packages get the same value.
 */
fun <T: Class<*>> T.getItemType(): Int {
    return simpleName.hashCode()
}

fun <T, R> T.hasDiffBy(
    other: T,
    vararg fields: (T) -> R
): Boolean = fields.any {
    // Each selector runs on both objects, and any stops at the first mismatch.
    it(this) != it(other)
}

fun <DataType> isDifferentSets(
    set1: Set<DataType>,
    set2: Set<DataType>
): Boolean = set1.size != set2.size || set1.minus(set2).isNotEmpty()

inline fun <reified DataType> letOrThrow(o: Any?, s: String? = null, let: (DataType) -> Unit){
    if(o is DataType){
        let(o)
    }else{
        // The message falls back to naming the value and target class when s is null.
        throw ClassCastException(s ?: "Failed cast $o to ${DataType::class.java}")
    }
}

inline fun <reified T: Any> T.logTag(): String{
    return T::class.java.simpleName
}

/**
 * does 'block' if new 'value' is not equals to 'this' value
 * so 'block' will have access to previous value(s)
 */
fun <T> T.onChange(value: T, block: (T) -> Unit){
    // A null receiver never runs block; block gets the old value, e.g. 3.onChange(5) calls
    // block(3), and 3.onChange(3) does nothing.
    if(this != null) if(value != this) block(this)
}

/**
 * converts Map<out Marker, List<Marker>> to List<Marker>
 */
fun <MarkerType, KeyType: MarkerType, ValueType: MarkerType> Map<KeyType, List<ValueType>>.toUIList(): List<MarkerType>{
    val list = ArrayList<MarkerType>()
    // Follows the map's iteration order, e.g. {A:[a1,a2], B:[]} gives [A, a1, a2, B]; a key with
    // no items still appears.
    this.forEach {
        val (title, items) = it
        list.add(title)
        list.addAll(items)
    }
    return list
}
