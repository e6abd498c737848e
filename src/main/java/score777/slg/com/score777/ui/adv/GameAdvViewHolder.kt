/*
 * Shows an ad banner inside an expandable list's child row. It only does so when the bound item is
 * a GameAdvChildItem, and it throttles reloads per holder with a timestamp.
 */
package score777.slg.com.score777.ui.adv

import android.view.View
import android.view.ViewGroup
import com.dorbeno.android.core.ui.adapter.expandable.BaseChildViewHolder
import com.dorbeno.android.core.ui.adapter.expandable.ExpandableChildMarker
import com.dorbeno.android.core.ui.adapter.expandable.ExpandableGroup
import com.dorbeno.app.ads.AdsBannerType
import com.dorbeno.app.ads.AdsManager
import com.dorbeno.app.ads.AdsWebView
import com.dorbeno.app.common.entity.GameAdvChildItem
import score777.slg.com.score777.R

class GameAdvViewHolder(parentView: ViewGroup)
    : BaseChildViewHolder(parentView, R.layout.item_game_adv) {

    private val adsManager = AdsManager()
    /**
     * Holds the time of the last banner load in milliseconds; 0 means this holder has not loaded
     * one yet.
     */
    private var lastUpdatedAt = 0L

    private val currentTime get() = System.currentTimeMillis()

    private fun showAdvBanner(view: View) {
        // The banner is refreshed at most once every 30 seconds
        val isAdsNotShown = lastUpdatedAt == 0L || ((currentTime - lastUpdatedAt) > AdsManager.UPDATE_DELAY)
        // The banner loads on the first bind, or once more than AdsManager.UPDATE_DELAY
        // milliseconds have passed. Binds that come sooner keep the banner already loaded in the
        // view.
        if (isAdsNotShown) {
            val adWebView = view.findViewById<AdsWebView>(com.dorbeno.app.R.id.ads_web_view)
            adsManager.showAdsBannerByType(adWebView, AdsBannerType.BANNER_RECTANGLE)
            // The time is recorded after the request is sent, so the next delay window counts from
            // this load.
            lastUpdatedAt = currentTime
        }
    }

    override fun onBindItem(childPosition: Int, item: ExpandableChildMarker?, root: ExpandableGroup<*>) {
        with(itemView) {
            if (item is GameAdvChildItem) {
                showAdvBanner(this)
            }
        }
    }
}
