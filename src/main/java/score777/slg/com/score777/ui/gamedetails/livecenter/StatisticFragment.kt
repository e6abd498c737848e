/*
 * Lists a game's statistics in a RecyclerView, either in full or as a short preview. Arguments
 * from newInstance give the game id and the launch mode, and onAttach requires the parent fragment
 * to be an OnChangeTabListener. Once the activity exists, the list is set up first, then the view
 * model is obtained and two streams are observed. Each game update is passed to viewModel.request.
 * Each statistic list is rendered through updateStatistic, which in SHORT mode trims it and
 * appends a button that switches the parent to the statistic tab.
 */
package score777.slg.com.score777.ui.gamedetails.livecenter

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorbeno.android.core.extensions.debug
import com.dorbeno.android.core.extensions.reobserve
import com.dorbeno.android.core.ui.ViewModelFragment
import com.dorbeno.app.common.entity.LaunchMode
import com.dorbeno.app.common.entity.ShowMoreButtonItem
import com.dorbeno.app.common.entity.gamedetails.StatisticItem
import com.dorbeno.app.common.entity.gamedetails.TabType
import com.dorbeno.uds.network.domain.Game
import score777.slg.com.score777.R
import score777.slg.com.score777.ui.common.FragmentUiContract
import score777.slg.com.score777.ui.common.MultiTypesAdapter
import score777.slg.com.score777.ui.common.OnChangeTabListener
import score777.slg.com.score777.ui.main.MainActivity
import kotlin.math.min

class StatisticFragment : ViewModelFragment<MainActivity>(R.layout.fragment_items_list), FragmentUiContract {

    private lateinit var gameId: String

    private lateinit var viewModel: GameDetailsStatisticViewModel

    private lateinit var launchMode: LaunchMode

    private val statisticsAdapter = MultiTypesAdapter()

    private var onChangeTabListener: OnChangeTabListener? = null

    companion object {

        /**
         * Number of statistic rows kept in SHORT mode before the show-more button.
         */
        const val OVERVIEW_LIMIT_COUNT = 3

        fun newInstance(gameId: String, launchMode: LaunchMode = LaunchMode.FULL): StatisticFragment {
            return StatisticFragment().apply {
                arguments = Bundle().apply {
                    putString("gameId", gameId)
                    // The launch mode defaults to FULL and travels as a Serializable, which
                    // onActivityCreated reads back with a cast.
                    putSerializable("launchMode", launchMode)
                }
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        arguments?.let {
            gameId = it.getString("gameId")!!
            launchMode = it.getSerializable("launchMode") as LaunchMode
        }
        // The adapter is attached before any observer can deliver items.
        setupView()
        setupViewModel()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // The cast fails unless the parent fragment implements OnChangeTabListener, and the
            // failure is rethrown with a readable message.
            onChangeTabListener = parentFragment as OnChangeTabListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement OnChangeTabListener")
        }
    }

    override fun setupView() {
        requireView().findViewById<RecyclerView>(com.dorbeno.app.R.id.items_recycler_view).apply {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
            adapter = statisticsAdapter
        }
    }

    override fun setupViewModel() {
        viewModel = ViewModelProvider(this, viewModelFactory()).get(GameDetailsStatisticViewModel::class.java).apply {
            statistic.reobserve(viewLifecycleOwner, statisticObserver)
            subscribeOnGameUpdates().reobserve(viewLifecycleOwner, gameUpdateObserver)
        }
    }

    private val statisticObserver = object : Observer<List<StatisticItem>> {
        override fun onChanged(statisticItems: List<StatisticItem>) {
            debug(this@StatisticFragment, "statisticObserver: $statisticItems")
            updateStatistic(statisticItems)
        }
    }

    private val gameUpdateObserver = object : Observer<Game> {
        override fun onChanged(game: Game?) {
            debug(this@StatisticFragment, "gameUpdateObserver: $game")
            // The game is only forwarded to the view model here; the list reaches the screen
            // through statisticObserver.
            game?.let { requestData(it) }
        }
    }

    private fun requestData(game: Game) {
        viewModel.request(game)
    }

    private fun updateStatistic(statisticItems: List<StatisticItem>) {
        var items: MutableList<Any> = ArrayList<Any>(statisticItems)
        // In short mode only the first items are shown, followed by a button that opens the statistic tab
        if (launchMode == LaunchMode.SHORT) {
            // subList returns a view backed by the copied list, so the button is added right after
            // the kept rows. With 5 items the adapter gets 3 rows plus the button, with 2 items it
            // gets 2 rows plus the button, and with none it gets only the button.
            items = items.subList(0, min(OVERVIEW_LIMIT_COUNT, items.size)).apply {
                add(ShowMoreButtonItem {
                    onChangeTabListener?.onChangeTab(TabType.STATISTIC)
                })
            }
        }
        statisticsAdapter.updateItems(items)
    }
}
