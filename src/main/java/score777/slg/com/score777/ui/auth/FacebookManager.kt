/*
 * Runs a Facebook login from a fragment and turns the result into an AuthResult for the listener.
 * doAuth registers a callback on LoginManager, then starts a login for the email and
 * public_profile permissions. The host must pass its activity results to onActivityResult, which
 * hands them to callbackManager so that the callback fires. On success, an async Graph "me"
 * request fetches id, email and name, and its callback builds the AuthResult, with a picture URL
 * formatted from a string resource using the id. Errors call onFailed.
 */
package score777.slg.com.score777.ui.auth

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.dorbeno.android.core.extensions.debug
import com.dorbeno.android.core.extensions.logerror
import com.dorbeno.app.common.entity.auth.AuthResult
import com.dorbeno.uds.network.domain.SocialType
import score777.slg.com.score777.R

//===========================================
class FacebookManager : AuthManager {
    //------------------------------------------
    var loginManager: LoginManager = LoginManager.getInstance()
    /**
     * Created per instance; it routes activity results to the callback registered in doAuth.
     */
    var callbackManager: CallbackManager = CallbackManager.Factory.create()
    //------------------------------------------
    override fun doAuth(fragment: Fragment, onAuthCompleteListener: OnAuthCompleteListener) {
        // Registration must come before logInWithReadPermissions so the login result has a handler
        // when it arrives.
        loginManager.registerCallback(
            callbackManager, object : FacebookCallback<LoginResult> {
                override fun onCancel() {
                    debug("LoginResult: canceled.")
                }

                override fun onError(exception: FacebookException) {
                    logerror("LoginResult: exception [${exception.message}]")
                    onAuthCompleteListener.onFailed()
                }

                // A null loginResult is skipped without calling the listener.
                override fun onSuccess(loginResult: LoginResult?) {
                    loginResult?.let {
                        // Queries the logged-in user with the new access token; the lambda runs
                        // when the Graph response arrives.
                        val request = GraphRequest.newMeRequest(
                            it.accessToken
                        ) { jsonObject, _ ->
                            val result = AuthResult(
                                id = jsonObject.optString(KEY_ID),
                                socialType = SocialType.FACEBOOK,
                                name = jsonObject.getString(KEY_NAME),
                                // Absent when the user declined the email permission
                                email = jsonObject.optString(KEY_EMAIL, null),
                                picture = fragment.getString(
                                    R.string.facebook_user_picture_url, jsonObject.optString(
                                        KEY_ID
                                    )
                                )
                            )

                            loginResult.debug(result.toString())
                            onAuthCompleteListener.onSuccess(result)
                        }

                        val parameters = Bundle().apply {
                            // Graph returns only the requested fields, so this list of
                            // "id,email,name" decides which keys the callback can read.
                            putString(FIELDS, "$KEY_ID,${KEY_EMAIL},$KEY_NAME")
                        }

                        request.apply {
                            setParameters(parameters)
                            executeAsync()
                        }
                    }
                }

            }
        )

        // Starts the login UI; the outcome comes back through onActivityResult into
        // callbackManager.
        loginManager.logInWithReadPermissions(fragment, listOf(KEY_EMAIL, PUBLIC_PROFILE))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The registered FacebookCallback fires only if the host forwards its results here.
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }
    //------------------------------------------
    companion object {
        /**
         * Graph field names and permission names; KEY_EMAIL is used both as a field and as a
         * permission.
         */
        const val KEY_ID = "id"
        const val KEY_NAME = "name"
        const val KEY_EMAIL = "email"
        const val FIELDS = "fields"
        const val PUBLIC_PROFILE = "public_profile"
    }
}
