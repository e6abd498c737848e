package score777.slg.com.score777.ui.common

interface OnChangeParentScrollListener {
    /**
     * Called with an orientation value when a full scroll happens.
     */
    fun onFullScroll(orientation: Int)
}
