package com.dorbeno.app.extension

import com.dorbeno.android.core.extensions.warning
import com.dorbeno.app.db.AppDb

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Runs a database write on [scope]. With no open database nothing runs and a warning is logged.
 */
fun asyncDbOperation(db: AppDb?, scope: CoroutineScope, operation: AppDb.() -> Unit) {
    if (db == null) {
        scope.warning("asyncDbOperation: db not open")
        return
    }
    scope.launch { db.operation() }
}
