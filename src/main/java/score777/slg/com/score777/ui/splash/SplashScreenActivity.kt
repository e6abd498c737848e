/*
 * Shows the splash layout, gets a splash view model and a live-games view model from an injected
 * factory, and asks for live football games while the splash is on screen. When the splash view
 * model emits a launch destination, control moves to MainActivity and this activity closes. The
 * live tournament result is only logged here. setupViewModel must run before requestLiveGames
 * because the request goes through the lateinit liveGamesViewModel.
 */
package score777.slg.com.score777.ui.splash

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.android.arch.auth.core.data.entity.Event
import com.dorbeno.android.core.extensions.debug
import com.dorbeno.app.common.entity.SportType
import com.dorbeno.app.common.entity.TournamentGroupItem
import com.dorbeno.app.extension.language
import com.dorbeno.app.extension.now
import org.koin.android.ext.android.inject
import score777.slg.com.score777.R
import score777.slg.com.score777.ui.livegames.LiveGamesViewModel
import score777.slg.com.score777.ui.main.LaunchDestination
import score777.slg.com.score777.ui.main.MainActivity
import java.util.Date
import java.util.concurrent.TimeUnit

class SplashScreenActivity : AppCompatActivity() {

    /**
     * Resolved through Koin on first use, so it is ready by the time setupViewModel builds the
     * view models.
     */
    private val viewModelFactory: ViewModelProvider.Factory by inject()

    private lateinit var viewModel: SplashScreenViewModel

    private lateinit var liveGamesViewModel: LiveGamesViewModel

    /**
     * Opens MainActivity for any emitted event, with the extras this activity was launched with
     * (a tapped notification's game), then finishes this activity so that Back does not return to
     * the splash screen.
     */
    private val launchDestinationObserver: Observer<Event<LaunchDestination>> = Observer {
        debug("launchDestinationObserver: $it")
        // The destination inside the event is not read, so ONBOARDING and MAIN_ACTIVITY both lead
        // here.
        startActivity(Intent(this, MainActivity::class.java).putExtras(intent))
        finish()
    }

    /**
     * Only logs the list, but observing keeps the tournaments LiveData active while this activity
     * is started.
     */
    private val liveTournamentsObserver: Observer<List<TournamentGroupItem>> = Observer {
        debug("liveTournamentsObserver: $it")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash_screen)
        setupViewModel()
        requestLiveGames()
    }

    private fun setupViewModel() {
        // Both providers are scoped to this activity, so after a configuration change the same
        // view models come back and only the observers are attached again, tied to this activity's
        // lifecycle.
        viewModel = ViewModelProvider(this, viewModelFactory).get(SplashScreenViewModel::class.java)
            .apply {
                launchDestination.observe(this@SplashScreenActivity, launchDestinationObserver)
            }
        liveGamesViewModel = ViewModelProvider(this, viewModelFactory).get(LiveGamesViewModel::class.java)
            .apply {
                liveTournaments.observe(this@SplashScreenActivity, liveTournamentsObserver)
            }
    }

    /**
     * Both bounds are milliseconds divided by 1000, so at 5_000_000 ms, from = 5000 − 600 = 4400
     * and to = 5000. The lower bound reads Date() and the upper one reads now.
     */
    private fun requestLiveGames() {
        // Times are in seconds; the range starts ten minutes back
        liveGamesViewModel.request(
            LiveGamesViewModel.Params(
                sport = SportType.FOOTBALL,
                lang = language(),
                from = Date().time / 1000 - TimeUnit.MINUTES.toSeconds(10),
                to = now.time / 1000
            )
        )
    }
}
