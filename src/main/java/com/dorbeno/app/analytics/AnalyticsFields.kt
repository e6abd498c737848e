/*
 * Holds the string names and tab enums used for analytics reporting, grouped into nested objects.
 * Events entries are compile-time constants whose values equal their names, suited to
 * Analytics.log and logWithName. Params and Key entries are plain mutable properties, so a
 * run-time assignment changes the value for every reader. The enums give fixed tab sets in
 * declaration order.
 */
package com.dorbeno.app.analytics

object AnalyticsFields {

    /**
     * Bundle keys for event parameters. A property name need not match its value: DATA holds
     * "value", and EMAIL and LANGUAGE are upper-case while the rest are lower-case, so callers
     * should use the property rather than retype the string.
     */
    object Params {
        var EMAIL = "EMAIL"

        var LANGUAGE = "LANGUAGE"

        var STATUS = "status"

        var TARGET = "target"

        var TAB = "tab"

        var DATE = "date"

        var TYPE = "type"

        var DATA = "value"

        var ENTITY_ID = "entity_id"
    }

    /**
     * Firebase limits event names to 40 characters of letters, digits and underscores, starting
     * with a letter; the longest entry here is 32.
     */
    object Events {

        /**
         * Entries starting with SCREEN_ passed to logWithName also yield screen names 5 characters
         * longer, such as SCREEN_LIVE_GAMES_VIEW.
         */
        const val SCREEN_LIVE_GAMES = "SCREEN_LIVE_GAMES"

        const val SCREEN_ALL_GAMES = "SCREEN_ALL_GAMES"

        const val SCREEN_LEAGUES = "SCREEN_LEAGUES"

        const val SCREEN_FAVORITES = "SCREEN_FAVORITES"

        const val SCREEN_AUTH = "SCREEN_AUTH"

        const val SCREEN_SEARCH = "SCREEN_SEARCH"

        const val SCREEN_GAME_DETAILS_LIVE_CENTER = "SCREEN_GAME_DETAILS_LIVE_CENTER"

        const val SCREEN_GAME_DETAILS_H2H = "SCREEN_GAME_DETAILS_H2H"

        const val SCREEN_GAME_DETAILS_STANDINGS = "SCREEN_GAME_DETAILS_STANDINGS"

        const val SCREEN_GAME_DETAILS_VIDEO_STREAM = "SCREEN_GAME_DETAILS_VIDEO_STREAM"

        const val SCREEN_TEAM_DETAILS = "SCREEN_TEAM_DETAILS"

        const val SCREEN_TOURNAMENT_DETAILS = "SCREEN_TOURNAMENT_DETAILS"

        const val SAVE_TEAM_ID = "SAVE_TEAM_ID"

        const val SAVE_TOURNAMENT_ID = "SAVE_TOURNAMENT_ID"

        const val SAVE_GAME_ID = "SAVE_GAME_ID"

        const val GET_SAVED_GAME_ID = "GET_SAVED_GAME_ID"

        const val POST_GAME_ID = "POST_GAME_ID"

        const val AUTH_AGREEMENT = "AUTH_AGREEMENT"

        const val ADV_BANNER_CLICKED = "ADV_BANNER_CLICKED"

        const val ADV_BANNER_SHOWED = "ADV_BANNER_SHOWED"

        const val REQUEST_SEARCH_START = "REQUEST_SEARCH_START"

        const val REQUEST_LOCAL_SEARCH_END = "REQUEST_LOCAL_SEARCH_END"

        const val REQUEST_REMOTE_SEARCH_END = "REQUEST_REMOTE_SEARCH_END"

        const val REQUEST_AUTH_SIGN_IN = "REQUEST_AUTH_SIGN_IN"

        const val REQUEST_AUTH_SIGN_UP = "REQUEST_AUTH_SIGN_UP"

        const val REQUEST_PASSWORD_CHANGE = "REQUEST_PASSWORD_CHANGE"

        const val REQUEST_PASSWORD_FORGOT = "REQUEST_PASSWORD_FORGOT"

        const val REQUEST_LIVE_MATCHES_START = "REQUEST_LIVE_MATCHES_START"

        const val REQUEST_ALL_MATCHES_START = "REQUEST_ALL_MATCHES_START"

        const val REQUEST_GAME_DATA_START = "REQUEST_GAME_DATA_START"

        const val REQUEST_ALL_MATCHES_END = "REQUEST_ALL_MATCHES_END"

        const val REQUEST_LIVE_MATCHES_END = "REQUEST_LIVE_MATCHES_END"

        const val REQUEST_GAME_DATA_END = "REQUEST_GAME_DATA_END"

        const val REQUEST_TEAM_DATA_START = "REQUEST_TEAM_DATA_START"

        const val REQUEST_TOURNAMENT_DATA_START = "REQUEST_TOURNAMENT_DATA_START"

        const val REQUEST_LEAGUES_DATA_START = "REQUEST_LEAGUES_DATA_START"

        const val REQUEST_TEAM_DATA_END = "REQUEST_TEAM_DATA_END"

        const val REQUEST_TOURNAMENT_DATA_END = "REQUEST_TOURNAMENT_DATA_END"

        const val REQUEST_LEAGUES_DATA_END = "REQUEST_LEAGUES_DATA_END"

        const val REQUEST_GAME_NETWORK_STATUS = "REQUEST_GAME_NETWORK_STATUS"

        const val REQUEST_ALL_GAMES_NETWORK_STATUS = "REQUEST_ALL_GAMES_NETWORK_STATUS"

        const val REQUEST_GAME_NETWORK_ERROR = "REQUEST_GAME_NETWORK_ERROR"

        const val REQUEST_ALL_GAMES_NETWORK_ERROR = "REQUEST_ALL_GAMES_NETWORK_ERROR"

        const val NOTIFICATION_RECEIVED = "NOTIFICATION_RECEIVED"

        const val NOTIFICATION_ENABLING_STATUS = "NOTIFICATION_ENABLING_STATUS"

        const val FAV_ADD_MATCHES = "FAV_ADD_MATCHES"

        const val FAV_ADD_TEAMS = "FAV_ADD_TEAMS"

        const val FAV_ADD_TOURNAMENTS = "FAV_ADD_TOURNAMENTS"

        const val FAV_ADD_MATCH = "FAV_ADD_MATCH"

        const val FAV_REMOVE_MATCH = "FAV_REMOVE_MATCH"

        const val FAV_ADD_TEAM = "FAV_ADD_TEAM"

        const val FAV_REMOVE_TEAM = "FAV_REMOVE_TEAM"

        const val FAV_ADD_TOURNAMENT = "FAV_ADD_TOURNAMENT"

        const val FAV_REMOVE_TOURNAMENT = "FAV_REMOVE_TOURNAMENT"

        const val VIDEO_ERROR_FATAL = "VIDEO_ERROR_FATAL"

        const val VIDEO_ERROR_HTTP = "VIDEO_ERROR_HTTP"

        const val VIDEO_CLICK_OPEN = "VIDEO_CLICK_OPEN"

        const val VIDEO_CLICK_CLOSE = "VIDEO_CLICK_CLOSE"

        const val VIDEO_CLICK_PIP = "VIDEO_CLICK_PIP"

        const val VIDEO_LANDSCAPE = "VIDEO_LANDSCAPE"

        const val VIDEO_PORTAIL = "VIDEO_PORTAIL"

        const val MATCHES_FILTER_TYPE = "MATCHES_FILTER_TYPE"

        const val FEEDBACK_SHOW_DIALOG = "FEEDBACK_SHOW_DIALOG"

        const val FEEDBACK_SHOW_RATE = "FEEDBACK_SHOW_RATE"

        const val FEEDBACK_SHOW_WRITE_DIALOG = "FEEDBACK_SHOW_WRITE_DIALOG"

        const val FEEDBACK_GO_TO_MARKET = "FEEDBACK_GO_TO_MARKET"

        const val FEEDBACK_GO_TO_EMAIL = "FEEDBACK_GO_TO_EMAIL"

        const val FEEDBACK_CANCEL_DIALOG = "FEEDBACK_CANCEL_DIALOG"

        const val FEEDBACK_CANCEL_RATE = "FEEDBACK_CANCEL_RATE"

        const val FEEDBACK_CANCEL_WRITE_DIALOG = "FEEDBACK_CANCEL_WRITE_DIALOG"

        const val ALL_MATCHES_SOCKET_INIT = "ALL_MATCHES_SOCKET_INIT"

        const val ALL_MATCHES_SOCKET_CONNECTED = "ALL_MATCHES_SOCKET_CONNECTED"

        const val MATCH_SOCKET_INIT = "MATCH_SOCKET_INIT"

        const val MATCH_SOCKET_CONNECTED = "MATCH_SOCKET_CONNECTED"

        const val MAKE_BET_CLICKED = "MAKE_BET_CLICKED"
    }

    /**
     * Mutable like Params, so these values are not constants and any assignment is seen by every
     * later reader.
     */
    object Key {

        var LOCALE = "LOCALE"

        var RESTORE_STATE = "RESTORE_STATE"
    }

    /**
     * As in any Kotlin enum, reordering constants changes their ordinals and renaming changes
     * their names, so any stored or reported value derived from either would shift.
     */
    enum class FavoriteTab {
        GAMES,
        TEAMS,
        LEAGUES
    }

    /**
     * The semicolon after STANDINGS ends the constant list, which Kotlin requires because the body
     * goes on to declare nested types.
     */
    enum class GameDetailsTab {
        LIVE_CENTER,
        H2H,
        STANDINGS;

        enum class LiveCenterTab {
            OVERVIEW,
            STATISTICS,
            LINEUPS,
            TRANSCRIPT
        }

        /**
         * H2HTab.H2H and GameDetailsTab.H2H share a name but belong to different enum types, so
         * they never compare equal.
         */
        enum class H2HTab {
            HOST,
            GUEST,
            H2H
        }
    }

    /**
     * OVERVIEW, GAMES and STANDINGS recur across tab enums as distinct constants; one enum's entry
     * cannot stand in for another's.
     */
    enum class TeamDetailsTab {
        OVERVIEW,
        GAMES,
        STANDINGS,
        SQUAD
    }

    enum class TournamentDetailsTab {
        OVERVIEW,
        GAMES,
        STANDINGS,
        TEAMS,
        STATISTIC
    }

    enum class SearchTab {
        ALL,
        GAMES,
        TEAMS,
        LEAGUES
    }

    enum class AllGamesTab {
        FOOTBALL,
        ESPORTS
    }

    /**
     * Like the other tab sets it has no fields or methods, so each constant carries only its name
     * and ordinal.
     */
    enum class ProfileTab {
        PROFILE,
        SETTINGS
    }
}
