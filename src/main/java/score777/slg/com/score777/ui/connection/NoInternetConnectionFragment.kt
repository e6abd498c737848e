/*
 * Presents a static no-connection screen. Once the view is created, it reveals the no-connection
 * container, titles the toolbar with the app name and fills in the no-internet message, with no
 * state or listeners of its own.
 */
package score777.slg.com.score777.ui.connection

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.dorbeno.android.core.extensions.setVisible
import com.dorbeno.android.core.ui.BaseFragment
import score777.slg.com.score777.R
import score777.slg.com.score777.ui.common.FragmentUiContract
import score777.slg.com.score777.ui.main.MainActivity

class NoInternetConnectionFragment : BaseFragment<MainActivity>(R.layout.fragment_no_internet_connection), FragmentUiContract {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupView()
    }

    /**
     * view!! throws if this runs before onViewCreated or after the view is destroyed.
     */
    override fun setupView() {
        view!!.findViewById<RelativeLayout>(R.id.no_connection_view).setVisible()
        view!!.findViewById<Toolbar>(R.id.toolbar).setTitle(R.string.app_name)
        view!!.findViewById<TextView>(R.id.no_connection_text_view).setText(R.string.message_no_internet_connection)
    }
}
