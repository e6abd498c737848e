/*
 * Gathers compile-time constants for the UI: two integer values, a confirmation key and a set of
 * string keys named ARG_ that code writes and reads arguments under.
 */
package com.dorbeno.app.ui.utils

object Constants {

    const val SECOND_HALF_TIME = 90
    const val FIRST_HALF_TIME = 45

    const val KEY_TOKEN_CONFIRMATION = "confirmation"

    /**
     * As const val, each key is inlined wherever it is used, so the code that puts a value and the
     * code that reads it only agree when both name the same constant; changing a string changes
     * the key on both sides at the next build.
     */
    const val ARG_LAUNCH_MODE = "launchMode"
    const val ARG_TITLE = "title"
    const val ARG_SELECTED_POS = "selectedPos"
    const val ARG_DATE = "date"
    const val ARG_GAME_TYPE = "gameType"
    const val ARG_GAME = "game"
    const val ARG_TEAM = "team"
    const val ARG_TEAM_IMAGE = "team"
    const val ARG_TOURNAMENT_CATEGORY = "tournamentCategory"
    const val ARG_TOURNAMENT_OVERVIEW = "tournamentOverview"
    const val ARG_TOURNAMENT_STANDINGS = "tournamentStandings"
    const val ARG_TOURNAMENTS = "tournaments"
    const val ARG_STANDINGS_TYPE = "standingsType"
    const val ARG_STANDINGS_TOURNAMENT_NAME = "standingsType"
    const val ARG_TOURNAMENT_IS_ESPORT = "tournamentIsEsport"
    const val ARG_STANDINGS_INPUT_DATA = "standingsInputData"
    const val ARG_TOURNAMENT_NAME = "tournamentName"
    const val ARG_TEAM_CATEGORY_NAME = "teamCategoryName"
    const val ARG_TOURNAMENT_ID = "tournamentId"
    const val ARG_TEAM_ID = "teamId"
    const val ARG_TEAM_NAME = "teamName"
    const val ARG_GAME_ID = "gameId"
    const val ARG_SEASON_ID = "seasonId"
    const val ARG_GREETING_MODE = "greetingMode"
    const val ARG_VIDEO_URL = "videoUrl"
    const val ARG_VIDEO_TITLE = "videoTitle"
    const val ARG_SELECTABLE_DATE = "selectable_date"
    const val ARG_START_TAB = "startTab"
    const val ARG_TOURNAMENT_OVERVIEW_ID = "tournamentOverviewId"

    /**
     * Follows the same rule as the keys above: a value stored under this string must be read back
     * through this same constant.
     */
    const val ARG_SEARCH_TYPE = "searchType"
}
