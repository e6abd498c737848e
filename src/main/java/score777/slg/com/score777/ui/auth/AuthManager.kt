/*
 * Provider sign-in contract: doAuth starts a login, and onActivityResult forwards the host's
 * results to finish it.
 */
package score777.slg.com.score777.ui.auth

import android.content.Intent
import androidx.fragment.app.Fragment

//===========================================
interface AuthManager {
    fun doAuth(fragment: Fragment, onAuthCompleteListener: OnAuthCompleteListener)
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}
