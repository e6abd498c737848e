/*
 * Implements AuthService by having each operation build a Retrofit call to UdgApi through
 * apiFactory and pass it to execute, which runs it on GlobalScope and hands one ApiAuthResponse to
 * the caller's callback. Every operation stores the returned Job in lastRequestJob, so
 * cancelRequest reaches only the most recently started request while earlier ones keep running.
 * logout and socialLogin target the v1 API base; the other six target the auth base. IO failures,
 * missing bodies and non-2xx replies are turned into responses rather than thrown.
 */
package score777.slg.com.score777.data.rest.service

import com.dorbeno.android.core.extensions.debug
import com.dorbeno.android.core.web.RestApiFactory
import com.dorbeno.app.data.rest.service.AuthService
import com.dorbeno.app.extension.bearer
import com.dorbeno.uds.network.UdgApi
import com.dorbeno.uds.network.api.auth.ApiAuthResponse
import com.dorbeno.uds.network.api.auth.AuthRequest
import com.dorbeno.uds.network.api.auth.ChangePasswordRequest
import com.dorbeno.uds.network.api.auth.ForgotPasswordRequest
import com.dorbeno.uds.network.api.auth.LogoutRequest
import com.dorbeno.uds.network.api.auth.ResendTokenRequest
import com.dorbeno.uds.network.api.auth.SocialAuthRequest
import com.dorbeno.uds.network.api.auth.VerifyTokenRequest
import com.dorbeno.uds.network.domain.AuthStatus
import com.google.gson.Gson
import com.google.gson.JsonParseException
import java.io.IOException
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import retrofit2.Call
import score777.slg.com.score777.data.rest.REST

class AuthServiceImpl(private val apiFactory: RestApiFactory) : AuthService {

    /**
     * Cancels only the job last stored in lastRequestJob, and does nothing when none has started.
     * The blocking call is not interrupted, so cancelling mainly suppresses a callback that would
     * come after the call returns.
     */
    override fun cancelRequest() {
        lastRequestJob?.cancel()
    }

    /**
     * Each operation overwrites this without cancelling the previous job, so a request started
     * earlier can no longer be cancelled here.
     */
    private var lastRequestJob: Job? = null

    override fun changePassword(
        request: ChangePasswordRequest,
        onResult: (response: ApiAuthResponse) -> Unit
    ) {
        lastRequestJob = execute({
            // The lambda runs inside the coroutine, so the factory lookup and call creation happen
            // off the caller's thread; apply logs the request URL and still returns the unexecuted
            // Call for execute to run.
            apiFactory.get(REST.BASE_AUTH_API_URL, UdgApi::class.java).changePassword(request).apply {
                debug(this@AuthServiceImpl, "requestJob: ${this.request().url().toString()}")
            }
        }) {
            onResult.invoke(it)
        }
    }

    override fun forgotPassword(
        request: ForgotPasswordRequest,
        onResult: (response: ApiAuthResponse) -> Unit
    ) {
        lastRequestJob = execute({
            apiFactory.get(REST.BASE_AUTH_API_URL, UdgApi::class.java).forgotPassword(request).apply {
                debug(this@AuthServiceImpl, "requestJob: ${this.request().url().toString()}")
            }
        }) {
            onResult.invoke(it)
        }
    }

    override fun logout(
        token: String,
        logoutRequest: LogoutRequest,
        onResult: (response: ApiAuthResponse) -> Unit
    ) {
        lastRequestJob = execute({
            // The token goes through bearer() before being passed with logoutRequest; no other
            // operation here takes a token.
            apiFactory.get(REST.BASE_V1_API_URL, UdgApi::class.java)
                .logout(token.bearer(), logoutRequest).apply {
                    debug(this@AuthServiceImpl, "requestJob: ${this.request().url().toString()}")
                }
        }) {
            onResult.invoke(it)
        }
    }

    override fun resendToken(
        request: ResendTokenRequest,
        onResult: (response: ApiAuthResponse) -> Unit
    ) {
        lastRequestJob = execute({
            apiFactory.get(REST.BASE_AUTH_API_URL, UdgApi::class.java).resendToken(request).apply {
                debug(this@AuthServiceImpl, "requestJob: ${this.request().url().toString()}")
            }
        }) {
            onResult.invoke(it)
        }
    }

    override fun signIn(
        request: AuthRequest,
        onResult: (response: ApiAuthResponse) -> Unit
    ) {
        lastRequestJob = execute({
            apiFactory.get(REST.BASE_AUTH_API_URL, UdgApi::class.java).signIn(request).apply {
                debug(this@AuthServiceImpl, "requestJob: ${this.request().url().toString()}")
            }
        }) {
            onResult.invoke(it)
        }
    }

    override fun signUp(
        request: AuthRequest,
        onResult: (response: ApiAuthResponse) -> Unit
    ) {
        lastRequestJob = execute({
            apiFactory.get(REST.BASE_AUTH_API_URL, UdgApi::class.java).signUp(request).apply {
                debug(this@AuthServiceImpl, "requestJob: ${this.request().url().toString()}")
            }
        }) {
            onResult.invoke(it)
        }
    }

    override fun socialLogin(
        request: SocialAuthRequest,
        onResult: (response: ApiAuthResponse) -> Unit
    ) {
        lastRequestJob = execute({
            apiFactory.get(REST.BASE_V1_API_URL, UdgApi::class.java).socialLogin(request).apply {
                debug(this@AuthServiceImpl, "requestJob: ${this.request().url().toString()}")
            }
        }) {
            onResult.invoke(it)
        }
    }

    override fun verifyToken(
        request: VerifyTokenRequest,
        onResult: (response: ApiAuthResponse) -> Unit
    ) {
        lastRequestJob = execute({
            apiFactory.get(REST.BASE_AUTH_API_URL, UdgApi::class.java).verifyToken(request).apply {
                debug(this@AuthServiceImpl, "requestJob: ${this.request().url().toString()}")
            }
        }) {
            onResult.invoke(it)
        }
    }

    /**
     * Runs the call on GlobalScope and returns its Job; onResult runs on that coroutine's thread,
     * not the caller's. A network failure reaches it as a FAILED response.
     */
    fun execute(
        request: () -> Call<ApiAuthResponse>,
        onResult: (response: ApiAuthResponse) -> Unit
    ): Job =
        GlobalScope.launch {
            // This is Retrofit's blocking execute(); the block never suspends, so a job cancelled
            // while it runs is checked once the call returns and then reports nothing.
            val response = try {
                // invoke() builds the call and execute() blocks this coroutine's thread until the
                // reply arrives; exceptions other than IOException are not caught here and escape
                // the coroutine.
                request.invoke().execute()
            } catch (e: IOException) {
                // This path skips the isActive check, so a failure is reported even for a
                // cancelled job; a null exception message appears literally, giving "Failed Auth
                // response: null".
                return@launch onResult.invoke(ApiAuthResponse(details = "Failed Auth response: ${e.message}"))
            }
            if (!isActive) return@launch
            onResult.invoke(
                if (response.isSuccessful) {
                    // A 2xx reply with no body, such as a 204, falls back to a response whose
                    // details say no body was received.
                    response.body()?.apply {
                        // SUCCESS needs both authError and errors to be null, so any non-null
                        // errors value, even an empty one, marks a 2xx reply FAILED.
                        this.status = if (this.authError == null && this.errors == null)
                            AuthStatus.SUCCESS else AuthStatus.FAILED
                    } ?: ApiAuthResponse(
                        details = "Failed Auth response: no response body."
                    )
                } else {
                    // A non-2xx error body is parsed into an ApiAuthResponse, and status is not
                    // assigned on this path.
                    // Gson yields null for an empty error body; a missing one, or one that is not
                    // JSON, is reported by its code alone.
                    response.errorBody()?.let {
                        try {
                            Gson().fromJson(it.charStream(), ApiAuthResponse::class.java)
                        } catch (e: JsonParseException) {
                            // Unparseable JSON becomes null and falls to the code-only fallback: a
                            // 401 with an HTML body yields details "Failed Auth response: code
                            // '401'. " with its trailing space.
                            null
                        }
                    } ?: ApiAuthResponse(
                        details = "Failed Auth response: code '${response.code()}'. "
                    )
                }
            )
        }
}
