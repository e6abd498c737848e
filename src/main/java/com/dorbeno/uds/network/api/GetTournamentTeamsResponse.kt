/*
 * Teams of one tournament in short form, posted by getTournamentTeamsById; may be null.
 */
package com.dorbeno.uds.network.api

import android.os.Parcelable
import com.dorbeno.uds.network.domain.TeamShort
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class GetTournamentTeamsResponse(
    val teams: List<TeamShort>?
) : Parcelable, Serializable
