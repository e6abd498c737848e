/*
 * Runs Google sign-in from a fragment and reports the account as an AuthResult. doAuth stores the
 * listener and the client, then launches the sign-in intent with request code 1991. The host must
 * forward its activity result to onActivityResult, which reads the account from the returned
 * intent. onAuthCompleteListener is lateinit, so handling a result with that code before doAuth
 * has run on this instance throws.
 */
package score777.slg.com.score777.ui.auth

import android.content.Intent
import androidx.fragment.app.Fragment
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.dorbeno.android.core.extensions.debug
import com.dorbeno.android.core.extensions.logerror
import com.dorbeno.app.common.entity.auth.AuthResult
import com.dorbeno.uds.network.domain.SocialType

//===========================================
class GoogleManager : AuthManager {
    //------------------------------------------
    lateinit var googleSignInClient: GoogleSignInClient
    /**
     * Kept from doAuth because the result arrives later through onActivityResult.
     */
    lateinit var onAuthCompleteListener: OnAuthCompleteListener
    //------------------------------------------
    override fun doAuth(fragment: Fragment, onAuthCompleteListener: OnAuthCompleteListener) {
        this.onAuthCompleteListener = onAuthCompleteListener
        // requestEmail and requestProfile make the email, display name and photo URL available on
        // the returned account.
        val googleSignInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().requestProfile().build()
        val client: GoogleSignInClient = GoogleSignIn.getClient(fragment.requireContext(), googleSignInOptions)
        this.googleSignInClient = client
        // Started from the fragment, so the result comes back to that fragment's onActivityResult
        // with this code.
        fragment.startActivityForResult(client.signInIntent, REQUEST_CODE_SIGN_IN)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Other request codes are ignored, so the host can forward every result here.
        if (requestCode == REQUEST_CODE_SIGN_IN) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            handleResult(task)
        }
    }

    private fun handleResult(completedTask: Task<GoogleSignInAccount>) {
        try {
            // getResult throws the ApiException held by the task when sign-in failed, which sends
            // control to the catch block.
            val account = completedTask.getResult(ApiException::class.java)
            // An account with a null id gets an empty id string; the other missing fields stay
            // null.
            val res = account?.let {
                AuthResult(
                    id = it.id ?: "",
                    socialType = SocialType.GOOGLE,
                    name = it.displayName,
                    email = it.email,
                    picture = it.photoUrl?.toString()
                )
            }

            // A null account calls onFailed instead of onSuccess.
            res?.let {
                debug(it.toString())
                onAuthCompleteListener.onSuccess(it)
            } ?: kotlin.run {
                onAuthCompleteListener.onFailed()
            }
        } catch (e: ApiException) {
            // statusCode is the Google sign-in status code for the failure.
            logerror("SignInResult: failed code = ${e.statusCode}")
            e.printStackTrace()
        }
    }
    //------------------------------------------
    companion object {
        const val REQUEST_CODE_SIGN_IN = 1991
    }
}
