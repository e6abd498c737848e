package com.dorbeno.app.extension

import java.util.Locale

/**
 * The device's language code (e.g. "en"), sent as the REST `lang` and the socket `locale`.
 */
fun language(): String = Locale.getDefault().language
