/*
 * Shows a read-only profile header with the avatar, name and email taken from ProfileViewModel's
 * localUser. setupViewModel registers localUserObserver, which turns each UserEntity into a User
 * with createUser and calls updateUI. updateUI loads the avatar through ImageIconsLoader and
 * passes the name and email to setTextOrGone. Nothing here writes back to the profile.
 */
package score777.slg.com.score777.ui.profile

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.dorbeno.android.core.extensions.debug
import com.dorbeno.android.core.extensions.reobserve
import com.dorbeno.app.common.entity.ImageType
import com.dorbeno.app.common.entity.profile.User
import com.dorbeno.app.db.profile.entity.UserEntity
import com.dorbeno.app.extension.createUser
import com.dorbeno.app.extension.setTextOrGone
import com.dorbeno.app.utils.ImageIconsLoader
import kotlin.LazyThreadSafetyMode
import org.koin.android.ext.android.getKoin
import score777.slg.com.score777.R
import score777.slg.com.score777.ui.common.FragmentUiContract
import score777.slg.com.score777.ui.main.MainFragment

class HeaderFragment : MainFragment(R.layout.fragment_profile_header),
    FragmentUiContract {

    /**
     * Stays null until the first non-null entity; a null entity clears it, and updateUI then
     * leaves the views unchanged.
     */
    private var localUser: User? = null

    /**
     * Fetched from Koin on the first avatar load; NONE means the first access takes no lock.
     */
    private val imageIconsLoader: ImageIconsLoader by lazy(LazyThreadSafetyMode.NONE) {
        getKoin().get<ImageIconsLoader>()
    }

    private lateinit var profileViewModel: ProfileViewModel

    private val localUserObserver = Observer<UserEntity?> {
        debug(this, "localUserObserver: $it")
        localUser = it?.let(::createUser)
        updateUI()
    }

    companion object {
        fun newInstance() = HeaderFragment()
    }

    private fun showIcon(view: ImageView, imageUrl: String?) {
        imageIconsLoader.load(view, imageUrl, ImageType.AVATAR, true)
    }

    /**
     * Uses requireView, which throws when there is no view; the avatar and both text views are
     * refreshed from the same User.
     */
    private fun updateUI() {
        localUser?.let { localProfile ->
            showIcon(requireView().findViewById(R.id.picture_image_view), localProfile.imageUrl)
            requireView().findViewById<TextView>(R.id.name_text_view).setTextOrGone(localProfile.name)
            requireView().findViewById<TextView>(R.id.email_text_view).setTextOrGone(localProfile.email)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupViewModel()
    }

    override fun setupViewModel() {
        // Owned by this fragment, so the instance is not shared with DetailsFragment.
        profileViewModel = ViewModelProvider(this, viewModelFactory()).get(ProfileViewModel::class.java).also {
            it.localUser.reobserve(viewLifecycleOwner, localUserObserver)
        }
    }
}
