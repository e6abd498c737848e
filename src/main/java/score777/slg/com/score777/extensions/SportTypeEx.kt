/*
 * Maps SportType to its display-name string resource; FOOTBALL is the only branch.
 */
package score777.slg.com.score777.extensions

import androidx.annotation.StringRes
import com.dorbeno.app.common.entity.SportType
import score777.slg.com.score777.R

@get:StringRes
val SportType.nameResName: Int get() = when(this) {
    SportType.FOOTBALL -> R.string.sport_type_football
}
