/*
 * Data holder with the same list-plus-type shape as AddFavoritesRequest, also Parcelable through
 * Parcelize and Serializable.
 */
package com.dorbeno.uds.network.api.favorite

import android.os.Parcelable
import com.dorbeno.uds.network.domain.FavoriteType
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class DeleteFavoriteRequest(
    val favoriteIds: List<String>,
    val favoriteType: FavoriteType
) : Parcelable, Serializable
