/*
 * Wires the app's object graph into one Koin module, binding each interface to its implementation.
 * Repositories take their REST services through get(), services take a shared RestApiFactory and
 * most also take a RestApiCallExecutor, and the live-data and socket layers share the app state
 * repository. Koin resolves each get() only when that singleton is first requested, so the order
 * of declarations inside the module does not matter. However, every requested type must be bound
 * somewhere Koin can see it.
 */
package score777.slg.com.score777.di

import com.dorbeno.android.core.web.RestApiCallExecutor
import com.dorbeno.android.core.web.RestApiFactory
import com.dorbeno.app.data.repos.AuthRepository
import com.dorbeno.app.data.repos.FavoritesRepository
import com.dorbeno.app.data.repos.GameRepository
import com.dorbeno.app.data.repos.LiveDataRepository
import com.dorbeno.app.data.repos.ProfileRepository
import com.dorbeno.app.data.repos.SearchRepository
import com.dorbeno.app.data.repos.TeamRepository
import com.dorbeno.app.data.repos.TournamentRepository
import com.dorbeno.app.data.rest.service.AuthService
import com.dorbeno.app.data.rest.service.FavoritesService
import com.dorbeno.app.data.rest.service.GameService
import com.dorbeno.app.data.rest.service.ProfileService
import com.dorbeno.app.data.rest.service.SearchService
import com.dorbeno.app.data.rest.service.TeamService
import com.dorbeno.app.data.rest.service.TournamentService
import com.dorbeno.app.db.DbProvider
import com.dorbeno.app.network.WebSocketServicePresenter
import com.dorbeno.app.utils.ImageIconsLoader
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module
import score777.slg.com.score777.data.repos.AppStateRepository
import score777.slg.com.score777.data.repos.AuthRepositoryImpl
import score777.slg.com.score777.data.repos.FavoritesRepositoryImpl
import score777.slg.com.score777.data.repos.GameRepositoryImpl
import score777.slg.com.score777.data.repos.LiveDataRepositoryImpl
import score777.slg.com.score777.data.repos.ProfileRepositoryImpl
import score777.slg.com.score777.data.repos.SearchRepositoryImpl
import score777.slg.com.score777.data.repos.StateRepositoryImpl
import score777.slg.com.score777.data.repos.TeamRepositoryImpl
import score777.slg.com.score777.data.repos.TournamentRepositoryImpl
import score777.slg.com.score777.data.rest.service.AuthServiceImpl
import score777.slg.com.score777.data.rest.service.FavoritesServiceImpl
import score777.slg.com.score777.data.rest.service.GameServiceImpl
import score777.slg.com.score777.data.rest.service.ProfileServiceImpl
import score777.slg.com.score777.data.rest.service.SearchServiceImpl
import score777.slg.com.score777.data.rest.service.TeamServiceImpl
import score777.slg.com.score777.data.rest.service.TournamentServiceImpl
import score777.slg.com.score777.network.WebSocketServicePresenterImpl
import score777.slg.com.score777.ui.ViewModelFactory
import score777.slg.com.score777.ui.auth.AuthManagerFactory

class DiModuleBuilder {

	/**
	 * Every definition uses single, so within one Koin application each object is created on first
	 * request and then reused. Each DiModuleBuilder instance builds its own module object.
	 */
	val mainModule = module {

		// ------------- Repositories:

		single<AuthRepository> {
			// get() takes its wanted type from the constructor parameter, so it resolves to
			// whichever binding below has that type.
			AuthRepositoryImpl(
				restService = get()
			)
		}
		single<GameRepository> {
			GameRepositoryImpl(
				restService = get()
			)
		}
		single<TournamentRepository> {
			TournamentRepositoryImpl(
				restService = get()
			)
		}
		single<LiveDataRepository> {
			// This repository depends on app state rather than REST, and get() pulls that from the
			// state binding below.
			LiveDataRepositoryImpl(
				stateRepository = get()
			)
		}
		single<TeamRepository> {
			TeamRepositoryImpl(
				restService = get()
			)
		}
		single<AppStateRepository> {
			// Only the AppStateRepository type is registered, so asking Koin for
			// StateRepositoryImpl directly would not resolve. androidContext() throws if Koin was
			// started without an Android context.
			StateRepositoryImpl(
				context = androidContext()
			)
		}
		single<FavoritesRepository> {
			FavoritesRepositoryImpl(
				restService = get()
			)
		}
		single<SearchRepository> {
			SearchRepositoryImpl(
				restService = get()
			)
		}
		single<ProfileRepository> {
			ProfileRepositoryImpl(
				restService = get()
			)
		}


		// ------------- Modules:

		single<androidx.lifecycle.ViewModelProvider.Factory> {
			// Callers must request ViewModelProvider.Factory, not ViewModelFactory, to get this
			// instance.
			ViewModelFactory()
		}
		single<ImageIconsLoader> {
			ImageIconsLoader()
		}
		single<DbProvider> {
			DbProvider()
		}
		single<WebSocketServicePresenter> {
			// Because both dependencies are singletons, this presenter and LiveDataRepositoryImpl
			// work on the same state repository instance.
			WebSocketServicePresenterImpl(
				liveDataRepository = get(),
				stateRepository = get()
			)
		}
		single<AuthManagerFactory> {
			AuthManagerFactory()
		}
		single<AppUpdateManager> {
			// The Play Core factory needs a Context, so this binding carries the same
			// androidContext() requirement.
			AppUpdateManagerFactory.create(androidContext())
		}


		// ------------- REST Services:

		single<RestApiCallExecutor> { RestApiCallExecutor() }
		// One factory instance is shared by every service below.
		single<RestApiFactory> {
			RestApiFactory()
		}
		single<AuthService> {
			// Unlike the other services, this one receives only the factory and no call executor.
			AuthServiceImpl(
				apiFactory = get()
			)
		}
		single<GameService> {
			GameServiceImpl(
				apiFactory = get(),
				apiCallExecutor = get()
			)
		}
		single<TournamentService> {
			TournamentServiceImpl(
				apiFactory = get(),
				apiCallExecutor = get()
			)
		}
		single<TeamService> {
			TeamServiceImpl(
				apiFactory = get(),
				apiCallExecutor = get()
			)
		}
		single<FavoritesService> {
			FavoritesServiceImpl(
				apiFactory = get(),
				apiCallExecutor = get()
			)
		}
		single<SearchService> {
			SearchServiceImpl(
				apiFactory = get(),
				apiCallExecutor = get()
			)
		}
		single<ProfileService> {
			ProfileServiceImpl(
				apiFactory = get(),
				apiCallExecutor = get()
			)
		}
	}

	/**
	 * Wraps the single module in a list, the form Koin's modules loading accepts.
	 */
	fun build() = listOf(mainModule)
}
