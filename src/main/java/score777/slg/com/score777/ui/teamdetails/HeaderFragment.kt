/*
 * Shows a team header with its name, category and icon, plus a large advertising banner.
 * newInstance copies the needed values from a TeamFull into the fragment arguments, and setupView
 * reads them back once the activity is created. The banner is started in onResume and stopped in
 * onPause, so it runs only while the fragment is in the foreground.
 */
package score777.slg.com.score777.ui.teamdetails

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import com.dorbeno.android.core.ui.BaseFragment
import com.dorbeno.app.ads.AdsBannerType
import com.dorbeno.app.ads.AdsManager
import com.dorbeno.app.ads.AdsWebView
import com.dorbeno.app.common.entity.ImageType
import com.dorbeno.app.utils.ImageIconsLoader
import com.dorbeno.uds.network.domain.TeamFull

import org.koin.android.ext.android.inject

import score777.slg.com.score777.R
import score777.slg.com.score777.data.rest.REST
import score777.slg.com.score777.ui.main.MainActivity

class HeaderFragment : BaseFragment<MainActivity>(R.layout.fragment_team_details_header) {

    private val imageIconsLoader: ImageIconsLoader by inject()

    companion object {
        // The category key is written only when the team has a category, and a category with a
        // null name is stored as an empty string. The image path is stored under the key "team".
        fun newInstance(team: TeamFull): HeaderFragment {
            return HeaderFragment().apply {
                arguments = Bundle().apply {
                    putString("teamName", team.name)
                    team.category?.let {
                        putString("teamCategoryName", it.name ?: "")
                    }
                    putString("team", team.image)
                }
            }
        }
    }

    /**
     * Each fragment instance has its own manager, so stopAll in onPause affects only this header's
     * banner.
     */
    private val adsManager = AdsManager()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupView()
    }

    override fun onPause() {
        super.onPause()
        stopAdvBanner()
    }

    override fun onResume() {
        super.onResume()
        showAdvBanner()
    }

    private fun setupView() {
        arguments?.let { args ->
            requireView().findViewById<TextView>(R.id.name_text_view).apply {
                text = args.getString("teamName")
            }

            // Without a category, the category view keeps whatever text the layout gives it.
            if (args.containsKey("teamCategoryName")) {
                requireView().findViewById<TextView>(R.id.category_text_view).apply {
                    text = args.getString("teamCategoryName")
                }
            }

            showIcon(requireView().findViewById(R.id.icon_image_view), args.getString("team"))
        }
    }

    private fun stopAdvBanner() {
        adsManager.stopAll()
    }

    /**
     * This calls requireView, so it depends on onResume running only after the view exists.
     */
    private fun showAdvBanner(){
        adsManager.showAdsBannerByTypePeriodically(requireView().findViewById<AdsWebView>(R.id.ads_web_view), AdsBannerType.BANNER_LARGE)
    }

    /**
     * The stored image path is turned into a full URL before loading, and it is loaded as a team
     * image type.
     */
    private fun showIcon(view: ImageView, iconImage: String?) {
        imageIconsLoader.loadByPath(view, REST.buildImageUrl(iconImage), ImageType.TEAM)
    }
}
