/*
 * Converts users and user attractions between database entities and domain objects, and derives
 * the entity ids. A user's id is a hash of device build fields, and an attraction's id is a hash
 * of its type name. Ids are not carried by the domain objects, so they are recomputed on each
 * conversion to an entity.
 */
package com.dorbeno.app.extension

import android.os.Build

import com.dorbeno.app.common.entity.profile.User
import com.dorbeno.app.common.entity.profile.UserAttraction
import com.dorbeno.app.common.entity.profile.UserAttractionType
import com.dorbeno.app.db.profile.entity.UserAttractionEntity
import com.dorbeno.app.db.profile.entity.UserEntity

fun createUser(
    userEntity: UserEntity
): User {
    return User(
        userEntity.name,
        userEntity.email,
        userEntity.imageUrl,
        userEntity.socialType
    )
}

fun createUserEntity(
    user: User
): UserEntity {
    // The id ignores the user's data, so every User converted on the same device gets the same id.
    return UserEntity(
        userId(),
        user.name,
        user.email,
        user.imageUrl,
        user.socialType
    )
}

fun createUserAttraction(
    userAttractionEntity: UserAttractionEntity
): UserAttraction {
    return UserAttraction(
        userAttractionEntity.userAttractionType,
        userAttractionEntity.clicks,
        userAttractionEntity.rejects,
        userAttractionEntity.rejectDate,
        userAttractionEntity.accepted
    )
}

fun createUserAttractionEntity(
    userAttraction: UserAttraction
): UserAttractionEntity {
    return UserAttractionEntity(
        userAttraction.userAttractionId(),
        userAttraction.clicks,
        userAttraction.rejects,
        userAttraction.rejectDate,
        userAttraction.accepted,
        userAttraction.userAttractionType
    )
}

internal fun createUserAttractionEntity(
    userAttractionType: UserAttractionType
): UserAttractionEntity {
    // Only the id and type are passed; the other fields take UserAttractionEntity's defaults.
    return UserAttractionEntity(
        userAttractionType.userAttractionId(),
        userAttractionType = userAttractionType
    )
}

internal fun userId(): Int {
    // MODEL is used only when MANUFACTURER is null; the hash is the same on every call on a given
    // device.
    return (Build.MANUFACTURER ?: Build.MODEL).hashCode()
}

internal fun UserAttraction.userAttractionId(): Int {
    return userAttractionType.userAttractionId()
}

internal fun UserAttractionType.userAttractionId(): Int {
    // Both createUserAttractionEntity overloads use this, so the same type always maps to the same
    // id.
    return name.hashCode()
}
