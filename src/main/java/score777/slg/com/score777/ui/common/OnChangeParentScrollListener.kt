package score777.slg.com.score777.ui.common

interface OnChangeParentScrollListener {
    /**
     * Called with a direction value when a full scroll happens.
     */
    fun onFullScroll(direction: Int)
}
