/*
 * Creates the preview variant of the head-to-head fragment, which passes the game id with
 * LaunchMode.SHORT, uses the plain f2f layout and adds no pull-to-refresh, leaving all behaviour
 * to BaseFaceToFaceFragment.
 */
package score777.slg.com.score777.ui.gamedetails.livecenter.f2f

import android.os.Bundle

import com.dorbeno.app.common.entity.LaunchMode

import score777.slg.com.score777.R

class FaceToFacePreviewFragment : BaseFaceToFaceFragment(R.layout.fragment_game_details_f2f) {

    companion object {

        fun newInstance(gameId: String) =
            FaceToFacePreviewFragment()
                .apply {
                    arguments = Bundle().apply {
                        putString("gameId", gameId)
                        putSerializable("launchMode", LaunchMode.SHORT)
                    }
                }
    }
}
