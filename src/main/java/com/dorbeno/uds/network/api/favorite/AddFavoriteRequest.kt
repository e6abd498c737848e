/*
 * Data holder naming one favorite id and its type; Parcelize generates the Parcelable code, and
 * the class is also Serializable.
 */
package com.dorbeno.uds.network.api.favorite

import android.os.Parcelable
import com.dorbeno.uds.network.domain.FavoriteType
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class AddFavoriteRequest(
    val favoriteId: String,
    val favoriteType: FavoriteType
) : Parcelable, Serializable
