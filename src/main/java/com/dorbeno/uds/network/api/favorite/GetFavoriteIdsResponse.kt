/*
 * Models a response holding favorite ids, which Gson reads from the JSON key "favorites"; the list
 * may be null.
 */
package com.dorbeno.uds.network.api.favorite

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class GetFavoriteIdsResponse(@SerializedName("favorites") val ids: List<String>?) : Parcelable, Serializable
