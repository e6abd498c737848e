/*
 * A compound view that inflates an icon-and-label layout into this LinearLayout. It then reads the
 * ImageTextView XML attributes to size and set the icon and to fill and colour the label. Later
 * writes to the text property go straight to the same label.
 */
package score777.slg.com.score777.customview

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TableRow
import android.widget.TextView
import score777.slg.com.score777.R

class ImageTextView(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    var image: ImageView

    init {
        LayoutInflater.from(context).inflate(R.layout.view_image_with_text, this)
        image = findViewById(com.dorbeno.app.R.id.image_image_view)

        context.theme.obtainStyledAttributes(
            attrs,
            com.dorbeno.app.R.styleable.ImageTextView,
            0, 0).apply {
            try {
                // Both sizes default to 0, and a fixed size is applied only when both are
                // positive. For example, width 48px with no height keeps the layout's own params.
                val imageWidth = getDimensionPixelSize(com.dorbeno.app.R.styleable.ImageTextView_imageWidth, 0)
                val imageHeight = getDimensionPixelSize(com.dorbeno.app.R.styleable.ImageTextView_imageHeight, 0)
                image.apply {
                    if (imageWidth > 0 && imageHeight > 0) {
                        layoutParams = TableRow.LayoutParams(imageWidth, imageHeight, 0F)
                    }
                    // With no imageIcon attribute the resource id is 0, which leaves the icon
                    // without a background.
                    setBackgroundResource(getResourceId(com.dorbeno.app.R.styleable.ImageTextView_imageIcon, 0))
                }
                findViewById<TextView>(com.dorbeno.app.R.id.text_text_view).apply {
                    text = getString(com.dorbeno.app.R.styleable.ImageTextView_android_text)
                    // Without the attribute the text keeps its default colour.
                    getColorStateList(com.dorbeno.app.R.styleable.ImageTextView_android_textColor)?.let { setTextColor(it) }
                }
            } finally {
                // Runs in finally so the TypedArray is released even if reading an attribute
                // throws.
                recycle()
            }
        }
        gravity = Gravity.CENTER
    }

    /**
     * The getter returns only what was set through this property, not the XML text. The setter
     * stores the value first and then shows it in the label.
     */
    var text: String? = null
        set(value) {
            field = value
            findViewById<TextView>(com.dorbeno.app.R.id.text_text_view).text = text
        }
}
