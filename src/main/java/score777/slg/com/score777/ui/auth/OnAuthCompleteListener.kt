/*
 * Callback pair through which provider managers report a sign-in outcome.
 */
package score777.slg.com.score777.ui.auth

import com.dorbeno.app.common.entity.auth.AuthResult

interface OnAuthCompleteListener {
    fun onSuccess(authResult: AuthResult)
    fun onFailed()
}
