/*
 * Empty fragment tied to MainActivity, whose only content of its own is the fragment_stub layout
 * id.
 */
package score777.slg.com.score777.ui.common

import com.dorbeno.android.core.ui.BaseFragment

import score777.slg.com.score777.R
import score777.slg.com.score777.ui.main.MainActivity

class StubFragment : BaseFragment<MainActivity>(R.layout.fragment_stub)
