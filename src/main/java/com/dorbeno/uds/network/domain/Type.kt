/*
 * Extra phase that a Period may record: overtime or penalties.
 */
package com.dorbeno.uds.network.domain

enum class Type {
    OVERTIME,
    PENALTIES,
}
