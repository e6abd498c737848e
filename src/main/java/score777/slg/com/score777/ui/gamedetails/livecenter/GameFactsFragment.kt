/*
 * Lists a game's match facts and grows the list by a fixed step on each show-more click. Game
 * updates from MatchFactsViewModel are stored in game, and each one triggers a request with the
 * current limit. The view model's matchFacts then refill the adapter and, through isEnd, decide
 * whether the button stays visible. The click handler and both observers share game and limit, so
 * a game update that arrives after clicks keeps the enlarged count. onActivityCreated reads the
 * arguments, wires the views, then subscribes.
 */
package score777.slg.com.score777.ui.gamedetails.livecenter

import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.dorbeno.android.core.extensions.debug
import com.dorbeno.android.core.extensions.reobserve
import com.dorbeno.android.core.extensions.setVisibleOrGone
import com.dorbeno.android.core.ui.ViewModelFragment
import com.dorbeno.app.common.entity.gamedetails.MatchFactItem
import com.dorbeno.uds.network.domain.Game

import score777.slg.com.score777.R
import score777.slg.com.score777.ui.common.FragmentUiContract
import score777.slg.com.score777.ui.common.MultiTypesAdapter
import score777.slg.com.score777.ui.common.OnChangeTabListener
import score777.slg.com.score777.ui.main.MainActivity

class GameFactsFragment :
    ViewModelFragment<MainActivity>(R.layout.fragment_game_details_game_facts),
    FragmentUiContract {

    private var gameId: String? = null
    private lateinit var viewModel: MatchFactsViewModel
    private val gameFactsAdapter: MultiTypesAdapter = MultiTypesAdapter()
    private var onChangeTabListener: OnChangeTabListener? = null
    /**
     * Starts at OVERVIEW_LIMIT_COUNT and only grows; after two clicks it is 3 + 3 + 3 = 9, and
     * every later game update requests 9.
     */
    private var limit: Int = OVERVIEW_LIMIT_COUNT
    /**
     * Null until the first game update, so clicks and the end check do nothing before then.
     */
    private var game: Game? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // If arguments exist but hold no gameId, the !! throws; newInstance always stores one.
        arguments?.let { bundle ->
            gameId = bundle.getString("gameId")!!
        }
        setupView()
        setupViewModel()
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The nullable cast turns a missing parent into a null listener, while a parent of another
        // type fails the cast and is rethrown with the context in the message.
        onChangeTabListener = try {
            parentFragment as OnChangeTabListener?
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement OnChangeTabListener")
        }
    }


    override fun setupView() {
        val gameFactsRecyclerView: RecyclerView =
            requireView().findViewById(com.dorbeno.app.R.id.items_recycler_view)
        with(gameFactsRecyclerView) {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(DividerItemDecoration(this.context, DividerItemDecoration.VERTICAL))
            adapter = gameFactsAdapter
        }

        val showMoreButton: MaterialButton = requireView().findViewById(com.dorbeno.app.R.id.show_more_button)
        showMoreButton.setOnClickListener(View.OnClickListener {
            // The limit is raised before requesting, so each click asks for three more facts than
            // before. Before the first game update there is nothing to request yet.
            limit += OVERVIEW_LIMIT_COUNT
            requestData(game)
        })
    }

    override fun setupViewModel() {
        viewModel = viewModel {
            matchFacts.reobserve(viewLifecycleOwner, matchFactsObserver)
            subscribeOnGameUpdates().reobserve(viewLifecycleOwner, gameUpdateObserver)
        }
    }

    private fun requestData(game: Game?) {
        // The limit is read at call time, so it reflects every click made so far.
        game?.let { viewModel.request(it, limit) }
    }

    private fun updateMatchFacts(gameFactsItems: List<MatchFactItem>) {
        gameFactsAdapter.updateItems(gameFactsItems)
    }

    private fun updateShowMoreButtonVisibility(visible: Boolean) {
        val showMoreButton: MaterialButton = requireView().findViewById(com.dorbeno.app.R.id.show_more_button)
        showMoreButton.setVisibleOrGone(visible)
    }

    private val gameUpdateObserver = Observer<Game> { game ->
        debug("gameUpdateObserver: $game")
        game?.let {
            this.game = it
            requestData(it)
        }
    }

    private val matchFactsObserver = Observer<List<MatchFactItem>> { matchFacts ->
        debug("matchFactsObserver: $matchFacts")
        updateMatchFacts(matchFacts)
        // The button stays visible unless a game is known and isEnd reports the list complete;
        // with no game yet the expression is null != true, so it shows.
        updateShowMoreButtonVisibility(visible = game?.let { viewModel.isEnd(it) } != true)
    }

    companion object {

        /**
         * Serves both as the first page size and as the step added per click.
         */
        const val OVERVIEW_LIMIT_COUNT = 3

        fun newInstance(gameId: String): GameFactsFragment {
            val fragment = GameFactsFragment()
            val args = Bundle()
            args.putString("gameId", gameId)

            fragment.arguments = args
            return fragment
        }
    }
}
