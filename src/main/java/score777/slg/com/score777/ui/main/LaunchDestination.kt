/*
 * Lists the two possible launch targets: onboarding and the main activity.
 */
package score777.slg.com.score777.ui.main

enum class LaunchDestination {
    ONBOARDING,
    MAIN_ACTIVITY
}
