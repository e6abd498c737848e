/*
 * Header row built from a Tournament, giving its id and category to TournamentGroupItem with no
 * child items.
 */
package com.dorbeno.app.common.entity.leagues

import com.dorbeno.app.common.entity.TournamentGroupItem
import com.dorbeno.uds.network.domain.Tournament

import kotlinx.android.parcel.Parcelize

/**
 * The title joins the category name and tournament name with "###", so "Europe" and "Cup" become
 * "Europe###Cup".
 */
@Parcelize
data class LeagueHeaderItem(val item: Tournament) :
    TournamentGroupItem(
        tournamentId = item.id,
        category = item.category,
        title = item.category.name + "###" + item.name,
        items = emptyList()
    )
