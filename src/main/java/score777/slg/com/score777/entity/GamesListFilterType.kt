/*
 * Enumerates two game-list filter choices, football and esports, with no extra data.
 */
package score777.slg.com.score777.entity

enum class GamesListFilterType {
    FOOTBALL,
    ESPORTS
}
