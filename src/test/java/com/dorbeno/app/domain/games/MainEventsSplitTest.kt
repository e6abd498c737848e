/*
 * Builds a game whose timeline events each embed a period object, runs
 * FilterGameDetailsMainEventsUseCase on it and checks the groups it returns. There is one group
 * per period, in the order first half, second half, first extra, penalties, each holding its
 * events' minutes and that period's score. The period and event helpers write single-quoted JSON
 * fragments, and game() splices them into the fixture through its extra argument.
 */
package com.dorbeno.app.domain.games

import com.dorbeno.app.R
import com.dorbeno.app.common.entity.gamedetails.MainEventChildItem
import com.dorbeno.app.common.entity.gamedetails.MainEventGroupItem
import com.dorbeno.app.domain.Fixtures.game
import org.junit.Assert.assertEquals
import org.junit.Test

/** The ToMainEvents* splitters, as FilterGameDetailsMainEventsUseCase runs them over a game. */
class MainEventsSplitTest {

  /**
   * The type key is left out when type is null. For example, period("FIRST_HALF",
   * "'host':1,'guest':0") gives {'part':'FIRST_HALF','score':{'host':1,'guest':0}}.
   */
  private fun period(part: String, score: String, type: String? = null) =
    "{'part':'$part'${type?.let { ",'type':'$it'" } ?: ""},'score':{$score}}"

  /**
   * t is the event's minute and names the person P$t, so each event is told apart by t alone.
   */
  private fun event(t: Int, period: String, type: String) =
    "{'t':$t,'addt':0,'teamIndex':'HOME','person':{'name':'P$t'},'assist':{},'playerIn':{},'playerOut':{}," +
      "'period':$period,'type':'$type'}"

  @Test
  fun eventsAreGroupedByPeriodWithThePeriodsScore() {
    val first = period("FIRST_HALF", "'host':1,'guest':0")
    val second = period("SECOND_HALF", "'host':1,'guest':1")
    val extra = period("FIRST_HALF", "'host':0,'guest':1", "OVERTIME")
    val shootout = period("FIRST_HALF", "'host':4,'guest':3", "PENALTIES")
    val timeline = listOf(event(12, first, "GOAL"), event(30, first, "YELLOW_CARD"), event(70, second, "GOAL"),
      event(95, extra, "GOAL"), event(121, shootout, "PENALTY_SHOOTOUT"))
    val match = game("g", "Ajax", "Zenit",
      extra = ",'timeline':[${timeline.joinToString(",")}],'periods':[$first,$second,$extra,$shootout]")

    // Casting each item to MainEventGroupItem makes the test fail if the result holds anything but
    // groups.
    val groups = FilterGameDetailsMainEventsUseCase()(match).value!!.map { it as MainEventGroupItem }

    assertEquals(listOf(R.string.game_main_event_first_half, R.string.game_main_event_second_half,
      R.string.game_main_event_first_extra, R.string.game_main_event_penalties), groups.map { it.titleResId })
    // Events keep their timeline order inside a group, so the first half lists 12 before 30.
    assertEquals(listOf(listOf(12, 30), listOf(70), listOf(95), listOf(121)),
      groups.map { g -> g.items!!.map { (it as MainEventChildItem).timeline.t } })
    assertEquals(listOf("1:0", "1:1", "0:1", "4:3"), groups.map { "${it.score!!.host}:${it.score!!.guest}" })
  }

  @Test
  fun aPeriodWithoutEventsGetsNoGroup() {
    // With an empty timeline the result is an empty list rather than null.
    assertEquals(emptyList<Any>(), FilterGameDetailsMainEventsUseCase()(game("g", "A", "B", extra = ",'timeline':[]")).value)
  }
}
