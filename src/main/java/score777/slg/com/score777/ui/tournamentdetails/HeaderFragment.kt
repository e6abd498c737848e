/*
 * Shows a tournament header with its name, category name and category icon, taken from the
 * fragment arguments. It also runs a large ad banner while the fragment is resumed. newInstance
 * writes the arguments, and setupView reads them once in onActivityCreated. The banner is started
 * in onResume and stopped in onPause through one AdsManager held by the fragment.
 */
package score777.slg.com.score777.ui.tournamentdetails

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.dorbeno.android.core.ui.BaseFragment
import com.dorbeno.app.ads.AdsBannerType
import com.dorbeno.app.ads.AdsManager
import com.dorbeno.app.ads.AdsWebView
import com.dorbeno.app.utils.ImageIconsLoader
import com.dorbeno.uds.network.domain.Category
import org.koin.core.KoinComponent
import org.koin.core.inject
import score777.slg.com.score777.R
import score777.slg.com.score777.extensions.showIcon
import score777.slg.com.score777.ui.common.FragmentUiContract
import score777.slg.com.score777.ui.main.MainActivity

class HeaderFragment : BaseFragment<MainActivity>(R.layout.fragment_tournament_details_header),
    FragmentUiContract, KoinComponent {

    /**
     * Resolved lazily through Koin's inject delegate on first use in setupView.
     */
    private val imageIconsLoader: ImageIconsLoader by inject()
    /**
     * Created directly rather than injected, so the instance that starts the banner in onResume is
     * the same one stopped in onPause.
     */
    private val adsManager: AdsManager = AdsManager()

    private fun showAdvBanner() {
        adsManager.showAdsBannerByTypePeriodically(
            view!!.findViewById<AdsWebView>(com.dorbeno.app.R.id.ads_web_view),
            AdsBannerType.BANNER_LARGE
        )
    }

    /**
     * Calls stopAll, which ends everything this manager is running, not only the banner.
     */
    private fun stopAdvBanner() {
        adsManager.stopAll()
    }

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

    /**
     * Nothing is set if there are no arguments. A missing category leaves the category text null
     * and passes a null image to showIcon. A missing eSport flag reads as false.
     */
    override fun setupView() {
        arguments?.let {
            view!!.run {
                findViewById<TextView>(com.dorbeno.app.R.id.name_text_view).text = it.getString("tournamentName")
                val tournamentCategory = it.getParcelable<Category>("tournamentCategory")
                findViewById<TextView>(com.dorbeno.app.R.id.category_text_view).text = tournamentCategory?.name
                findViewById<ImageView>(com.dorbeno.app.R.id.icon_image_view).showIcon(
                    imageIconsLoader,
                    tournamentCategory?.image,
                    it.getBoolean("tournamentIsEsport")
                )
            }
        }
    }

    companion object {

        /**
         * These keys must match the ones read in setupView.
         */
        fun newInstance(name: String, category: Category, eSport: Boolean): HeaderFragment =
            HeaderFragment().apply {
                arguments = Bundle().apply {
                    putString("tournamentName", name)
                    putParcelable("tournamentCategory", category)
                    putBoolean("tournamentIsEsport", eSport)
                }
            }
    }
}
