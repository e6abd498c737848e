/*
 * Binds the show-more row. A ShowMoreButtonItem wires the button's click to the item's
 * onButtonClicked callback, and any other item type falls back to the base holder's binding.
 */
package score777.slg.com.score777.ui.gamedetails

import android.view.ViewGroup

import com.google.android.material.button.MaterialButton
import com.dorbeno.android.core.entity.ItemMarker
import com.dorbeno.android.core.ui.adapter.MultiTypeAdapter
import com.dorbeno.app.common.entity.ShowMoreButtonItem

import org.koin.core.KoinComponent

import score777.slg.com.score777.R

class ShowMoreButtonHolder(parentView: ViewGroup) :
    MultiTypeAdapter.ViewHolder(parentView, R.layout.item_show_more), KoinComponent {
    override fun <ItemType : ItemMarker> onBindItem(
        item: ItemType,
        layoutParams: MultiTypeAdapter.ViewHolder.LayoutParams
    ) {
        if (item is ShowMoreButtonItem) {
            itemView.findViewById<MaterialButton>(R.id.show_more_button).apply {
                // Setting the listener replaces the previous one, so a recycled holder invokes
                // only the most recently bound item's callback.
                setOnClickListener {
                    item.onButtonClicked.invoke()
                }
            }
        } else {
            super.onBindItem(item, layoutParams)
        }
    }
}
