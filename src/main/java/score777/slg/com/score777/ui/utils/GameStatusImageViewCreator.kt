/*
 * Builds ImageViews that show a game status icon, for a horizontal LinearLayout row, and spaces
 * every icon after the first.
 */
package score777.slg.com.score777.ui.utils

import android.content.Context
import android.widget.ImageView
import android.widget.LinearLayout
import com.dorbeno.app.common.entity.gamedetails.GameStatus
import score777.slg.com.score777.R
import score777.slg.com.score777.extensions.bkgResId

class GameStatusImageViewCreator(val context: Context) {

    /**
     * Read once when the creator is constructed and reused for every view.
     */
    private val margin = context.resources.getDimensionPixelSize(R.dimen.default_margin)

    fun createImageView(position: Int, status: GameStatus): ImageView {
        val imageView = ImageView(context)
        imageView.setImageResource(status.bkgResId)
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // Position 0 gets no gap. Any later position gets default_margin on its left side, because
        // setMargins takes left, top, right, bottom.
        val marginStart = if (position > 0) margin else 0
        params.setMargins(marginStart, 0, 0, 0)
        imageView.layoutParams = params
        return imageView
    }
}
