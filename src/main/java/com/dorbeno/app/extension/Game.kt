/*
 * Extension functions and constants that turn game data into items for an expandable list adapter
 * and decide which game-detail sections have content. Game lists are grouped into a date header
 * per day followed by one group per tournament, ad entries are added to tournament groups by
 * running item count, and standings are sorted into a single group. The has-content predicates
 * combine into the details-tab and live-center-tab checks. The functions keep no state of their
 * own and read only their arguments and the constants at the end.
 */
package com.dorbeno.app.extension

import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import com.dorbeno.android.core.extensions.orFalse
import com.dorbeno.android.core.extensions.orZero
import com.dorbeno.android.core.ui.adapter.expandable.ExpandableGroup
import com.dorbeno.app.common.entity.GameAdvChildItem
import com.dorbeno.app.common.entity.GameChildItem
import com.dorbeno.app.common.entity.GamesTournamentGroupItem
import com.dorbeno.app.common.entity.HeaderGroupItem
import com.dorbeno.app.common.entity.ShortGameData
import com.dorbeno.app.common.entity.SortMode
import com.dorbeno.app.common.entity.StandingsChildItem
import com.dorbeno.app.common.entity.StandingsGroupItem
import com.dorbeno.app.common.entity.TournamentGroupItem
import com.dorbeno.app.common.entity.gamedetails.GameResult
import com.dorbeno.app.common.entity.gamedetails.GameStatus
import com.dorbeno.uds.network.domain.Game
import com.dorbeno.uds.network.domain.Group
import com.dorbeno.uds.network.domain.StandingData
import com.dorbeno.uds.network.domain.StandingType
import com.dorbeno.uds.network.domain.State
import com.dorbeno.uds.network.domain.Tournament
import java.util.Date

/**
 * Adds up itemsCount across groups and puts the "first" ad into the group where the running total
 * reaches 10, and the "second" ad where it reaches 30. Because each group matches only one when
 * branch, a group never gets both. With counts 4, 8, 25 the totals are 4, 12 and 37, so the second
 * group gets "first" and the third gets "second". Other groups are added unchanged.
 */
fun ArrayList<TournamentGroupItem>.addAdvsIfNeeded(): ArrayList<TournamentGroupItem> {
    val result = arrayListOf<TournamentGroupItem>()
    var game = 0
    var isFirstAdvAdded = false
    var isSecondAdvAdded = false
    forEach { groupItem ->
        game += groupItem.itemsCount
        when {
            !isFirstAdvAdded && game >= FIRST_ADV_POSITION ->  {
                isFirstAdvAdded = true
                result.add(groupItem.createTournamentGroupItemWithAdv("first"))
            }
            !isSecondAdvAdded && game >= SECOND_ADV_POSITION -> {
                isSecondAdvAdded = true
                result.add(groupItem.createTournamentGroupItemWithAdv("second"))
            }
            else -> result.add(groupItem)
        }
    }
    return result
}

/**
 * Copies every field and appends the ad entry to the end of a copied items list. If items is null,
 * the copy keeps null and gets no ad.
 */
fun TournamentGroupItem.createTournamentGroupItemWithAdv(identifier: String): TournamentGroupItem {
    return TournamentGroupItem(
        tournamentId,
        category,
        eSport,
        topIndex,
        type,
        title,
        items?.toMutableList()?.apply { this.add(GameAdvChildItem(identifier)) }
    )
}

/**
 * Throws if properties is null. The status stays DRAW when there is no score or when teamId
 * matches neither side. Otherwise the chosen team's score goes first, so the result is seen from
 * that team's side.
 */
fun Game.createGameResult(teamId: String?): GameResult {
    val properties = this.properties!!
    val score = properties.score

    var gameStatus = GameStatus.DRAW
    if (score != null) {
        when (teamId) {
            properties.host.id -> gameStatus = GameStatus.create(score.host, score.guest)
            properties.guest.id -> gameStatus = GameStatus.create(score.guest, score.host)
        }
    }
    return GameResult(null, gameStatus)
}

fun Game?.enabledBetting() = this != null && (state == State.PLANNED || state == State.LIVE)

/**
 * Every item must be a GameChildItem or the cast throws. The result is -1 when no game has the
 * state, and null when items is null.
 */
fun ExpandableGroup<*>.findPositionByState(state: State) =
    items?.indexOfFirst { (it as GameChildItem).game.state == state }

/**
 * Adds full standings (total, host or guest) and head-to-head data above the five-game threshold
 * to the live-center checks.
 */
fun Game?.hasEnoughContentForDetailsTab(): Boolean {
    return this?.let {
        hasEnoughContentForLiveCenterTab()
                || hasStandingsInfo()
                || hasF2FInfo()
    }.orFalse()
}

fun Game?.hasEnoughContentForLiveCenterTab(): Boolean {
    return this?.let {
        hasTimelineInfo()
                || hasStatsInfo()
                || hasLiveZoneInfo()
                || hasFactsInfo()
                || hasF2FPreviewInfo()
                || hasGameSummaryInfo()
                || hasStandingsPreviewInfo()
    }.orFalse()
}

/**
 * A no-argument call resolves to this overload instead of using the default of 0 below. So a plain
 * hasF2FInfo() needs more than five games in the host history, the head-to-head list or the guest
 * history.
 */
fun Game?.hasF2FInfo(): Boolean = hasF2FInfo(F2F_DEFAULT_COUNT)

fun Game?.hasF2FInfo(minSize: Int = 0): Boolean {
    return this?.properties?.let {
        it.host.finishedGames.orEmpty().size > minSize
                || it.h2h.orEmpty().size > minSize
                || it.guest.finishedGames.orEmpty().size > minSize
    }.orFalse()
}

/**
 * Because the check is strictly greater than 1, the preview needs at least two games in one of the
 * lists.
 */
fun Game?.hasF2FPreviewInfo(): Boolean = hasF2FInfo(F2F_PREVIEW_COUNT)

fun Game?.hasFactsInfo(): Boolean = this?.matchFacts.isNullOrEmpty().not()

fun Game?.hasGameSummaryInfo(): Boolean {
    return this?.properties?.referee != null || this?.stadium != null
}

fun Game?.hasLineupsInfo(): Boolean = this?.properties?.lineups.isNullOrEmpty().not()

/**
 * Needs a live-zone object and a status in Group.LIVE_STATUSES, and is false on API level 26
 * (Android 8.0).
 */
fun Game?.hasLiveZoneInfo(): Boolean {
    return this?.liveZone != null
            && Group.LIVE_STATUSES.contains(status)
            && Build.VERSION.SDK_INT != Build.VERSION_CODES.O
}

fun Game?.hasOdds(): Boolean = this?.properties?.odds != null

fun Game?.hasPredictions(): Boolean = this?.properties?.predictions.isNullOrEmpty().not()

fun Game?.hasStandingsInfo(): Boolean {
    return hasStandingsInfo(arrayOf(StandingType.TOTAL, StandingType.HOST, StandingType.GUEST))
}

/**
 * Only the first stage is checked. Once stages is non-empty, that stage's standings must be
 * present, because the !! throws otherwise.
 */
fun Game?.hasStandingsInfo(standingTypes: Array<StandingType>): Boolean {
    return this?.season?.stages?.isNotEmpty() == true
            && this.season?.stages?.firstOrNull()?.properties?.standings!!
                .firstOrNull { standingTypes.contains(it.type) } != null
}

fun Game?.hasStandingsPreviewInfo(): Boolean = hasStandingsInfo(arrayOf(StandingType.TOTAL))

fun Game?.hasStatsInfo(): Boolean = this?.properties?.stats.isNullOrEmpty().not()

/**
 * Both team ids must be non-null and non-empty.
 */
fun Game?.hasTeamsInfo(): Boolean {
    return this?.properties?.guest?.id.isNullOrEmpty().not()
            && this?.properties?.host?.id.isNullOrEmpty().not()
}

fun Game?.hasTimelineInfo(): Boolean = this?.properties?.timelines.isNullOrEmpty().not()

/**
 * The start time is compared in the unit that toSeconds gives for milliseconds. The result is true
 * once at least 240000 ms have passed since startDateTime and more than 120000 ms have passed
 * since the receiver's time.
 */
fun Date.liveGameDowntime(startDateTime: Long, currentTime: Date = now): Boolean {
    return (currentTime.time.toSeconds() - startDateTime) >= DOWNTIME_START_DELAY.toSeconds()
            && (currentTime.time - time) > DOWNTIME_DELAY
}

/**
 * With scores 2 and 1 and divider ":", this builds "2 : 1". A missing side shows as 0, the color
 * spans the whole text, and a game with no score gives an empty builder.
 */
fun Game.setupScore(divider: String, color: Int? = null) =
    with(SpannableStringBuilder()) {
        properties?.score?.let { score ->
            val hostScore = score.host.orZero()
            val guestScore = score.guest.orZero()

            val hostSpannableString = SpannableString(hostScore.toString())
            val guestSpannableString = SpannableString(guestScore.toString())

            append(hostSpannableString)
            append(" $divider ")
            append(guestSpannableString)

            color?.let {
                setSpan(ForegroundColorSpan(color), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        this
    }

/**
 * ASC sorts from oldest to newest date; every other mode sorts from newest to oldest.
 */
fun List<Game>.sortByMode(sortMode: SortMode): List<Game> {
    return when (sortMode) {
        SortMode.ASC -> sortedWith(Comparator { t1, t2 -> compareValues(t1.date, t2.date) })
        else -> sortedWith(Comparator { t1, t2 -> compareValues(t2.date, t1.date) })
    }
}

fun Game.toGameItem(tournament: Tournament?) = GameChildItem(ShortGameData(tournament, this))

fun List<Game>.toGameItemsWithDateHeader(sortMode: SortMode): List<ExpandableGroup<*>> {
    return when {
        isEmpty() -> emptyList()
        else -> {
            val items = arrayListOf<ExpandableGroup<*>>()
            // Keeps one game per day key. It stands for that day when sorting and in the header.
            val dates = distinctBy { it.date.toDayKey() }

            dates.sortByMode(sortMode).forEach { game ->
                items.add(HeaderGroupItem(title = game.date.toMills().toDate().formatToString()))

                // Goes through the whole list again for each day. Tournament groups are ordered by
                // name, and games inside a group are always in ascending time, whatever the
                // sortMode.
                val dayGames = filter { it.date.toDayKey() == game.date.toDayKey() }
                // one entry per tournament, ordered by tournament name
                val sortedGames = dayGames.distinctBy { it.tournament?.id }
                    .sortedWith(Comparator { g1, g2 -> compareValues(g1.tournament?.name, g2.tournament?.name) })

                // Games whose tournament is null get no group, so they drop out of the output,
                // while their day's header is still added.
                sortedGames.forEach { firstGame ->
                    firstGame.tournament?.let { tour ->
                        val gameItems = dayGames.filter { it.tournament?.id == tour.id }
                            .sortedWith(Comparator { g1, g2 -> compareValues(g1.date, g2.date) })
                            .map { it.toGameItem(it.tournament) }

                        items.add(
                            GamesTournamentGroupItem(
                                id = tour.id,
                                category = tour.category,
                                eSport = firstGame.esport,
                                title = tour.name,
                                items = gameItems
                            )
                        )
                    }
                }
            }

            items
        }
    }
}

/**
 * Sorts by position in ascending order. The host and guest ids and the highlight flag are passed
 * to each row.
 */
fun List<StandingData>.toStandingItem(hostTeamId: String? = null, guestTeamId: String? = null, positionHighlighted: Boolean = false) =
    StandingsGroupItem(
        items = sortedWith(Comparator { o1, o2 -> compareValues(o1.position, o2.position) })
            .map { StandingsChildItem(it, hostTeamId, guestTeamId, positionHighlighted) }
    )

/**
 * An empty list gives no group at all instead of an empty standings group.
 */
fun List<StandingData>.toStandingItems(hostTeamId: String? = null, guestTeamId: String? = null, positionHighlighted: Boolean = false): List<ExpandableGroup<*>> {
    val items = arrayListOf<ExpandableGroup<*>>()
    if (isNotEmpty()) {
        items.add(toStandingItem(hostTeamId, guestTeamId, positionHighlighted))
    }
    return items
}

/**
 * Needs the show flag to be true and a non-empty predictions link.
 */
fun Game?.validPredictionsBettingInfo() = this?.properties?.makeBet?.isShow.orFalse()
        && !this?.properties?.makeBet?.predictionsLink.isNullOrEmpty()

/**
 * The head-to-head thresholds are strict lower bounds: more than five games for the details tab,
 * and more than one for the preview.
 */
const val F2F_DEFAULT_COUNT = 5
const val F2F_PREVIEW_COUNT = 1

/**
 * These are running totals of items across groups, not list indexes.
 */
const val FIRST_ADV_POSITION = 10
const val SECOND_ADV_POSITION = 30

const val SOCKET_DOWNTIME_DELAY_MINUTE = 2
/**
 * DOWNTIME_DELAY is 120000 ms; DOWNTIME_START_DELAY is 2 * 2 * 60 * 1000 = 240000 ms, which is
 * four minutes.
 */
const val DOWNTIME_DELAY = 2 * 60 * 1000L
const val DOWNTIME_START_DELAY = SOCKET_DOWNTIME_DELAY_MINUTE * 2 * 60 * 1000L
