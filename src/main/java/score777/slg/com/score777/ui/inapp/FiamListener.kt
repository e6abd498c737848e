package score777.slg.com.score777.ui.inapp

import androidx.annotation.Keep

/**
 * Kept by the shrinker so its name and methods survive minification.
 */
@Keep
interface FiamListener {
    /**
     * Called when a FIAM is clicked.
     */
    fun onFiamClick()

    /**
     * Called when a FIAM is dismissed.
     */
    fun onFiamDismiss()

    /**
     * Called when a FIAM is triggered.
     */
    fun onFiamTrigger()
}
