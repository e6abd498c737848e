/*
 * Each banner kind holds an integer resource whose value is its ad-network banner id.
 */
package com.dorbeno.app.ads

import com.dorbeno.app.R

enum class AdsBannerType(val id: Int) {
  BANNER(R.integer.ads_id_banner),
  BANNER_RECTANGLE(R.integer.ads_id_banner_rectangle),
  BANNER_LARGE(R.integer.ads_id_banner_large)
}
