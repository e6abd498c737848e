/*
 * Binds one NavController to a drawer, its NavigationView and a BottomNavigationView. It also
 * keeps the drawer header and menu groups in line with the sign-in state. setup must run before
 * any other method, because it fills the lateinit views and the AppBarConfiguration that
 * setupWithToolbar reads. The last user passed to updateAuthorizedData is held, and the header is
 * rebuilt from it each time the drawer opens. Bottom-navigation badges are created, updated and
 * removed per menu item id.
 */
package score777.slg.com.score777.ui.main

import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.NavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import androidx.navigation.ui.onNavDestinationSelected
import androidx.navigation.ui.setupWithNavController

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import com.dorbeno.android.core.extensions.setGone
import com.dorbeno.android.core.extensions.setVisible
import com.dorbeno.app.SlgApplication
import com.dorbeno.app.common.entity.ImageType
import com.dorbeno.app.common.entity.profile.User
import com.dorbeno.app.ui.utils.SimpleOnDrawerListener
import com.dorbeno.app.utils.ImageIconsLoader

import org.koin.core.KoinComponent

import score777.slg.com.score777.R
import score777.slg.com.score777.ui.profile.ProfileFragment
import score777.slg.com.score777.ui.utils.navigateToAuth
import score777.slg.com.score777.ui.utils.navigateToProfile

class NavigationManager(val navController: NavController): KoinComponent {

    /**
     * This starts null, so opening the drawer leaves the header untouched until
     * updateAuthorizedData has run once.
     */
    var user: User? = null
    lateinit var drawerLayout: DrawerLayout
    lateinit var navigationView: NavigationView
    lateinit var bottomNavigationView: BottomNavigationView
    lateinit var appBarConfiguration: AppBarConfiguration

    /**
     * The loader is resolved from Koin on the first authorized header refresh. With
     * LazyThreadSafetyMode.NONE there is no locking, so only one thread may touch it.
     */
    private val imageIconsLoader: ImageIconsLoader by lazy(LazyThreadSafetyMode.NONE){
        getKoin().get<ImageIconsLoader>()
    }

    private val imageType = ImageType.AVATAR

    /**
     * The other group is hidden before this one is shown, so the drawer never lists both groups at
     * once.
     */
    private fun showAuthorizedMenuItems(): Menu {
        val menu = navigationView.menu
        menu.setGroupVisible(R.id.unauthorized_group, false)
        menu.setGroupVisible(R.id.authorized_group, true)
        return menu
    }

    private fun showUnauthorizedMenuItems(): Menu {
        val menu = navigationView.menu
        menu.setGroupVisible(R.id.authorized_group, false)
        menu.setGroupVisible(R.id.unauthorized_group, true)
        return menu
    }

    fun hideBottomNavigation(){
        bottomNavigationView.setGone()
    }

    /**
     * This returns false when the controller cannot go up, for example when it is at the graph's
     * start destination.
     */
    fun navigateUp(): Boolean{
        return navController.navigateUp()
    }

    fun removeBadge(menuResId: Int){
        bottomNavigationView.removeBadge(menuResId)
    }

    /**
     * The item's id is used as a destination id, and the result is false when no matching
     * destination can be navigated to.
     */
    fun selectItem(menuItem: MenuItem) : Boolean{
        return menuItem.onNavDestinationSelected(navController)
    }

    /**
     * This gives the same result as selectItem.
     */
    fun selectNavigationItem(menuItem: MenuItem) = menuItem.onNavDestinationSelected(navController)

    fun setup(drawerLayout: DrawerLayout, navigationView: NavigationView, bottomNavigationView: BottomNavigationView){
        this.drawerLayout = drawerLayout
        this.navigationView = navigationView
        this.bottomNavigationView = bottomNavigationView
        // When the graph has nowhere to go up, the fallback returns false, so navigateUp reports
        // the event as unhandled. The bottom-navigation screens are the top-level destinations;
        // because the drawer is openable, they show the drawer toggle.
        appBarConfiguration = AppBarConfiguration
            .Builder(bottomNavigationView.menu)
            .setOpenableLayout(drawerLayout)
            .setFallbackOnNavigateUpListener { false }
            .build()

        // Both views navigate when an item is tapped and mark the item that matches the
        // controller's current destination.
        navigationView.setupWithNavController(navController)
        bottomNavigationView.setupWithNavController(navController)
        // The header is refreshed on every open, so a sign-in or sign-out recorded in the
        // preferences appears without another call.
        drawerLayout.addDrawerListener(object: SimpleOnDrawerListener(){
            override fun onDrawerOpened(drawerView: View) {
                super.onDrawerOpened(drawerView)
                user?.let {
                    updateAuthorizedData(it)
                }
            }
        })
    }

    fun setupWithToolbar(toolbar: Toolbar) {
        // This needs setup to have run first, otherwise appBarConfiguration is uninitialized and
        // throws.
        NavigationUI.setupWithNavController(toolbar, navController, appBarConfiguration)
    }

    fun showBadge(menuResId: Int, count: Int, textColor: Int, backgroundColor: Int){
        // getOrCreateBadge reuses an item's existing badge, so repeated calls only change its
        // number and colors until removeBadge deletes it.
        bottomNavigationView.getOrCreateBadge(menuResId)?.let {
            it.number = count
            it.setBadgeTextColor(textColor)
            it.backgroundColor = backgroundColor
        }
    }

    fun showBottomNavigation(){
        bottomNavigationView.setVisible()
    }

    /**
     * The branch is chosen by the authorized flag in shared preferences, not by the user object.
     * So a user who has signed out while still held here gets the stub avatar, the sign-in texts
     * and a header tap that goes to auth.
     */
    fun updateAuthorizedData(user: User){
        this.user = user
        // Index 0 is the NavigationView's first header, which must contain the title, subtitle,
        // picture and parent layout ids used below.
        navigationView.getHeaderView(0)?.let {headerLayout ->
            val titleTextView = headerLayout.findViewById<TextView>(R.id.title_text_view)
            val subtitleTextView = headerLayout.findViewById<TextView>(R.id.subtitle_text_view)
            if (SlgApplication.instance.sharedPrefs.userAuthorized()) {
                showAuthorizedMenuItems()
                val pictureImageView = headerLayout.findViewById<ImageView>(com.dorbeno.app.R.id.picture_image_view)
                imageIconsLoader.load(pictureImageView, user.imageUrl, imageType, true)
                titleTextView.text = user.name
                subtitleTextView.text = user.email
                // Each refresh replaces the header's click listener, so a tap follows the latest
                // branch. It closes the drawer and then opens the profile on its INFO tab.
                headerLayout.findViewById<ConstraintLayout>(com.dorbeno.app.R.id.parent_layout).setOnClickListener {
                    drawerLayout.closeDrawer(GravityCompat.START)
                    navController.navigateToProfile(ProfileFragment.StartTab.INFO)
                }
            } else {
                showUnauthorizedMenuItems()
                headerLayout.findViewById<ImageView>(com.dorbeno.app.R.id.picture_image_view)
                    .setImageResource(imageType.stubDrawableRes)
                titleTextView.setText(R.string.side_menu_auth_sign_in)
                subtitleTextView.setText(R.string.auth_unlock_features)
                headerLayout.findViewById<ConstraintLayout>(com.dorbeno.app.R.id.parent_layout).setOnClickListener {
                    drawerLayout.closeDrawer(GravityCompat.START)
                    navController.navigateToAuth()
                }
            }
        }
    }
}
