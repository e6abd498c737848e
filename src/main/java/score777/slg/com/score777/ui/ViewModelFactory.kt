/*
 * Builds ViewModels by hand for the Android ViewModelProvider. The provider calls create with a
 * class, and a when over that exact Class picks a constructor and wires it with newly built use
 * case objects. Those use cases wrap a small set of repositories and a database provider, which
 * the factory pulls from Koin's root scope the first time a branch needs them and then reuses for
 * every later ViewModel it builds. Because stateRepository is one object across branches, the
 * ViewModels that save a game, team, tournament overview or day list and the ones that read it
 * back all work against the same store. Any class without a branch ends in an
 * IllegalArgumentException.
 */
package score777.slg.com.score777.ui

import android.os.Handler

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.dorbeno.android.core.extensions.debug
import com.dorbeno.app.data.repos.AuthRepository
import com.dorbeno.app.data.repos.FavoritesRepository
import com.dorbeno.app.data.repos.GameRepository
import com.dorbeno.app.data.repos.ProfileRepository
import com.dorbeno.app.data.repos.SearchRepository
import com.dorbeno.app.data.repos.TeamRepository
import com.dorbeno.app.data.repos.TournamentRepository
import com.dorbeno.app.db.DbProvider
import com.dorbeno.app.domain.ResetCacheUseCase
import com.dorbeno.app.domain.auth.LogoutUseCase
import com.dorbeno.app.domain.auth.SocialLoginUseCase
import com.dorbeno.app.domain.common.GetGameUseCase
import com.dorbeno.app.domain.common.GetSavedTournamentsByDayUseCase
import com.dorbeno.app.domain.common.GetTeamUseCase
import com.dorbeno.app.domain.common.GetTournamentDetailsOverviewUseCase
import com.dorbeno.app.domain.common.RestoreAllEntitiesFromCacheUseCase
import com.dorbeno.app.domain.common.SaveAllEntitiesInCacheUseCase
import com.dorbeno.app.domain.common.SaveGameUseCase
import com.dorbeno.app.domain.common.SaveTeamUseCase
import com.dorbeno.app.domain.common.SaveTournamentOverviewUseCase
import com.dorbeno.app.domain.common.SaveTournamentsByDayUseCase
import com.dorbeno.app.domain.favorites.AddRemoteFavoriteUseCase
import com.dorbeno.app.domain.favorites.DeleteAllFavoritesUseCase
import com.dorbeno.app.domain.favorites.DeleteLocalFavoriteUseCase
import com.dorbeno.app.domain.favorites.DeleteRemoteFavoriteUseCase
import com.dorbeno.app.domain.favorites.GetLocalFavoriteIdsUseCase
import com.dorbeno.app.domain.favorites.GetRemoteFavoriteIdsUseCase
import com.dorbeno.app.domain.favorites.games.AddLocalFavoriteGameUseCase
import com.dorbeno.app.domain.favorites.games.FilterFavoriteGamesUseCase
import com.dorbeno.app.domain.favorites.games.GetFavoriteGamesUseCase
import com.dorbeno.app.domain.favorites.games.GetLocalFavoriteGameUseCase
import com.dorbeno.app.domain.favorites.teams.AddLocalFavoriteTeamUseCase
import com.dorbeno.app.domain.favorites.teams.FilterFavoriteTeamsUseCase
import com.dorbeno.app.domain.favorites.teams.GetFavoriteTeamsUseCase
import com.dorbeno.app.domain.favorites.tournament.AddLocalFavoriteTournamentUseCase
import com.dorbeno.app.domain.favorites.tournament.FilterFavoriteTournamentsUseCase
import com.dorbeno.app.domain.favorites.tournament.GetFavoriteTournamentsUseCase
import com.dorbeno.app.domain.games.FilterGameDetailsFaceToFaceUseCase
import com.dorbeno.app.domain.games.FilterGameDetailsHeaderUseCase
import com.dorbeno.app.domain.games.FilterGameDetailsLineupsUseCase
import com.dorbeno.app.domain.games.FilterGameDetailsMainEventsUseCase
import com.dorbeno.app.domain.games.FilterGameDetailsMatchFactsUseCase
import com.dorbeno.app.domain.games.FilterGameDetailsStandingsUseCase
import com.dorbeno.app.domain.games.FilterGameDetailsStatisticUseCase
import com.dorbeno.app.domain.games.FilterGameDetailsTranscriptUseCase
import com.dorbeno.app.domain.games.GetGameByIdUseCase
import com.dorbeno.app.domain.leagues.FilterLeaguesUseCase
import com.dorbeno.app.domain.lives.GetLiveTournamentsCountUseCase
import com.dorbeno.app.domain.profile.DeleteProfileUseCase
import com.dorbeno.app.domain.profile.GetLocalUserUseCase
import com.dorbeno.app.domain.profile.GetProfileUseCase
import com.dorbeno.app.domain.profile.UpdateLocalUserUseCase
import com.dorbeno.app.domain.profile.UpdateProfileUseCase
import com.dorbeno.app.domain.search.RemoteSearchUseCase
import com.dorbeno.app.domain.settings.GetUserAttractionUseCase
import com.dorbeno.app.domain.settings.UpdateUserAttractionUseCase
import com.dorbeno.app.domain.splashscreen.OnboardingUseCase
import com.dorbeno.app.domain.team.FilterTeamDetailsAllGamesUseCase
import com.dorbeno.app.domain.team.FilterTeamDetailsLastGamesUseCase
import com.dorbeno.app.domain.team.FilterTeamDetailsPlanGameUseCase
import com.dorbeno.app.domain.team.FilterTeamDetailsStandingsUseCase
import com.dorbeno.app.domain.team.FilterTeamDetailsTournamentsUseCase
import com.dorbeno.app.domain.team.GetTeamByIdUseCase
import com.dorbeno.app.domain.team.GetTeamDetailsStandingsUseCase
import com.dorbeno.app.domain.tournaments.FilterTournamentDetailsGamesUseCase
import com.dorbeno.app.domain.tournaments.FilterTournamentDetailsStandingsUseCase
import com.dorbeno.app.domain.tournaments.FilterTournamentDetailsTeamsUseCase
import com.dorbeno.app.domain.tournaments.GetLeaguesListUseCase
import com.dorbeno.app.domain.tournaments.GetTournamentDetailsGamesByIdUseCase
import com.dorbeno.app.domain.tournaments.GetTournamentDetailsStandingsUseCase
import com.dorbeno.app.domain.tournaments.GetTournamentDetailsTeamsByIdUseCase
import com.dorbeno.app.domain.tournaments.GetTournamentOverviewByIdUseCase
import com.dorbeno.app.domain.tournaments.GetTournamentsByDayUseCase

import kotlin.LazyThreadSafetyMode

import org.koin.core.KoinComponent

import score777.slg.com.score777.data.repos.AppStateRepository
import score777.slg.com.score777.domain.lives.FilterLiveTournamentsUseCase
import score777.slg.com.score777.domain.lives.GetLiveTournamentsUseCase
import score777.slg.com.score777.domain.search.FilterRemoteSearchUseCaseImpl
import score777.slg.com.score777.domain.search.LocalSearchUseCaseImpl
import score777.slg.com.score777.domain.team.FilterTeamDetailsSquadUseCaseImpl
import score777.slg.com.score777.domain.tournaments.FilterTournamentsByDayUseCase
import score777.slg.com.score777.ui.allgames.AllGamesViewModel
import score777.slg.com.score777.ui.allgames.WeekGamesViewModel
import score777.slg.com.score777.ui.auth.AuthViewModel
import score777.slg.com.score777.ui.favorites.games.FavoriteGamesViewModel
import score777.slg.com.score777.ui.favorites.teams.FavoriteTeamsViewModel
import score777.slg.com.score777.ui.favorites.tournaments.FavoriteTournamentsViewModel
import score777.slg.com.score777.ui.gamedetails.GameDetailsHeaderViewModel
import score777.slg.com.score777.ui.gamedetails.GameDetailsViewModel
import score777.slg.com.score777.ui.gamedetails.ShortHeaderViewModel
import score777.slg.com.score777.ui.gamedetails.livecenter.GameDetailsLineupsViewModel
import score777.slg.com.score777.ui.gamedetails.livecenter.GameDetailsMainEventsViewModel
import score777.slg.com.score777.ui.gamedetails.livecenter.GameDetailsOddsViewModel
import score777.slg.com.score777.ui.gamedetails.livecenter.GameDetailsOverviewFragmentViewModel
import score777.slg.com.score777.ui.gamedetails.livecenter.GameDetailsPredictionsViewModel
import score777.slg.com.score777.ui.gamedetails.livecenter.GameDetailsStatisticViewModel
import score777.slg.com.score777.ui.gamedetails.livecenter.GameDetailsTranscriptViewModel
import score777.slg.com.score777.ui.gamedetails.livecenter.LiveCenterFragmentViewModel
import score777.slg.com.score777.ui.gamedetails.livecenter.MatchFactsViewModel
import score777.slg.com.score777.ui.gamedetails.livecenter.MatchInfoViewModel
import score777.slg.com.score777.ui.gamedetails.livecenter.ProgressBarViewModel
import score777.slg.com.score777.ui.gamedetails.livecenter.f2f.GameDetailsFaceToFaceViewModel
import score777.slg.com.score777.ui.gamedetails.livecenter.standings.GameDetailsStandingsViewModel
import score777.slg.com.score777.ui.leagues.LeaguesViewModel
import score777.slg.com.score777.ui.livegames.LiveGamesViewModel
import score777.slg.com.score777.ui.main.AppUpdateViewModel
import score777.slg.com.score777.ui.main.MainActivityViewModel
import score777.slg.com.score777.ui.profile.ProfileViewModel
import score777.slg.com.score777.ui.search.SearchViewModel
import score777.slg.com.score777.ui.splash.SplashScreenViewModel
import score777.slg.com.score777.ui.teamdetails.TeamDetailsAllGamesViewModel
import score777.slg.com.score777.ui.teamdetails.TeamDetailsLastMatchesGameViewModel
import score777.slg.com.score777.ui.teamdetails.TeamDetailsPlanGameViewModel
import score777.slg.com.score777.ui.teamdetails.TeamDetailsSquadViewModel
import score777.slg.com.score777.ui.teamdetails.TeamDetailsTournamentsViewModel
import score777.slg.com.score777.ui.teamdetails.TeamDetailsViewModel
import score777.slg.com.score777.ui.teamdetails.TeamInfoViewModel
import score777.slg.com.score777.ui.teamdetails.TeamOverviewFragmentViewModel
import score777.slg.com.score777.ui.teamdetails.standings.TeamDetailsStandingsViewModel
import score777.slg.com.score777.ui.tournamentdetails.TournamentDetailsGamesViewModel
import score777.slg.com.score777.ui.tournamentdetails.TournamentDetailsOverviewViewModel
import score777.slg.com.score777.ui.tournamentdetails.TournamentDetailsTeamsViewModel
import score777.slg.com.score777.ui.tournamentdetails.TournamentDetailsViewModel
import score777.slg.com.score777.ui.tournamentdetails.standings.TournamentDetailsStandingsPreviewViewModel
import score777.slg.com.score777.ui.tournamentdetails.standings.TournamentDetailsStandingsViewModel

/**
 * Implements KoinComponent to reach getKoin(). Its only state is the lazily resolved dependencies
 * below, so one instance can serve many create calls, and each dependency is looked up once per
 * factory instance, on first use.
 */
class ViewModelFactory : KoinComponent, ViewModelProvider.Factory {

    /**
     * LazyThreadSafetyMode.NONE skips locking, so each of these lazy fields assumes its first read
     * comes from one thread at a time. The rootScope.get() call takes the type to resolve from the
     * declared property type. dbProvider backs ResetCacheUseCase and the local favorite, user and
     * attraction use cases, so only the auth, favorites and profile branches trigger this lookup.
     */
    private val dbProvider: DbProvider by lazy(mode = LazyThreadSafetyMode.NONE) {
        getKoin()._scopeRegistry.rootScope.get()
    }
    /**
     * stateRepository is the most widely shared dependency. AllGames, WeekGames, LiveGames and
     * FavoriteGames receive it directly, and every Save/Get use case for games, teams, tournament
     * overviews and day lists wraps this same instance.
     */
    private val stateRepository: AppStateRepository by lazy(mode = LazyThreadSafetyMode.NONE) {
        getKoin()._scopeRegistry.rootScope.get()
    }
    /**
     * Used only by AuthViewModel, where SocialLoginUseCase and LogoutUseCase both wrap this one
     * instance.
     */
    private val authRepository: AuthRepository by lazy(mode = LazyThreadSafetyMode.NONE) {
        getKoin()._scopeRegistry.rootScope.get()
    }
    /**
     * Reached only through GetGameByIdUseCase in the GameDetailsViewModel branch.
     */
    private val gameRepository: GameRepository by lazy(mode = LazyThreadSafetyMode.NONE) {
        getKoin()._scopeRegistry.rootScope.get()
    }
    /**
     * Feeds day lists, live lists and the live count, tournament overview, games, teams and
     * standings fetches, and the leagues list.
     */
    private val tournamentRepository: TournamentRepository by lazy(mode = LazyThreadSafetyMode.NONE) {
        getKoin()._scopeRegistry.rootScope.get()
    }
    /**
     * Needed only by TeamDetailsViewModel and by TeamDetailsStandingsViewModel, which fetches
     * standings remotely.
     */
    private val teamRepository: TeamRepository by lazy(mode = LazyThreadSafetyMode.NONE) {
        getKoin()._scopeRegistry.rootScope.get()
    }
    /**
     * Serves the remote half of the three favorites screens: fetching favorite entities, fetching
     * remote ids, and adding and deleting remote favorites.
     */
    private val favoritesRepository: FavoritesRepository by lazy(mode = LazyThreadSafetyMode.NONE) {
        getKoin()._scopeRegistry.rootScope.get()
    }
    /**
     * Resolved only when SearchViewModel is built, for RemoteSearchUseCase.
     */
    private val searchRepository: SearchRepository by lazy(mode = LazyThreadSafetyMode.NONE) {
        getKoin()._scopeRegistry.rootScope.get()
    }
    /**
     * Resolved only for ProfileViewModel, whose get, update and delete profile use cases all share
     * it.
     */
    private val profileRepository: ProfileRepository by lazy(mode = LazyThreadSafetyMode.NONE) {
        getKoin()._scopeRegistry.rootScope.get()
    }

    /**
     * The when yields a plain ViewModel, which is then cast to T. The cast cannot be checked at
     * runtime because of erasure, but each branch constructs exactly the class it matched, so the
     * returned object fits modelClass.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Logging runs before matching, so an unknown class is logged before the exception below.
        debug("create: $modelClass")
        // Matching uses Class equality, so only the exact listed classes hit a branch. A subclass
        // of a listed ViewModel falls through to else. Constructor arguments are positional and
        // their order differs between branches, so each list must follow its own class's
        // constructor.
        return when (modelClass) {
            // Handler() with no arguments binds to the calling thread's Looper and throws if that
            // thread has none, so this branch must run on a Looper thread. It resolves no
            // repository.
            SplashScreenViewModel::class.java -> SplashScreenViewModel(
                OnboardingUseCase(Handler())
            )

            // Creating AuthViewModel resolves both authRepository and dbProvider, the latter for
            // ResetCacheUseCase.
            AuthViewModel::class.java -> AuthViewModel(
                SocialLoginUseCase(authRepository),
                LogoutUseCase(authRepository),
                ResetCacheUseCase(dbProvider)
            )

            // stateRepository goes in both directly and wrapped in SaveTournamentsByDayUseCase.
            // SearchViewModel later reads that same instance through
            // GetSavedTournamentsByDayUseCase. The filter use case takes no dependencies.
            AllGamesViewModel::class.java -> AllGamesViewModel(
                GetTournamentsByDayUseCase(tournamentRepository),
                stateRepository,
                SaveTournamentsByDayUseCase(stateRepository),
                FilterTournamentsByDayUseCase(),
            )

            // Only stateRepository is touched, so building this ViewModel never resolves
            // tournamentRepository.
            WeekGamesViewModel::class.java -> WeekGamesViewModel(
                stateRepository
            )

            // The live count comes from tournamentRepository, while the save-all and restore-all
            // cache use cases both wrap the shared stateRepository.
            MainActivityViewModel::class.java -> MainActivityViewModel(
                GetLiveTournamentsCountUseCase(tournamentRepository),
                SaveAllEntitiesInCacheUseCase(stateRepository),
                RestoreAllEntitiesFromCacheUseCase(stateRepository)
            )

            // The live center reads its game from stateRepository alone and has no network
            // repository of its own.
            LiveCenterFragmentViewModel::class.java -> LiveCenterFragmentViewModel(
                GetGameUseCase(stateRepository),
            )

            // Shares its shape with AllGamesViewModel: a fetch use case, the raw stateRepository
            // and a dependency-free filter. It has no save use case.
            LiveGamesViewModel::class.java -> LiveGamesViewModel(
                GetLiveTournamentsUseCase(tournamentRepository),
                stateRepository,
                FilterLiveTournamentsUseCase(),
            )

            // This branch alone receives gameRepository. It pairs a fetch by id with
            // SaveGameUseCase over the same stateRepository that the sibling game detail
            // ViewModels read through GetGameUseCase.
            GameDetailsViewModel::class.java -> GameDetailsViewModel(
                GetGameByIdUseCase(gameRepository),
                SaveGameUseCase(stateRepository)
            )

            // Each game detail ViewModel gets its own GetGameUseCase instance, but every one wraps
            // the single stateRepository field.
            GameDetailsOverviewFragmentViewModel::class.java -> GameDetailsOverviewFragmentViewModel(
                GetGameUseCase(stateRepository),
            )

            // This is the common tab pattern: a dependency-free filter first, then GetGameUseCase.
            // The MainEvents and Standings branches further down take the same two kinds of
            // argument in the reverse order.
            GameDetailsFaceToFaceViewModel::class.java -> GameDetailsFaceToFaceViewModel(
                FilterGameDetailsFaceToFaceUseCase(),
                GetGameUseCase(stateRepository)
            )

            GameDetailsHeaderViewModel::class.java -> GameDetailsHeaderViewModel(
                FilterGameDetailsHeaderUseCase(),
                GetGameUseCase(stateRepository)
            )

            // Needs only the stored game, with no filter.
            ProgressBarViewModel::class.java -> ProgressBarViewModel(
                GetGameUseCase(stateRepository),
            )

            MatchFactsViewModel::class.java -> MatchFactsViewModel(
                FilterGameDetailsMatchFactsUseCase(),
                GetGameUseCase(stateRepository)
            )

            GameDetailsStatisticViewModel::class.java -> GameDetailsStatisticViewModel(
                FilterGameDetailsStatisticUseCase(),
                GetGameUseCase(stateRepository)
            )

            GameDetailsTranscriptViewModel::class.java -> GameDetailsTranscriptViewModel(
                FilterGameDetailsTranscriptUseCase(),
                GetGameUseCase(stateRepository)
            )

            GameDetailsLineupsViewModel::class.java -> GameDetailsLineupsViewModel(
                FilterGameDetailsLineupsUseCase(),
                GetGameUseCase(stateRepository)
            )

            // Predictions and Odds below each take only GetGameUseCase, and neither resolves
            // gameRepository.
            GameDetailsPredictionsViewModel::class.java -> GameDetailsPredictionsViewModel(
                GetGameUseCase(stateRepository),
            )

            GameDetailsOddsViewModel::class.java -> GameDetailsOddsViewModel(
                GetGameUseCase(stateRepository),
            )

            // Mirrors the game flow: fetch the overview by id from tournamentRepository and store
            // it through SaveTournamentOverviewUseCase, which the overview readers below then see.
            TournamentDetailsViewModel::class.java -> TournamentDetailsViewModel(
                GetTournamentOverviewByIdUseCase(tournamentRepository),
                SaveTournamentOverviewUseCase(stateRepository)
            )

            // Reads the stored overview from stateRepository only, with no remote fetch.
            TournamentDetailsOverviewViewModel::class.java -> TournamentDetailsOverviewViewModel(
                GetTournamentDetailsOverviewUseCase(stateRepository),
            )

            // Team tabs follow the game pattern: a filter plus GetTeamUseCase over the shared
            // stateRepository.
            TeamDetailsLastMatchesGameViewModel::class.java -> TeamDetailsLastMatchesGameViewModel(
                FilterTeamDetailsLastGamesUseCase(),
                GetTeamUseCase(stateRepository)
            )

            TeamInfoViewModel::class.java -> TeamInfoViewModel(
                GetTeamUseCase(stateRepository),
            )

            // Fetches the team by id and stores it with SaveTeamUseCase, which the team tab
            // ViewModels read back through GetTeamUseCase.
            TeamDetailsViewModel::class.java -> TeamDetailsViewModel(
                GetTeamByIdUseCase(teamRepository),
                SaveTeamUseCase(stateRepository)
            )

            // Unlike the other team tabs, this one reads the stored team and also fetches
            // standings through teamRepository before filtering.
            TeamDetailsStandingsViewModel::class.java -> TeamDetailsStandingsViewModel(
                GetTeamUseCase(stateRepository),
                GetTeamDetailsStandingsUseCase(teamRepository),
                FilterTeamDetailsStandingsUseCase()
            )

            TeamDetailsPlanGameViewModel::class.java -> TeamDetailsPlanGameViewModel(
                FilterTeamDetailsPlanGameUseCase(),
                GetTeamUseCase(stateRepository)
            )

            TeamDetailsTournamentsViewModel::class.java -> TeamDetailsTournamentsViewModel(
                FilterTeamDetailsTournamentsUseCase(),
                GetTeamUseCase(stateRepository)
            )

            // Combines the stored overview with a separate fetch of games by id, then filters the
            // result.
            TournamentDetailsGamesViewModel::class.java -> TournamentDetailsGamesViewModel(
                GetTournamentDetailsOverviewUseCase(stateRepository),
                GetTournamentDetailsGamesByIdUseCase(tournamentRepository),
                FilterTournamentDetailsGamesUseCase()
            )

            // Takes no stateRepository use case and relies only on a tournament fetch plus a
            // filter.
            TournamentDetailsTeamsViewModel::class.java -> TournamentDetailsTeamsViewModel(
                GetTournamentDetailsTeamsByIdUseCase(tournamentRepository),
                FilterTournamentDetailsTeamsUseCase()
            )

            // Has the same three-part wiring as the games branch above, with standings in place of
            // games.
            TournamentDetailsStandingsViewModel::class.java -> TournamentDetailsStandingsViewModel(
                GetTournamentDetailsOverviewUseCase(stateRepository),
                GetTournamentDetailsStandingsUseCase(tournamentRepository),
                FilterTournamentDetailsStandingsUseCase()
            )

            // Reuses the filter type from the full standings screen but gets no fetch use case, so
            // it works only from the stored overview.
            TournamentDetailsStandingsPreviewViewModel::class.java -> TournamentDetailsStandingsPreviewViewModel(
                GetTournamentDetailsOverviewUseCase(stateRepository),
                FilterTournamentDetailsStandingsUseCase()
            )

            // The squad filter is the app-package FilterTeamDetailsSquadUseCaseImpl rather than a
            // type from the shared domain packages.
            TeamDetailsSquadViewModel::class.java -> TeamDetailsSquadViewModel(
                FilterTeamDetailsSquadUseCaseImpl(),
                GetTeamUseCase(stateRepository)
            )

            TeamDetailsAllGamesViewModel::class.java -> TeamDetailsAllGamesViewModel(
                FilterTeamDetailsAllGamesUseCase(),
                GetTeamUseCase(stateRepository)
            )

            // This and the next two branches take a single Get use case over stateRepository.
            TeamOverviewFragmentViewModel::class.java -> TeamOverviewFragmentViewModel(
                GetTeamUseCase(stateRepository),
            )

            MatchInfoViewModel::class.java -> MatchInfoViewModel(
                GetGameUseCase(stateRepository),
            )

            ShortHeaderViewModel::class.java -> ShortHeaderViewModel(
                GetGameUseCase(stateRepository),
            )

            // Here GetGameUseCase comes first and the filter second, the reverse of the other game
            // tabs.
            GameDetailsMainEventsViewModel::class.java -> GameDetailsMainEventsViewModel(
                GetGameUseCase(stateRepository),
                FilterGameDetailsMainEventsUseCase()
            )

            GameDetailsStandingsViewModel::class.java -> GameDetailsStandingsViewModel(
                GetGameUseCase(stateRepository),
                FilterGameDetailsStandingsUseCase()
            )

            // Takes thirteen arguments. Local favorite use cases wrap dbProvider and remote ones
            // wrap favoritesRepository. Unlike the team and tournament favorites, it also gets a
            // single-game local lookup, a delete-all, the attraction get/update pair and the raw
            // stateRepository.
            FavoriteGamesViewModel::class.java -> FavoriteGamesViewModel(
                GetFavoriteGamesUseCase(favoritesRepository),
                GetLocalFavoriteGameUseCase(dbProvider),
                GetLocalFavoriteIdsUseCase(dbProvider),
                GetRemoteFavoriteIdsUseCase(favoritesRepository),
                AddLocalFavoriteGameUseCase(dbProvider),
                AddRemoteFavoriteUseCase(favoritesRepository),
                DeleteLocalFavoriteUseCase(dbProvider),
                DeleteRemoteFavoriteUseCase(favoritesRepository),
                DeleteAllFavoritesUseCase(dbProvider),
                FilterFavoriteGamesUseCase(),
                GetUserAttractionUseCase(dbProvider),
                UpdateUserAttractionUseCase(dbProvider),
                stateRepository
            )

            // Takes eight arguments. The id, add-remote and delete use cases have the same types
            // as for games and tournaments; only the fetch, the local add and the filter are
            // specific to teams.
            FavoriteTeamsViewModel::class.java -> FavoriteTeamsViewModel(
                GetFavoriteTeamsUseCase(favoritesRepository),
                GetLocalFavoriteIdsUseCase(dbProvider),
                GetRemoteFavoriteIdsUseCase(favoritesRepository),
                AddLocalFavoriteTeamUseCase(dbProvider),
                AddRemoteFavoriteUseCase(favoritesRepository),
                DeleteLocalFavoriteUseCase(dbProvider),
                DeleteRemoteFavoriteUseCase(favoritesRepository),
                FilterFavoriteTeamsUseCase()
            )

            // Wired the same way as the team favorites, with tournament-specific fetch, local add
            // and filter use cases.
            FavoriteTournamentsViewModel::class.java -> FavoriteTournamentsViewModel(
                GetFavoriteTournamentsUseCase(favoritesRepository),
                GetLocalFavoriteIdsUseCase(dbProvider),
                GetRemoteFavoriteIdsUseCase(favoritesRepository),
                AddLocalFavoriteTournamentUseCase(dbProvider),
                AddRemoteFavoriteUseCase(favoritesRepository),
                DeleteLocalFavoriteUseCase(dbProvider),
                DeleteRemoteFavoriteUseCase(favoritesRepository),
                FilterFavoriteTournamentsUseCase()
            )

            // Combines the day list saved in stateRepository, a dependency-free local search, a
            // remote search over searchRepository and a filter for remote results.
            SearchViewModel::class.java -> SearchViewModel(
                GetSavedTournamentsByDayUseCase(stateRepository),
                LocalSearchUseCaseImpl(),
                RemoteSearchUseCase(searchRepository),
                FilterRemoteSearchUseCaseImpl(),
            )

            // The leagues list comes from tournamentRepository and passes through a filter with no
            // dependencies.
            LeaguesViewModel::class.java -> LeaguesViewModel(
                GetLeaguesListUseCase(tournamentRepository),
                FilterLeaguesUseCase()
            )

            // Remote profile operations use profileRepository, while the local user and the
            // attraction pair use dbProvider. The attraction use cases are the same types given to
            // FavoriteGamesViewModel, but they are separate instances.
            ProfileViewModel::class.java -> ProfileViewModel(
                GetProfileUseCase(profileRepository),
                UpdateProfileUseCase(profileRepository),
                DeleteProfileUseCase(profileRepository),
                GetLocalUserUseCase(dbProvider),
                UpdateLocalUserUseCase(dbProvider),
                GetUserAttractionUseCase(dbProvider),
                UpdateUserAttractionUseCase(dbProvider)
            )

            // Takes no dependencies, so creating it resolves nothing from Koin.
            AppUpdateViewModel::class.java -> AppUpdateViewModel()

            else -> {
                // Reached by any class without a branch above, including subclasses of listed
                // ViewModels. A new ViewModel needs its own branch, or the provider's first
                // request for it throws here.
                throw IllegalArgumentException("Unknown ViewModel class $modelClass")
            }
        } as T
    }
}
