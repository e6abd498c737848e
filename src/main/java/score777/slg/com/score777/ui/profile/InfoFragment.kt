/*
 * Shows, on the profile info screen, how many favorite tournaments, teams and games the user has,
 * and opens the matching favorites tab when one of those fields is tapped. On activity creation
 * the stored token is read first, then click listeners are attached, then each of the three view
 * models is obtained, its remote id list is observed and a request is made with the token. Each
 * observer sets the list size as suffix text on its field.
 */
package score777.slg.com.score777.ui.profile

import android.os.Bundle

import androidx.lifecycle.Observer

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.dorbeno.android.core.extensions.debug
import com.dorbeno.android.core.extensions.reobserve
import com.dorbeno.app.R
import com.dorbeno.app.SlgApplication
import com.dorbeno.app.ui.utils.SingleEvent

import score777.slg.com.score777.ui.common.FragmentUiContract
import score777.slg.com.score777.ui.favorites.FavoritesFragment
import score777.slg.com.score777.ui.favorites.games.FavoriteGamesViewModel
import score777.slg.com.score777.ui.favorites.teams.FavoriteTeamsViewModel
import score777.slg.com.score777.ui.favorites.tournaments.FavoriteTournamentsViewModel
import score777.slg.com.score777.ui.main.MainFragment
import score777.slg.com.score777.ui.utils.navigateToFavorites

class InfoFragment : MainFragment(score777.slg.com.score777.R.layout.fragment_profile_info), FragmentUiContract {

    // region UI Contract ----------------------------------------------------------------------------------------------

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // A missing token becomes an empty string, so the lateinit token is always set before
        // setupViewModel reads it.
        token = SlgApplication.instance.sharedPrefs.token.orEmpty()

        // Runs before setupViewModel so the fields exist before any observer can write counts into
        // them.
        setupView()
        setupViewModel()
    }

    override fun setupView() {
        // Each of the three fields is used as a button rather than for typing, and passes its own
        // start tab to the favorites screen.
        requireView().findViewById<TextInputEditText>(R.id.tournaments_edit_text).setOnClickListener {
            navigateToFavorites(FavoritesFragment.StartTab.TOURNAMENTS)
        }

        requireView().findViewById<TextInputEditText>(R.id.teams_edit_text).setOnClickListener {
            navigateToFavorites(FavoritesFragment.StartTab.TEAMS)
        }

        requireView().findViewById<TextInputEditText>(R.id.games_edit_text).setOnClickListener {
            navigateToFavorites(FavoritesFragment.StartTab.GAMES)
        }
    }

    override fun setupViewModel() {
        // The block sets up observation before calling requestRemoteFavoriteIds, so the observer
        // is already attached when the requested ids are delivered.
        tournamentsViewModel = obtainViewModel<FavoriteTournamentsViewModel> {
            // The view lifecycle owner is used because the observers call requireView().
            remoteFavoriteIds.reobserve(viewLifecycleOwner, tournamentsIdsObserver)
            requestRemoteFavoriteIds(token)
        }

        teamsViewModel = obtainViewModel<FavoriteTeamsViewModel> {
            remoteFavoriteIds.reobserve(viewLifecycleOwner, teamsIdsObserver)
            requestRemoteFavoriteIds(token)
        }

        gamesViewModel = obtainViewModel<FavoriteGamesViewModel> {
            remoteFavoriteIds.reobserve(viewLifecycleOwner, gamesIdsObserver)
            requestRemoteFavoriteIds(token)
        }
    }

    // endregion UI Contract -------------------------------------------------------------------------------------------

    // region Variables ------------------------------------------------------------------------------------------------

    lateinit var token: String

    /**
     * Set only in setupViewModel; reading these earlier throws an
     * UninitializedPropertyAccessException.
     */
    lateinit var tournamentsViewModel: FavoriteTournamentsViewModel
    lateinit var teamsViewModel: FavoriteTeamsViewModel
    lateinit var gamesViewModel: FavoriteGamesViewModel

    /**
     * Created with the fragment, but only useful while a view exists, because requireView() throws
     * once the view is gone.
     */
    private val tournamentsIdsObserver = Observer<SingleEvent<List<String>>> {
        debug("tournamentsIdsObserver: $it")
        applyFavoriteItemsCounter(requireView().findViewById(R.id.tournaments_text_input_layout), it.peekContent())
    }

    private val teamsIdsObserver = Observer<SingleEvent<List<String>>> {
        debug("teamsIdsObserver: $it")
        applyFavoriteItemsCounter(requireView().findViewById(R.id.teams_text_input_layout), it.peekContent())
    }

    private val gamesIdsObserver = Observer<SingleEvent<List<String>>> {
        debug("gamesIdsObserver: $it")
        applyFavoriteItemsCounter(requireView().findViewById(R.id.games_text_input_layout), it.peekContent())
    }

    // endregion Variables ---------------------------------------------------------------------------------------------

    // region Private methods ------------------------------------------------------------------------------------------

    private fun applyFavoriteItemsCounter(textInputLayout: TextInputLayout, list: List<String>) {
        // The count is the list length, so an empty list shows "0" and a list of three ids shows
        // "3".
        textInputLayout.suffixText = list.size.toString()
    }

    // endregion Private methods ---------------------------------------------------------------------------------------

    // region Companion Object -----------------------------------------------------------------------------------------

    companion object {

        /**
         * Creates the fragment without arguments, since it reads no arguments.
         */
        fun newInstance(): InfoFragment {
            return InfoFragment()
        }

    }

    // endregion Companion Object --------------------------------------------------------------------------------------

}
