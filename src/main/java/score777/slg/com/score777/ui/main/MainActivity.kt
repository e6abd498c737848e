/*
 * Hosts the app's navigation (drawer, bottom bar and toolbar), binds to WebSocketService, and fans
 * out its events to fragments that register as MainActivityListener. The one listener set is
 * shared by the service connection, the per-minute clock tick receiver and provokeUpdateRequest.
 * It is filled through addOnServiceConnectionCommunicationListener and emptied in onStop and
 * onDestroy. View model observers drive the live games badge, the drawer's user data, user
 * attraction prompts and the in-app update dialogs and snackbar. onCreate must assign
 * navigationManager, appUpdateManager and snackbar before setupViewModel, because the observers
 * and the update view model use them. Notification intents with a "gameId" extra open that game's
 * details.
 */
package score777.slg.com.score777.ui.main

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.findNavController

import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.navigation.NavigationView
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.ktx.AppUpdateResult
import com.ironsource.mediationsdk.IronSource
import com.slag.app.network.SocketController
import com.dorbeno.android.core.extensions.debug
import com.dorbeno.android.core.extensions.logerror
import com.dorbeno.android.core.extensions.reobserve
import com.dorbeno.app.SlgApplication
import com.dorbeno.app.ads.AdsManager
import com.dorbeno.app.ads.AdsWebView
import com.dorbeno.app.common.entity.AppUpdateEvent
import com.dorbeno.app.common.entity.profile.UserAttractionType
import com.dorbeno.app.db.DbProvider
import com.dorbeno.app.db.profile.entity.UserAttractionEntity
import com.dorbeno.app.db.profile.entity.UserEntity
import com.dorbeno.app.extension.addFragment
import com.dorbeno.app.extension.createUser
import com.dorbeno.app.extension.createUserAttraction
import com.dorbeno.app.extension.removeFragment
import com.dorbeno.app.extension.toast
import com.dorbeno.app.ui.common.MainActivityListener
import com.dorbeno.app.ui.utils.SimpleIronSourceInterstitialListener

import java.util.concurrent.CopyOnWriteArraySet

import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject

import score777.slg.com.score777.R
import score777.slg.com.score777.network.WebSocketService
import score777.slg.com.score777.ui.common.OnFragmentsCommunicationListener
import score777.slg.com.score777.ui.connection.InternetConnectionBroadcastReceiver
import score777.slg.com.score777.ui.connection.NoInternetConnectionFragment
import score777.slg.com.score777.ui.connection.OnConnectionChangeListener
import score777.slg.com.score777.ui.profile.ProfileViewModel
import score777.slg.com.score777.ui.profile.userattraction.UserAttractionActionCallback
import score777.slg.com.score777.ui.profile.userattraction.UserAttractionManager
import score777.slg.com.score777.ui.utils.navigateToAuth
import score777.slg.com.score777.ui.utils.navigateToGameDetails

/**
 * Fragments reach this activity through OnFragmentsCommunicationListener to register listeners,
 * set up their toolbar and show or hide the bottom bar. It also handles drawer item clicks.
 */
class MainActivity : AppCompatActivity(),
    OnFragmentsCommunicationListener,
    NavigationView.OnNavigationItemSelectedListener {

    /**
     * Koin injects this lazily. The one factory builds all three view models in setupViewModel.
     */
    private val viewModelFactory: ViewModelProvider.Factory by inject()
    private val dbProvider: DbProvider by inject()
    /**
     * These lateinit fields are assigned in onCreate. The observers call navigationManager, so any
     * value delivered before onCreate assigns it would throw.
     */
    private lateinit var navController: NavController
    private lateinit var userAttractionManager: UserAttractionManager
    private lateinit var navigationManager: NavigationManager

    /**
     * CopyOnWriteArraySet ignores a duplicate add. Each forEach runs over a snapshot, so a
     * listener may add or remove itself while being notified without a
     * ConcurrentModificationException.
     */
    private val listOfMainActivityListeners =
        CopyOnWriteArraySet<MainActivityListener>()
    /**
     * The receiver holds this same set instance, so listeners added after construction are also
     * ticked.
     */
    private val clockTickReceiver: BroadcastReceiver =
        ClockTickReceiver(listOfMainActivityListeners)

    // Connection for web socket
    private var mBound: Boolean = false
    /**
     * Assigned only in onServiceConnected. Listeners are handed it only while mBound is true.
     */
    private lateinit var mController: SocketController
    private val adsManager = AdsManager()
    /**
     * The same object is passed to bindService in onStart and unbindService in onStop. Unbinding
     * needs the instance that was bound.
     */
    private val connection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            // We've bound to WebSocketService, cast the IBinder and get WebSocketService instance
            val binder = service as WebSocketService.ServiceBinder
            mController = binder.getSocketService()
            // Set before the listeners are notified: the loop runs over a snapshot, so a listener
            // added during it gets the controller from addOnServiceConnectionCommunicationListener.
            mBound = true
            listOfMainActivityListeners.forEach {
                it.serviceConnected(mController)
            }
        }

        // Android calls this when the service's process is lost, not on unbindService. Clearing
        // mBound keeps new listeners from receiving the old controller until onServiceConnected
        // runs again.
        override fun onServiceDisconnected(arg: ComponentName) {
            mBound = false
        }
    }
    /**
     * A null count is ignored. A positive count is shown as a badge on nav_live_games, for example
     * 3 shows 3. A count of 0 or below removes the badge.
     */
    private val liveGamesObserver = object : Observer<Int?> {
        override fun onChanged(liveGamesCount: Int?) {
            debug("liveGamesObserver: $liveGamesCount")
            liveGamesCount?.let {
                if (it > 0) {
                    navigationManager.showBadge(
                        R.id.nav_live_games,
                        it,
                        resources.getColor(R.color.textDark),
                        resources.getColor(R.color.colorAccentYellow)
                    )
                } else {
                    navigationManager.removeBadge(R.id.nav_live_games)
                }
            }
        }

    }

    //region ViewModels
    private val localUserObserver = object : Observer<UserEntity?> {
        // A null user leaves the drawer's authorized data as it was.
        override fun onChanged(userEntity: UserEntity?) {
            debug("userObserver: $userEntity")
            userEntity?.let {
                navigationManager.updateAuthorizedData(user = createUser(it))
            }
        }
    }
    private val authorizationUserAttractionObserver = object : Observer<UserAttractionEntity?> {
        // Both attraction observers go through checkUserAttraction. That method picks its branch
        // from the entity's own type, not from the LiveData it arrived on.
        override fun onChanged(userAttractionEntity: UserAttractionEntity?) {
            debug("authorizationAttractionObserver: $userAttractionEntity")
            userAttractionEntity?.let {
                checkUserAttraction(userAttractionEntity = it)
            }
        }
    }
    private val feedbackUserAttractionObserver = object : Observer<UserAttractionEntity?> {
        override fun onChanged(userAttractionEntity: UserAttractionEntity?) {
            debug("feedbackAttractionObserver: $userAttractionEntity")
            userAttractionEntity?.let {
                checkUserAttraction(userAttractionEntity = it)
            }
        }
    }
    //endregion

    private lateinit var viewModel: MainActivityViewModel
    private lateinit var profileViewModel: ProfileViewModel

    //region AppUpdate
    private lateinit var appUpdateViewModel: AppUpdateViewModel
    private lateinit var snackbar: Snackbar
    private lateinit var appUpdateManager: AppUpdateManager

    private val appUpdateObserver = object : Observer<AppUpdateResult?> {
        // Null results are ignored, so the snackbar and dialogs change only for a real result.
        override fun onChanged(updateResult: AppUpdateResult?) {
            debug("appUpdateObserver: $updateResult")
            if (updateResult != null) {
                checkUpdateAppAction(updateResult)
            }
        }

    }

    /**
     * The branches are checked in order. NotAvailable is matched by equality and the others by
     * type. A result that matches no branch changes nothing on screen.
     */
    private fun checkUpdateAppAction(updateResult: AppUpdateResult) {
        when {
            // Hides a downloading snackbar that an earlier InProgress result may have shown.
            updateResult == AppUpdateResult.NotAvailable -> snackbar.dismiss()
            updateResult is AppUpdateResult.Available -> {
                // Update starts the update through the view model. Cancel has a null listener, so
                // it only closes the dialog.
                MaterialAlertDialogBuilder(this)
                    .setTitle(R.string.app_update_title)
                    .setMessage(R.string.app_update_message)
                    .setPositiveButton(R.string.app_update_update) { _, _ ->
                        appUpdateViewModel.invokeUpdate()
                    }
                    .setNegativeButton(R.string.app_update_cancel, null)
                    .create()
                    .show()
            }
            updateResult is AppUpdateResult.InProgress -> {
                // The one snackbar from onCreate is reused. Its duration is indefinite, so it
                // stays until a NotAvailable or Downloaded result dismisses it.
                snackbar.setText(snackbar.context.getString(R.string.app_update_downloading))
                // A null action text hides the snackbar's action button.
                snackbar.setAction(null) { }
                snackbar.show()
            }
            updateResult is AppUpdateResult.Downloaded -> {
                snackbar.dismiss()
                // Dismisses the downloading snackbar first, then offers to finish with the same
                // invokeUpdate call as the Available dialog.
                MaterialAlertDialogBuilder(this)
                    .setMessage(R.string.app_update_downloaded)
                    .setPositiveButton(R.string.app_update_finish) { _, _ ->
                        appUpdateViewModel.invokeUpdate()
                    }
                    .setNegativeButton(R.string.app_update_cancel, null)
                    .create()
                    .show()
            }
        }
    }

    /**
     * Does nothing for a null intent or when the "gameId" string extra is missing. The "title"
     * extra is optional and may be null. The feedback click count is updated before navigating.
     */
    private fun checkForGameOpening(intent: Intent?) {
        intent?.let {
            it.extras?.getString("gameId")?.let { gameId ->
                profileViewModel.updateUserAttractionFeedbackClicks()
                navController.navigateToGameDetails(
                    id = gameId,
                    title = intent.extras?.getString("title")
                )
            }
        }
    }

    /**
     * Accepted attractions are skipped entirely. Only pending ones reach UserAttractionManager,
     * together with callbacks that report the user's choice back to profileViewModel.
     */
    private fun checkUserAttraction(userAttractionEntity: UserAttractionEntity) {
        if (!userAttractionEntity.accepted) {
            val userAttraction = createUserAttraction(userAttractionEntity)
            when (userAttractionEntity.userAttractionType) {
                // Feedback choices map one to one: accept, reject and reset each call the matching
                // profileViewModel method with the same userAttraction.
                UserAttractionType.FEEDBACK ->
                    userAttractionManager.checkFeedbackUserAttraction(
                        supportFragmentManager,
                        userAttraction,
                        object : UserAttractionActionCallback {
                            override fun onAccept() {
                                profileViewModel.acceptUserAttraction(userAttraction)
                            }

                            override fun onReject() {
                                profileViewModel.rejectUserAttraction(userAttraction)
                            }

                            override fun onReset() {
                                profileViewModel.resetUserAttraction(userAttraction)
                            }
                        }
                    )
                // For authorization, accepting counts a click and opens the auth screen. Rejecting
                // rejects and resets in one call, and reset does nothing.
                UserAttractionType.AUTHORIZATION ->
                    userAttractionManager.checkAuthorizationUserAttraction(
                        supportFragmentManager,
                        userAttraction,
                        object : UserAttractionActionCallback {
                            override fun onAccept() {
                                profileViewModel.incClicksUserAttraction(userAttraction)
                                navController.navigateToAuth()
                            }

                            override fun onReject() {
                                profileViewModel.rejectAndResetUserAttraction(userAttraction)
                            }

                            override fun onReset() {
                            }
                        }
                    )
            }
        }
    }
    //endregion

    override fun provokeUpdateRequest() {
        // Called by fragments to make every registered listener reload through forceUpdate.
        listOfMainActivityListeners.forEach {
            it.forceUpdate()
        }
    }

    private fun initAds() {
        // Initializes the Mobile Ads SDK with this activity, once per onCreate.
        MobileAds.initialize(this)
    }

    /**
     * Network tracking and the interstitial listener are set before IronSource.init, so the ready
     * callback of the first load is received. The ad is shown as soon as it is ready, after
     * rechecking isInterstitialReady.
     */
    private fun initIronSourceSdk() {
        IronSource.shouldTrackNetworkState(this, true)
        IronSource.setInterstitialListener(object : SimpleIronSourceInterstitialListener() {

            override fun onInterstitialAdReady() {
                debug("onInterstitialAdReady(). ready")
                if (IronSource.isInterstitialReady()) {
                    IronSource.showInterstitial()
                }
            }
        })
        IronSource.init(
            this,
            "YOUR_IRONSOURCE_APP_KEY"
        )
    }

    /**
     * The fragment tag is the class's simple name, so the add and the remove refer to the same
     * NoInternetConnectionFragment. It is placed over android.R.id.content, above the whole
     * layout.
     */
    private fun registerConnectionChecker() {
        InternetConnectionBroadcastReceiver(object : OnConnectionChangeListener {
            override fun onConnectionChanged(connected: Boolean) {
                val fragmentTag = NoInternetConnectionFragment::class.java.simpleName
                if (connected) {
                    this@MainActivity.removeFragment(fragmentTag)
                } else {
                    this@MainActivity.addFragment(
                        android.R.id.content,
                        NoInternetConnectionFragment(),
                        fragmentTag
                    )
                }
            }
        }).registerOnResume(this)
    }

    private fun saveLastOpenedAt() {
        // Stores the current epoch time in milliseconds each time the activity is created.
        SlgApplication.instance.sharedPrefs.appLastOpenedAt = System.currentTimeMillis()
    }

    private fun setupViewModel() {
        // The view models are created in this order. Each observer is tied to this activity's
        // lifecycle.
        viewModel =
            ViewModelProvider(this, viewModelFactory).get(MainActivityViewModel::class.java).apply {
                liveGameCount.reobserve(this@MainActivity, liveGamesObserver)
            }
        profileViewModel =
            ViewModelProvider(this, viewModelFactory).get(ProfileViewModel::class.java)
                .apply {
                    localUser.reobserve(this@MainActivity, localUserObserver)
                    authorizationUserAttraction
                        .reobserve(this@MainActivity, authorizationUserAttractionObserver)
                    feedbackUserAttraction
                        .reobserve(this@MainActivity, feedbackUserAttractionObserver)
                }
        appUpdateViewModel = ViewModelProvider(this, viewModelFactory)
            .get(AppUpdateViewModel::class.java).apply {
                // Hands the view model the activity's AppUpdateManager, so both use the same
                // instance for checks and the update flow.
                initWith(appUpdateManager = this@MainActivity.appUpdateManager)
                updateStatus.observe(this@MainActivity, appUpdateObserver)
                // One-off update events are collected in lifecycleScope, so collection ends when
                // the activity is destroyed. Event types other than the two handled are only
                // logged.
                events
                    .onEach { event ->
                        when (event) {
                            is AppUpdateEvent.ToastAppUpdateEvent -> toast(event.message)
                            is AppUpdateEvent.StartUpdateAppUpdateEvent ->
                                this@MainActivity.appUpdateManager.startUpdateFlowForResult(
                                    event.updateInfo,
                                    0,
                                    this@MainActivity,
                                    REQUEST_CODE_UPDATE_CONFIRMATION
                                )
                            else -> logerror("Event type not handled: $event")
                        }
                    }.launchIn(lifecycleScope)
            }
    }

    /**
     * Looks up both banner views on each resume. AdsManager keeps showing the bottom banner
     * periodically until onPause calls stopAll.
     */
    private fun showAdsBanner() {
        val adsWebView: AdsWebView = findViewById(R.id.ads_web_view)
        val googleBannerView: AdView = findViewById(R.id.google_adv_banner_view)
        adsManager.showAdsBottomBannerPeriodically(
            this@MainActivity,
            adsWebView,
            googleBannerView
        )
    }

    /**
     * A nested class rather than an inner one, so it holds only the listener set, not the
     * activity.
     */
    class ClockTickReceiver(
        val setOfListeners: Set<MainActivityListener>
    ) : BroadcastReceiver() {

        companion object {
            const val TAG = "ClockTickTimer"
        }

        /**
         * The system sends ACTION_TIME_TICK once a minute, only to receivers registered in code.
         * Each tick calls countdownAlarm on every listener in the set at that moment.
         */
        override fun onReceive(context: Context, intent: Intent) {
            setOfListeners.forEach {
                it.countdownAlarm()
            }

        }
    }

    //region Override
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // The database is opened before setupViewModel creates the view models.
        dbProvider.openDb(context = this)
        userAttractionManager = UserAttractionManager(this)

        // App update
        appUpdateManager = get()
        // Created once and anchored to the content view. It is shown only when an InProgress
        // result arrives.
        snackbar = Snackbar.make(
            findViewById(android.R.id.content),
            R.string.app_update_downloading,
            Snackbar.LENGTH_INDEFINITE
        )

        // activity_main must contain nav_host_fragment, drawer_layout, navigation_view and
        // bottom_navigation_view for these lookups.
        navController = findNavController(R.id.nav_host_fragment)
        navigationManager = NavigationManager(navController).apply {
            setup(
                findViewById(R.id.drawer_layout),
                findViewById(R.id.navigation_view),
                findViewById(R.id.bottom_navigation_view)
            )
        }
        //Navigation drawer
        findViewById<NavigationView>(R.id.navigation_view)
            .setNavigationItemSelectedListener(this)

        // Runs after navigationManager, appUpdateManager and snackbar are assigned, since its
        // observers and initWith use them.
        setupViewModel()
        // A re-created activity (after a configuration change or process death) gets back the
        // game, team and tournament saved in onStop before its restored fragments read them, and
        // keeps its back stack instead of opening the notification's game again.
        if (savedInstanceState != null) {
            viewModel.restoreAllData()
        } else {
            checkForGameOpening(intent = intent)
        }
        saveLastOpenedAt()
        // Init IronSource
        initIronSourceSdk()
        // Init AdMobSDK
        initAds()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Handles a notification tapped while this instance already exists. getIntent still
        // returns the launch intent, because setIntent is not called here.
        checkForGameOpening(intent = intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any listeners still registered so their fragments are not called after
        // destruction.
        listOfMainActivityListeners.clear()
    }

    override fun removeOnServiceConnectionCommunicationListener(
        listener: MainActivityListener
    ) {
        listOfMainActivityListeners.remove(listener)
    }

    override fun addOnServiceConnectionCommunicationListener(
        listener: MainActivityListener
    ) {
        // If the service is already bound, the listener gets the controller at once. Otherwise it
        // waits for onServiceConnected. A second add of the same listener is ignored by the set.
        listOfMainActivityListeners.add(listener)
        if (mBound) {
            listener.serviceConnected(mController)
        }
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        // navigationManager gets the item first. The framework handles it only if
        // navigationManager does not consume it.
        return navigationManager.selectItem(menuItem) || super.onOptionsItemSelected(menuItem)
    }

    override fun onSupportNavigateUp(): Boolean {
        return navigationManager.navigateUp() || super.onSupportNavigateUp()
    }

    override fun onNavigationItemSelected(menuItem: MenuItem): Boolean {
        // Closes the drawer before navigating, whichever item was chosen.
        findViewById<DrawerLayout>(R.id.drawer_layout)
            .closeDrawer(GravityCompat.START)
        return navigationManager.selectNavigationItem(menuItem)
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the registerReceiver in onResume, so ticks reach listeners only while the
        // activity is resumed.
        unregisterReceiver(clockTickReceiver)
        IronSource.onPause(this)
        adsManager.stopAll()
    }

    override fun onResume() {
        super.onResume()
        registerConnectionChecker()
        // Registered on every resume and unregistered on every pause, so there is never a second
        // registration of this receiver.
        registerReceiver(
            clockTickReceiver, IntentFilter(Intent.ACTION_TIME_TICK)
        )
        IronSource.onResume(this)
        showAdsBanner()
    }

    override fun onStart() {
        super.onStart()
        // BIND_AUTO_CREATE creates the service if it is not running. The bind lasts from onStart
        // to onStop.
        bindService(
            WebSocketService.prepareIntent(this),
            connection,
            Context.BIND_AUTO_CREATE
        )
    }

    override fun onStop() {
        super.onStop()
        // Fragments must register again after a restart. onServiceConnected then redelivers the
        // controller to them.
        listOfMainActivityListeners.clear()
        unbindService(connection)
        // Set here because unbindService does not trigger onServiceDisconnected.
        mBound = false
        // Pairs with restoreAllData, which onCreate calls when the activity is recreated.
        viewModel.saveAllData()
    }
    //endregion

    override fun setupToolbar(toolbar: Toolbar) {
        // The toolbar becomes the action bar before navigationManager wires navigation to it.
        setSupportActionBar(toolbar)
        supportActionBar?.setHomeButtonEnabled(true)
        navigationManager.setupWithToolbar(toolbar)
    }

    override fun showBottomNavigation() {
        navigationManager.showBottomNavigation()
    }

    override fun hideBottomNavigation() {
        navigationManager.hideBottomNavigation()
    }

    companion object {
        /**
         * Passed to startUpdateFlowForResult as the request code of the update confirmation.
         */
        const val REQUEST_CODE_UPDATE_CONFIRMATION = 1
    }
}
