package score777.slg.com.score777.ui.favorites.tournaments

import com.dorbeno.uds.network.domain.Tournament

/**
 * Callback for click on favorite tournament item
 */
interface OnFavoriteTournamentClickListener {
	/**
	 * Adds tournament to favorites
	 *
	 * @param tournament tournament data as [Tournament]
	 */
	fun onAddFavoriteTournamentClicked(tournament: Tournament)

	/**
	 * Deletes tournament from favorites
	 *
	 * @param tournament tournament data as [Tournament]
	 */
	fun onDeleteFavoriteTournamentClicked(tournament: Tournament)
}
