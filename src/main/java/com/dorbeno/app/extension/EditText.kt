/*
 * Wraps EditText listener setup so callers pass plain lambdas: one function runs one of two
 * actions on focus changes, and the other hands over the full text after each edit.
 */
package com.dorbeno.app.extension

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * This sets the single focus listener, so it replaces any focus listener set before it; gaining
 * focus runs beforeAction and losing focus runs afterAction.
 */
fun EditText.addFocusActions(
    beforeAction: () -> Unit = {},
    afterAction: () -> Unit = {}
) = setOnFocusChangeListener { _, focused -> (if (focused) beforeAction else afterAction).invoke() }

fun EditText.afterTextChanged(afterTextChanged: (String)->Unit) {
    addTextChangedListener(object: TextWatcher {
        override fun afterTextChanged(editable: Editable?) {
            // The callback gets the whole current text, not the changed range; a null Editable
            // reaches it as the text "null" through Kotlin's nullable toString.
            afterTextChanged.invoke(editable.toString())
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }

    })
}
