/*
 * Data holder naming a list of favorite ids that all share one type, passable through a Parcel or
 * Java serialization.
 */
package com.dorbeno.uds.network.api.favorite

import android.os.Parcelable
import com.dorbeno.uds.network.domain.FavoriteType
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class AddFavoritesRequest(
    val favoriteIds: List<String>,
    val favoriteType: FavoriteType
) : Parcelable, Serializable
