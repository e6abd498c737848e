/*
 * Helpers that set a TextView's text, style and color from resources and tie its visibility to
 * whether text was given, plus String converters to underlined or HTML-parsed spans.
 */
package com.dorbeno.app.extension

import android.os.Build
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.style.UnderlineSpan
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat

import com.dorbeno.android.core.extensions.setVisibleOrGone
import com.dorbeno.android.core.extensions.setVisibleOrInvisible

fun TextView.changeTextStyle(@StyleRes style: Int) = TextViewCompat.setTextAppearance(this, style)

fun TextView.changeTextColor(colorResId: Int) = setTextColor(ContextCompat.getColor(context, colorResId))

/**
 * A null resource leaves the previous text in place and makes the view invisible, so it still
 * takes its layout space.
 */
fun TextView.setTextOrInvisible(@StringRes textStringRes: Int?) {
    textStringRes?.let {
        setText(it)
    }
    setVisibleOrInvisible(isVisible = textStringRes != null)
}

fun TextView.setTextOrGone(@StringRes textStringRes: Int?) {
    textStringRes?.let {
        setText(it)
    }
    setVisibleOrGone(isVisible = textStringRes != null)
}

/**
 * Unlike the resource overload, null also clears the text before the view is hidden.
 */
fun TextView.setTextOrGone(textString: String?) {
    text = textString
    setVisibleOrGone(isVisible = textString != null)
}

fun String.underline(): SpannableString {
    return SpannableString(this).apply {
        setSpan(UnderlineSpan(), 0, this.length, 0)
    }
}

@Suppress("DEPRECATION")
fun String.toHtmlSpan(): Spanned {
    // API 24 and up use the flag-based overload; older releases fall back to the deprecated
    // single-argument form.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY)
    } else {
        Html.fromHtml(this)
    }
}
