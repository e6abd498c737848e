/*
 * Renders each spinner item, both in the closed spinner and in the drop-down, by inflating or
 * reusing one row layout and handing its icon and name views to subclass extension functions.
 * Subclasses only decide how an item becomes an image and a label.
 */
package score777.slg.com.score777.ui.common

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.dorbeno.app.utils.BitmapFlags
import com.dorbeno.app.utils.ImageIconsLoader
import org.koin.core.KoinComponent
import org.koin.core.inject
import score777.slg.com.score777.R

abstract class BaseSpinnerAdapter<T>(
    context: Context,
    @LayoutRes private val layoutRes: Int = R.layout.item_spinner,
    items: List<T>
) :
    ArrayAdapter<T>(context, layoutRes, items), KoinComponent {

    private val imageIconsLoader: ImageIconsLoader by inject()
    private val flags = BitmapFlags.getInstance(context, R.array.flags_array)

    private fun View.bindUI(item: T?) {
        this.findViewById<ImageView>(com.dorbeno.app.R.id.icon_image_view).updateIcon(item)
        this.findViewById<TextView>(com.dorbeno.app.R.id.name_text_view).updateName(item)
    }

    @SuppressLint("InflateParams")
    private fun createView(): View {
        // Inflated without a parent, so the row's root layout params are not applied; the lint
        // warning is suppressed for that.
        return (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(layoutRes, null, false)
    }

    private fun setDataOnView(convertView: View?, position: Int): View {
        // Reuses convertView when given; getItem may return null, which subclasses must accept.
        val view = convertView ?: createView()
        view.bindUI(getItem(position))
        return view
    }

    /**
     * Closed and drop-down rows share the same layout and binding.
     */
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
        return setDataOnView(convertView, position)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return setDataOnView(convertView, position)
    }

    abstract fun ImageView.updateIcon(item: T?)

    abstract fun TextView.updateName(item: T?)
}
