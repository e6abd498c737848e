/*
 * Child row for the expandable adapter that pairs one Timeline entry with the Host and Guest team
 * objects it is shown against.
 */
package com.dorbeno.app.common.entity.gamedetails

import com.dorbeno.android.core.ui.adapter.expandable.ExpandableChildMarker
import com.dorbeno.uds.network.domain.Guest
import com.dorbeno.uds.network.domain.Host
import com.dorbeno.uds.network.domain.Timeline
import kotlinx.android.parcel.Parcelize

@Parcelize
data class MainEventChildItem(
    val timeline: Timeline,
    val hostTeam: Host,
    val guestTeam: Guest
) : ExpandableChildMarker
