/*
 * Shows a game's main events as an expandable list in which every group is opened on each update.
 * newInstance puts the game id into the arguments. onViewCreated attaches the RecyclerView to the
 * adapter, and onActivityCreated, which runs after it, reads the id and connects the view model's
 * LiveData through the view lifecycle owner. Each emitted list replaces all groups in the adapter.
 */
package score777.slg.com.score777.ui.gamedetails.livecenter

import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dorbeno.android.core.extensions.debug
import com.dorbeno.android.core.extensions.reobserve
import com.dorbeno.android.core.ui.ViewModelFragment
import com.dorbeno.android.core.ui.adapter.expandable.ExpandableGroup

import score777.slg.com.score777.R
import score777.slg.com.score777.ui.common.FragmentUiContract
import score777.slg.com.score777.ui.common.MultiTypesExpandableAdapter
import score777.slg.com.score777.ui.main.MainActivity

class MainEventsFragment :
    ViewModelFragment<MainActivity>(R.layout.fragment_game_details_main_events),
    FragmentUiContract {

    companion object {
        /**
         * The key written here is the one onActivityCreated reads. A fragment built without it
         * fails there on the non-null assertion.
         */
        fun newInstance(gameId: String): MainEventsFragment {
            val bundle = Bundle()
            bundle.putString("gameId", gameId)
            val fragment = MainEventsFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * The adapter is a fragment field rather than a view field, so it keeps its groups across view
     * recreation and is attached again in setupView.
     */
    private val eventsAdapter = MultiTypesExpandableAdapter()

    private lateinit var gameId: String
    private lateinit var viewModel: GameDetailsMainEventsViewModel

    private val mainEventsObserver = object : Observer<List<ExpandableGroup<*>>> {
        override fun onChanged(result: List<ExpandableGroup<*>>?) {
            this@MainEventsFragment.debug("mainEventsObserver: $result")
            // A null emission is logged and otherwise ignored.
            result?.also {
                updateUI(it)
            }
        }
    }

    private fun updateUI(events: List<ExpandableGroup<*>>) {
        // Nothing is updated when there is no view or no recycler view, such as after the view is
        // destroyed.
        view
            ?.findViewById<RecyclerView>(R.id.events_recycler_view)
            ?.also {
                eventsAdapter.updateAllGroups(events)
                // The predicate returns true for every group, so all groups end up expanded after
                // each replacement.
                eventsAdapter.toggleAllGroupsWith { true }
            }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        gameId = arguments?.getString("gameId")!!

        setupViewModel()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupView()
    }

    override fun setupView() {
        view
            ?.findViewById<RecyclerView>(R.id.events_recycler_view)
            ?.also {
                it.layoutManager = LinearLayoutManager(it.context)
                it.addItemDecoration(DividerItemDecoration(it.context, DividerItemDecoration.VERTICAL))
                it.adapter = eventsAdapter
            }
    }

    override fun setupViewModel() {
        val factory = viewModelFactory()
        // Observing with the view lifecycle owner ties the observer to the fragment's view rather
        // than to the fragment itself.
        ViewModelProvider(this, factory).get(GameDetailsMainEventsViewModel::class.java).also { viewModel ->
            viewModel.mainEventsLiveData.reobserve(viewLifecycleOwner, mainEventsObserver)
            this.viewModel = viewModel
        }
    }
}
