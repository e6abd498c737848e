/*
 * Shows head-to-head statistics for a game in three tabs: the host team's games, the guest team's
 * games, and the games between the two teams. Game updates from GameDetailsFaceToFaceViewModel
 * choose the first tab, store the game and request face-to-face data sized by requestedGamesCount.
 * Each FaceToFace emission is stored and drawn by updateUI: team headers, score counters, the
 * expandable tournament list, the show-more button and the empty text. Arguments must be read
 * before the view model is wired, and selectedTabType must be set before any tab colours change,
 * because the observers and colour helpers read launchMode and selectedTabType.
 */
package score777.slg.com.score777.ui.gamedetails.livecenter.f2f

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.LayoutRes
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.dorbeno.android.core.extensions.debug
import com.dorbeno.android.core.extensions.orZero
import com.dorbeno.android.core.extensions.reobserve
import com.dorbeno.android.core.extensions.setGone
import com.dorbeno.android.core.extensions.setVisibleOrGone
import com.dorbeno.android.core.ui.adapter.expandable.ExpandableChildMarker
import com.dorbeno.android.core.ui.adapter.expandable.ExpandableGroup
import com.dorbeno.android.core.ui.adapter.expandable.MultiTypeExpandableAdapter
import com.dorbeno.app.R
import com.dorbeno.app.analytics.Analytics
import com.dorbeno.app.analytics.AnalyticsFields
import com.dorbeno.app.analytics.AnalyticsFields.GameDetailsTab.H2HTab
import com.dorbeno.app.common.entity.GameScore
import com.dorbeno.app.common.entity.ImageType
import com.dorbeno.app.common.entity.LaunchMode
import com.dorbeno.app.common.entity.gamedetails.TabType
import com.dorbeno.app.common.entity.gamedetails.f2f.FaceToFace
import com.dorbeno.app.common.entity.gamedetails.f2f.FaceToFaceCommonGameChildItem
import com.dorbeno.app.common.entity.gamedetails.f2f.FaceToFaceGameChildItem
import com.dorbeno.app.common.entity.gamedetails.f2f.FaceToFaceTabType
import com.dorbeno.app.common.entity.gamedetails.f2f.FaceToFaceTournaments
import com.dorbeno.app.extension.hasF2FInfo
import com.dorbeno.app.utils.ImageIconsLoader
import com.dorbeno.uds.network.domain.Game
import org.koin.android.ext.android.inject
import score777.slg.com.score777.data.rest.REST
import score777.slg.com.score777.ui.common.FragmentUiContract
import score777.slg.com.score777.ui.common.MultiTypesExpandableAdapter
import score777.slg.com.score777.ui.common.OnChangeTabListener
import score777.slg.com.score777.ui.main.MainFragment
import score777.slg.com.score777.ui.utils.navigateToGameDetails

abstract class BaseFaceToFaceFragment(@LayoutRes layoutResId: Int) :
    MainFragment(layoutResId),
    MultiTypeExpandableAdapter.OnItemClickListener<ExpandableChildMarker>,
    FragmentUiContract {

    /**
     * Filled from the "gameId" argument in onActivityCreated; onChildItemClicked uses its own
     * local gameId instead.
     */
    lateinit var gameId: String
    private lateinit var launchMode: LaunchMode
    /**
     * Latest face-to-face data; while it is null, updateUI draws no team, score or list content.
     */
    private var faceToFace: FaceToFace? = null
    private var onChangeTabListener: OnChangeTabListener? = null
    private lateinit var game: Game
    private lateinit var f2fViewModel: GameDetailsFaceToFaceViewModel
    /**
     * Set from the data on the first game update, and afterwards only by changeTab; updateTabState
     * reads it, so it must be set before any tab recolouring.
     */
    private lateinit var selectedTabType: FaceToFaceTabType
    private val faceToFaceAdapter = MultiTypesExpandableAdapter()
    private val imageIconsLoader: ImageIconsLoader by inject()
    /**
     * Number of games requested per tab: it starts at 5, grows by 5 with each full-mode show-more
     * click (two clicks give 15), and changeTab resets it to 5.
     */
    private var requestedGamesCount = 5
    /**
     * Stays null until the first tab change, unless set from outside, so logAnalytics logs nothing
     * for the first tab shown.
     */
    var analyticsTabName: String? = null

    private val gameUpdateObserver = Observer<Game> { game ->
        debug("gameUpdateObserver: $game")
        // The data-driven default is picked on the first update only, so live updates keep the
        // tab the user chose. defaultTabType also accepts a null game and then picks head-to-head.
        if (!::selectedTabType.isInitialized) selectedTabType = game.defaultTabType()
        // Only a non-null game is stored and requested; a null update leaves the previous state as
        // it is.
        if (game != null) {
            this.game = game
            f2fViewModel.request(game, requestedGamesCount)
            // The click handlers read this.game when clicked, so they always use the latest stored
            // game; rebinding them on every update only replaces the listeners.
            view!!.findViewById<LinearLayout>(R.id.host_team_layout).setOnClickListener {
                changeTab(this.game, FaceToFaceTabType.HOST)
            }
            view!!.findViewById<LinearLayout>(R.id.guest_team_layout).setOnClickListener {
                changeTab(this.game, FaceToFaceTabType.GUEST)
            }
            view!!.findViewById<TextView>(R.id.f2f_title_text_view).setOnClickListener {
                changeTab(this.game, FaceToFaceTabType.FACE_TO_FACE)
            }
        }
    }

    private val faceToFaceObserver = Observer<FaceToFace> { f2f ->
        debug("faceToFaceObserver: $f2f")
        faceToFace = f2f
        // Drawing needs a stored game as well, so an emission that arrives before the first game
        // update is only kept.
        if (::game.isInitialized) {
            updateUI(game)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // Having no parent fragment gives a null listener, so the short-mode show-more click
            // then does nothing; a parent of another type makes attachment fail.
            onChangeTabListener = parentFragment as OnChangeTabListener?
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement OnChangeTabListener")
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Arguments are read before setupView and setupViewModel because the show-more handler and
        // updateUI both depend on launchMode.
        arguments?.let {
            gameId = it.getString("gameId")!!
            launchMode = it.getSerializable("launchMode") as LaunchMode
        }
        setupView()
        setupViewModel()
    }

    override fun onResume() {
        super.onResume()
        logAnalytics()
    }

    fun logAnalytics() {
        // Logs only in full mode and only once a tab name is known; this runs on each resume and
        // after each tab change.
        if (launchMode == LaunchMode.FULL) {
            analyticsTabName?.let {
                with(Analytics) { activity.logWithName(AnalyticsFields.Events.SCREEN_GAME_DETAILS_H2H, AnalyticsFields.Params.TAB to it) }
            }
        }
    }

    override fun setupView() {
        with(view!!.findViewById<RecyclerView>(R.id.items_recycler_view)) {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(DividerItemDecoration(context, LinearLayoutManager.VERTICAL))
            faceToFaceAdapter.setOnChildItemClickListener(this@BaseFaceToFaceFragment)
            adapter = faceToFaceAdapter
        }
        listOf<View>(
            view!!.findViewById<LinearLayout>(R.id.host_team_layout),
            view!!.findViewById<LinearLayout>(R.id.guest_team_layout),
            view!!.findViewById<TextView>(R.id.f2f_title_text_view)
        ).forEach {
            // All three headers start with unselected colours; selectTab in updateUI later colours
            // the active one.
            it?.setBackgroundColor(tabUnselectedBackgroundColor())
        }
        listOf<TextView>(
            view!!.findViewById(R.id.host_name_text_view),
            view!!.findViewById(R.id.guest_name_text_view),
            view!!.findViewById(R.id.f2f_title_text_view)
        ).forEach {
            it?.setTextColor(tabUnselectedTextColor())
        }

        // Full mode loads more games in place, short mode switches to the head-to-head tab
        view!!.findViewById<MaterialButton>(R.id.show_more_button).setOnClickListener {
            when (launchMode) {
                LaunchMode.FULL -> {
                    // For example, 5 becomes 10, and the same game is requested again with the
                    // larger count.
                    requestedGamesCount += 5
                    requestUpdate(game)
                }
                // Short mode does not load more here; the parent switches to the full head-to-head
                // tab instead.
                LaunchMode.SHORT -> onChangeTabListener?.onChangeTab(TabType.F2F)
            }
        }
    }

    override fun setupViewModel() {
        // The view model is scoped to this fragment through ViewModelProvider(this), and both its
        // streams are observed with viewLifecycleOwner.
        f2fViewModel = ViewModelProvider(this, viewModelFactory())
            .get(GameDetailsFaceToFaceViewModel::class.java)
            .apply {
                faceToFace.reobserve(viewLifecycleOwner, faceToFaceObserver)
                subscribeOnGameUpdates()
                    .reobserve(viewLifecycleOwner, gameUpdateObserver)
            }
    }

    override fun onChildItemClicked(child: ExpandableChildMarker, group: ExpandableGroup<*>) {
        debug("onChildItemClicked: $child")
        // Does nothing once the view is gone; only game rows navigate, and the group title is
        // passed along with the id.
        view?.let {
            val gameId = when (child) {
                is FaceToFaceGameChildItem -> child.game.id
                is FaceToFaceCommonGameChildItem -> child.game.id
                else -> return
            }
            navigateToGameDetails(gameId, group.title)
        }
    }

    private fun changeTab(game: Game, tabType: FaceToFaceTabType) {
        // clearTab runs while selectedTabType still holds the old tab, so it resets the old
        // header; the new header is coloured by selectTab when the new data arrives.
        clearTab()
        selectedTabType = tabType
        requestedGamesCount = 5
        requestUpdate(game)
        // The name must be updated before logging so the event reports the newly chosen tab.
        updateAnalyticsTab()
        logAnalytics()
    }

    private fun requestUpdate(game: Game) {
        f2fViewModel.request(game, requestedGamesCount)
    }

    private fun updateAnalyticsTab() {
        // Stores the name of the matching H2HTab constant, such as HOST, not the constant itself.
        analyticsTabName = when (selectedTabType) {
            FaceToFaceTabType.HOST -> H2HTab.HOST
            FaceToFaceTabType.GUEST -> H2HTab.GUEST
            FaceToFaceTabType.FACE_TO_FACE -> H2HTab.H2H
        }.name
    }


    private fun clearTab() {
        // Only the header matching selectedTabType is recoloured.
        updateTabState(
            tabUnselectedTextColor(),
            tabUnselectedBackgroundColor()
        )
    }

    private fun selectTab() {
        updateTabState(
            tabSelectedTextColor(),
            tabSelectedBackgroundColor()
        )
    }

    @ColorInt
    private fun getColor(@ColorRes colorResId: Int) =
        ContextCompat.getColor(requireContext(), colorResId)

    @ColorInt
    private fun tabSelectedTextColor() =
        getColor(score777.slg.com.score777.R.color.gameDetailsF2fSelectedTextColor)

    @ColorInt
    private fun tabSelectedBackgroundColor() =
        getColor(score777.slg.com.score777.R.color.gameDetailsF2fSelectedBackgroundColor)

    @ColorInt
    private fun tabUnselectedTextColor() =
        getColor(score777.slg.com.score777.R.color.gameDetailsF2fUnselectedTextColor)

    @ColorInt
    private fun tabUnselectedBackgroundColor() =
        getColor(score777.slg.com.score777.R.color.gameDetailsF2fUnselectedBackgroundColor)

    // Head-to-head unless only one of the teams has more than one finished game
    private fun Game?.defaultTabType(): FaceToFaceTabType {
        val properties = this?.properties
        return if (properties == null) {
            FaceToFaceTabType.FACE_TO_FACE
        } else {
            // orZero counts a missing list as zero. Example: 1 mutual game, host 3 finished, guest
            // 0 gives HOST; 0, 0 and 2 gives GUEST.
            if (properties.h2h?.size.orZero() > 1) {
                FaceToFaceTabType.FACE_TO_FACE
            } else {
                if (properties.host.finishedGames?.size.orZero() > 1) {
                    FaceToFaceTabType.HOST
                } else {
                    if (properties.guest.finishedGames?.size.orZero() > 1) {
                        FaceToFaceTabType.GUEST
                    } else {
                        FaceToFaceTabType.FACE_TO_FACE
                    }
                }
            }
        }
    }

    private fun fullMode(): Boolean = launchMode == LaunchMode.FULL

    private fun updateUI(game: Game?) {
        // Nothing is drawn until a game is stored; team headers are only filled when the team
        // entry is present.
        game?.let {
            faceToFace?.let { f2f ->
                f2f.hostTournaments.team?.also { team ->
                    view!!.findViewById<TextView>(R.id.host_name_text_view).text = team.shortName
                    val iconView = view!!.findViewById<ImageView>(R.id.host_icon_image_view)
                    showIcon(iconView, team.image)
                }

                f2f.guestTournaments.team?.also { team ->
                    view!!.findViewById<TextView>(R.id.guest_name_text_view).text = team.shortName
                    val iconView = view!!.findViewById<ImageView>(R.id.guest_icon_image_view)
                    showIcon(iconView, team.image)
                }

                selectTab()
                when (selectedTabType) {
                    FaceToFaceTabType.FACE_TO_FACE -> {
                        // From the head-to-head view, the left counter shows host wins and the
                        // right shows guest wins, both using the win plural; for example, 3 and 1
                        // give "3 wins" and "1 win".
                        updateLeftScores(
                            f2f.hostF2fScores.winCount,
                            score777.slg.com.score777.R.plurals.game_win_count
                        )
                        updateDrawnScores(f2f.hostF2fScores.drawnCount)
                        updateRightScores(
                            f2f.guestF2fScores.winCount,
                            score777.slg.com.score777.R.plurals.game_win_count
                        )


                        // When f2fTournaments is null, the list, show-more button and empty text
                        // are not updated here.
                        f2f.f2fTournaments?.let {
                            updateUI(
                                it,
                                score777.slg.com.score777.R.string.game_h2h_no_info
                            )
                        }
                    }
                    FaceToFaceTabType.HOST -> {
                        // From a single team's view, updateScores shows wins, draws and losses
                        // from that team's own gameScore.
                        val tournaments = f2f.hostTournaments
                        tournaments.team?.gameScore?.let { updateScores(it) }

                        updateUI(tournaments, score777.slg.com.score777.R.string.game_h2h_no_games_info)
                    }
                    FaceToFaceTabType.GUEST -> {
                        val tournaments = f2f.guestTournaments
                        tournaments.team?.gameScore?.let { updateScores(it) }
                        updateUI(tournaments, score777.slg.com.score777.R.string.game_h2h_no_games_info)
                    }
                }
                // Every group is expanded again after each redraw.
                faceToFaceAdapter.toggleAllGroupsWith { true }
            }
            // In short mode the list update never touches the button, so this is the only place it
            // is hidden, and only when the game has no face-to-face info.
            if (!fullMode() && !it.hasF2FInfo()) {
                view!!.findViewById<MaterialButton>(R.id.show_more_button).setGone()
            }
        }
    }

    private fun updateUI(f2fTournaments: FaceToFaceTournaments, @StringRes emptyMessageResId: Int) {
        // The whole group list is replaced with the tournaments of the current tab.
        faceToFaceAdapter.updateAllGroups(f2fTournaments.tournaments)

        if (launchMode == LaunchMode.FULL) {
            // Shown only when more games exist than were requested: 12 games with 10 requested
            // shows it, but with 15 requested it is hidden.
            val showButton = f2fTournaments.gamesCount > requestedGamesCount
                    && f2fTournaments.gamesCount != 0
            view!!.findViewById<MaterialButton>(R.id.show_more_button).setVisibleOrGone(showButton)
        }

        // The empty text uses the message passed in by the tab: a no-info message for
        // head-to-head, and a no-games message for the team tabs.
        val noGamesVisible = f2fTournaments.gamesCount == 0
        with(view!!.findViewById<TextView>(R.id.no_games_text_view)) {
            setVisibleOrGone(noGamesVisible)
            if (noGamesVisible) {
                setText(emptyMessageResId)
            }
        }
    }

    private fun updateScores(gameScore: GameScore) {
        // For a team tab, wins go on the left, draws in the middle and losses on the right.
        updateLeftScores(gameScore.winCount, score777.slg.com.score777.R.plurals.game_win_count)
        updateDrawnScores(gameScore.drawnCount)
        updateRightScores(gameScore.loseCount, score777.slg.com.score777.R.plurals.game_lose_count)
    }

    private fun updateLeftScores(score: Int, @PluralsRes resId: Int) {
        // Each statistic block holds its own count and title views, so the lookups are scoped to
        // that block; the plural form follows the score, for example 1 gives the singular form.
        view!!.findViewById<View>(R.id.left_statistic_layout).apply {
            findViewById<TextView>(R.id.count_text_view).text = score.toString()
            findViewById<TextView>(R.id.title_text_view).text = resources.getQuantityString(resId, score)
        }
    }

    private fun updateDrawnScores(score: Int) {
        view!!.findViewById<View>(R.id.drawn_statistic_layout).apply {
            findViewById<TextView>(R.id.count_text_view).text = score.toString()
            findViewById<TextView>(R.id.title_text_view).text =
                resources.getQuantityString(score777.slg.com.score777.R.plurals.game_drawn_count, score)
        }
    }

    private fun updateRightScores(score: Int, @PluralsRes resId: Int) {
        view!!.findViewById<View>(R.id.right_statistic_layout).apply {
            findViewById<TextView>(R.id.count_text_view).text = score.toString()
            findViewById<TextView>(R.id.title_text_view).text = resources.getQuantityString(resId, score)
        }
    }

    private fun updateTabState(@ColorInt textColor: Int, @ColorInt backgroundColor: Int) {
        // Each tab pairs a header container with its text view; the head-to-head title is a single
        // TextView that takes both colours.
        when (selectedTabType) {
            FaceToFaceTabType.HOST -> {
                view!!.findViewById<LinearLayout>(R.id.host_team_layout).setBackgroundColor(backgroundColor)
                view!!.findViewById<TextView>(R.id.host_name_text_view).setTextColor(textColor)
            }
            FaceToFaceTabType.GUEST -> {
                view!!.findViewById<LinearLayout>(R.id.guest_team_layout).setBackgroundColor(backgroundColor)
                view!!.findViewById<TextView>(R.id.guest_name_text_view).setTextColor(textColor)
            }
            FaceToFaceTabType.FACE_TO_FACE -> {
                view!!.findViewById<TextView>(R.id.f2f_title_text_view).setBackgroundColor(backgroundColor)
                view!!.findViewById<TextView>(R.id.f2f_title_text_view).setTextColor(textColor)
            }
        }
    }

    private fun showIcon(imageView: ImageView, imagePath: String?) {
        // The stored image path is turned into a full URL and then loaded as a team icon.
        val imageUrl = REST.buildImageUrl(imagePath)
        imageIconsLoader.loadByPath(imageView, imageUrl, ImageType.TEAM)
    }
}
