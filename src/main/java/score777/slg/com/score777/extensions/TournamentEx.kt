/*
 * Shows a bundled video-game icon, or loads the tournament image into the ImageView through
 * ImageIconsLoader.
 */
package score777.slg.com.score777.extensions

import android.widget.ImageView
import com.dorbeno.app.common.entity.ImageType
import com.dorbeno.app.utils.ImageIconsLoader
import score777.slg.com.score777.R
import score777.slg.com.score777.data.rest.REST

/**
 * Отобразить логотип турнира, или иконку видеоигры для киберспортивного турнира
 * */
fun ImageView.showIcon(iconsLoader: ImageIconsLoader, imagePath: String?, eSport: Boolean?) {
    // Only an explicit true selects the esports icon; null or false falls through to loading
    // imagePath, even when that path is null.
    if (eSport == true) {
        setImageResource(R.drawable.ic_videogame)
    } else {
        iconsLoader.loadByPath(this, REST.buildImageUrl(imagePath), ImageType.TOURNAMENT, true)
    }
}
