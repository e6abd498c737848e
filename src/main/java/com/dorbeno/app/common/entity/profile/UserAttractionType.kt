/*
 * Lists the two kinds of prompt that a UserAttraction record counts responses for.
 */
package com.dorbeno.app.common.entity.profile

enum class UserAttractionType {
    FEEDBACK,
    AUTHORIZATION
}
