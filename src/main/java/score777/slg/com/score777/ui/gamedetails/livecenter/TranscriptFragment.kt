/*
 * Shows a game's transcript as a divided vertical list. newInstance stores the launch mode in the
 * arguments, and onActivityCreated reads it back before wiring the view and the view model. Each
 * non-null game emitted by the view model triggers requestData, and each transcript list emitted
 * in return goes through updateTranscript into the adapter. SHORT mode requests at most
 * OVERVIEW_LIMIT_COUNT entries and appends a show-more button that asks the parent fragment to
 * switch to the transcript tab. FULL mode requests everything and shows a progress indicator until
 * the list arrives.
 */
package score777.slg.com.score777.ui.gamedetails.livecenter

import android.content.Context
import android.os.Bundle

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dorbeno.android.core.entity.ItemMarker
import com.dorbeno.android.core.extensions.debug
import com.dorbeno.android.core.extensions.reobserve
import com.dorbeno.app.common.entity.LaunchMode
import com.dorbeno.app.common.entity.ShowMoreButtonItem
import com.dorbeno.app.common.entity.gamedetails.TabType
import com.dorbeno.uds.network.domain.Game

import score777.slg.com.score777.R
import score777.slg.com.score777.ui.common.FragmentUiContract
import score777.slg.com.score777.ui.common.MultiTypesAdapter
import score777.slg.com.score777.ui.common.OnChangeTabListener
import score777.slg.com.score777.ui.main.MainFragment

class TranscriptFragment : MainFragment(R.layout.fragment_game_details_transcript), FragmentUiContract {

    private val transcriptsAdapter: MultiTypesAdapter = MultiTypesAdapter()

    private lateinit var gameId: String
    private lateinit var viewModel: GameDetailsTranscriptViewModel
    private lateinit var launchMode: LaunchMode

    private var onChangeTabListener: OnChangeTabListener? = null

    private val transcriptObserver = Observer<List<ItemMarker>> {
        debug("transcriptObserver: $it")
        updateTranscript(it)
    }

    private val gameUpdateObserver = Observer<Game?> {
        debug("gameUpdateObserver: $it")
        it?.let { requestData(it) }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The fragment must be built through newInstance. If the arguments are null, launchMode
        // stays uninitialized and the first requestData call throws. If a key is missing, the !!
        // throws here.
        arguments?.let {
            gameId = it.getString("gameId")!!
            launchMode = (it.getSerializable("launchMode") as LaunchMode?)!!
        }
        // Arguments are read before setupViewModel registers the observers, because both observers
        // depend on launchMode.
        setupView()
        setupViewModel()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // A null parent fragment gives a null listener, and the show-more button then does
            // nothing. A parent of the wrong type throws a ClassCastException, which is rethrown
            // with a message.
            onChangeTabListener = parentFragment as OnChangeTabListener?
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement OnChangeTabListener")
        }
    }

    override fun setupView() {
        // view!! relies on onCreateView having already run, which holds in onActivityCreated.
        view!!.findViewById<RecyclerView>(com.dorbeno.app.R.id.events_recycler_view).run {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
            adapter = transcriptsAdapter
        }
    }

    override fun setupViewModel() {
        with(ViewModelProvider(this, viewModelFactory()).get(GameDetailsTranscriptViewModel::class.java)) {
            // Both observers are tied to viewLifecycleOwner, so updates stop when the view is
            // destroyed.
            transcript.reobserve(viewLifecycleOwner, transcriptObserver)
            subscribeOnGameUpdates().reobserve(viewLifecycleOwner, gameUpdateObserver)
            // gameUpdateObserver calls requestData, which uses this property.
            viewModel = this
        }
    }

    private fun requestData(game: Game) {
        // Only the FULL branch shows the indicator. updateTranscript hides it in both modes.
        if (launchMode == LaunchMode.SHORT) {
            viewModel.request(OVERVIEW_LIMIT_COUNT, game)
        } else {
            showProgressIndicator()
            viewModel.request(game)
        }
    }

    private fun updateTranscript(rawTranscriptItems: List<ItemMarker>) {
        // Copies the emitted list so that appending the button does not change the list held by
        // the view model.
        val transcriptItemList: MutableList<ItemMarker> = rawTranscriptItems.toMutableList()
        if (launchMode == LaunchMode.SHORT) {
            // The button always goes last, after the limited entries.
            transcriptItemList.add(ShowMoreButtonItem {
                onChangeTabListener?.onChangeTab(TabType.TRANSCRIPT)
            })
        }
        transcriptsAdapter.updateItems(transcriptItemList)
        hideProgressIndicator()
    }

    companion object {

        const val OVERVIEW_LIMIT_COUNT = 5

        /**
         * launchMode defaults to FULL, so callers only pass SHORT for the short overview.
         */
        fun newInstance(
            gameId: String,
            launchMode: LaunchMode = LaunchMode.FULL
        ) = TranscriptFragment().apply {
            arguments = Bundle().apply {
                putString("gameId", gameId)
                putSerializable("launchMode", launchMode)
            }
        }
    }
}
