/*
 * Optional setup hooks with empty defaults that implementers may override.
 */
package score777.slg.com.score777.ui.common

interface FragmentUiContract {
    fun setupView() {}
    fun setupViewModel() {}
}
