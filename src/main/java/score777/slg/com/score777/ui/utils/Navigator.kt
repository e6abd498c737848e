/*
 * Extension functions that move to destinations of the app's navigation graph, either from a
 * Fragment through findNavController or directly on a NavController. Arguments are packed into a
 * Bundle under fixed string keys, which the destination screens must read with the same names. The
 * detail routes do nothing when the id is null.
 */
package score777.slg.com.score777.ui.utils

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import com.dorbeno.android.core.extensions.orFalse
import com.dorbeno.app.analytics.Analytics
import com.dorbeno.app.analytics.AnalyticsFields
import com.dorbeno.app.extension.toSeconds
import java.util.Date
import score777.slg.com.score777.R
import score777.slg.com.score777.ui.favorites.FavoritesFragment
import score777.slg.com.score777.ui.profile.ProfileFragment

fun Fragment.navigateToAllGames() {
    findNavController().navigate(R.id.nav_all_games)
}

fun Fragment.navigateToProfileDetails() {
    findNavController().navigate(R.id.nav_profile_details)
}

fun Fragment.navigateToProfileAccounts() {
    findNavController().navigate(R.id.nav_profile_accounts)
}

fun Fragment.navigateToSearch() {
    // Logs the search-start event, with the current time converted by toSeconds, before
    // navigating.
    Analytics.log(
        AnalyticsFields.Events.REQUEST_SEARCH_START,
        AnalyticsFields.Params.DATE to Date().time.toSeconds().toString()
    )
    findNavController().navigate(R.id.nav_search)
}

fun Fragment.navigateToFavorites(startTab: FavoritesFragment.StartTab) {
    val bundle = Bundle().apply {
        // The enum is stored as Serializable under startTab, the same key that the profile route
        // uses.
        putSerializable("startTab", startTab)
    }
    findNavController().navigate(R.id.nav_favorites, bundle)
}

fun Fragment.navigateToTournamentDetails(id: String?, title: String?, eSport: Boolean? = false) {
    // A null id returns without navigating, while a null title is still put into the Bundle.
    if (id == null) return

    val bundle = Bundle().apply {
        putString("tournamentId", id)
        putString("title", title)
        // eSport is nullable with a default of false, and orFalse yields the plain Boolean that
        // putBoolean needs.
        putBoolean("tournamentIsEsport", eSport.orFalse())
    }

    findNavController().navigate(R.id.nav_tournament_details, bundle)
}

fun Fragment.navigateToTeamDetails(id: String?, title: String?) {
    if (id == null) return

    val bundle = Bundle().apply {
        putString("teamId", id)
        putString("title", title)
    }
    findNavController().navigate(R.id.nav_team_details, bundle)
}

/**
 * Delegates to the NavController version, so fragment and controller callers share the gameId and
 * title keys.
 */
fun Fragment.navigateToGameDetails(id: String?, title: String?) = this.findNavController().navigateToGameDetails(id, title)

fun NavController.navigateToGameDetails(id: String?, title: String?) {
    if (id == null) return

    val bundle = Bundle().apply {
        putString("gameId", id)
        putString("title", title)
    }
    this.navigate(R.id.nav_game_details, bundle)
}

fun NavController.navigateToProfile(startTab: ProfileFragment.StartTab) {
    val bundle = Bundle().apply {
        putSerializable("startTab", startTab)
    }
    this.navigate(R.id.nav_profile, bundle)
}

fun NavController.navigateToAuth() {
    this.navigate(R.id.nav_auth)
}
