/*
 * Callback for reporting a switch to another TabType.
 */
package score777.slg.com.score777.ui.common

import com.dorbeno.app.common.entity.gamedetails.TabType

interface OnChangeTabListener {
    fun onChangeTab(tabType: TabType)
}
