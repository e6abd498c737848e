/*
 * Exercises the request services against a MockWebServer started before and shut down after each
 * test. A system property makes the factory send calls meant for the backend URL to that server.
 * Callbacks add their values to a shared list. settle pumps the main looper until the NetworkState
 * leaves LOADING or five seconds pass. The cases are a parsed body, HTTP errors, empty bodies, a
 * non-JSON auth error page and a second call refused while one is loading.
 */
package com.dorbeno.android.core.web

import score777.slg.com.score777.AppTest
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.dorbeno.android.core.entity.NetworkState
import com.dorbeno.android.core.entity.ResponseError
import com.dorbeno.uds.network.UdgApi
import com.dorbeno.uds.network.api.profile.DeleteProfileRequest
import com.dorbeno.uds.network.api.profile.ProfileResponse
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import score777.slg.com.score777.data.rest.REST
import score777.slg.com.score777.data.rest.service.AuthServiceImpl
import score777.slg.com.score777.data.rest.service.NetworkService
import com.dorbeno.uds.network.api.auth.ApiAuthResponse
import com.dorbeno.uds.network.api.auth.VerifyTokenRequest
import com.dorbeno.uds.network.domain.AuthStatus
import java.util.concurrent.TimeUnit

/**
 * BaseNetworkService (the library's) and NetworkService (the app's) over RestApiCallExecutor and
 * RestApiFactory, against a local server that the factory's setting points at.
 */
class NetworkServicesTest : AppTest() {

  private val server = MockWebServer()
  private val factory = RestApiFactory()
  private val executor = RestApiCallExecutor()
  /**
   * Shared by both services' callbacks, so an empty list proves that no callback ran.
   */
  private val results = mutableListOf<Any?>()

  @Before
  fun start() {
    server.start()
    // Set only after start, because the URL carries the port the server picked.
    System.setProperty(RestApiFactory.SERVER_PROPERTY, server.url("/").toString())
  }

  @After
  fun stop() {
    // Cleared so that later tests are not redirected.
    System.clearProperty(RestApiFactory.SERVER_PROPERTY)
    server.shutdown()
  }

  /**
   * This host is never contacted. The path /api/v1/ is kept, as the request path check below
   * shows.
   */
  private fun api() = factory.get("https://backend.example/api/v1/", UdgApi::class.java)

  /** Lets the background call and the posted LiveData values arrive. */
  private fun settle(state: MutableLiveData<NetworkState>) {
    val end = System.currentTimeMillis() + 5000
    do {
      // Posted LiveData values are delivered only while the main looper runs.
      shadowOf(Looper.getMainLooper()).idle()
      Thread.sleep(10)
    } while (state.value == NetworkState.LOADING && System.currentTimeMillis() < end)
    // One more pass delivers a callback posted after the state changed.
    shadowOf(Looper.getMainLooper()).idle()
  }

  @Test
  fun baseServiceParsesTheBodyFromTheLocalServer() {
    server.enqueue(MockResponse().setBody("{\"social\":[],\"user_info\":{\"name\":\"Ann\"},\"uuid\":\"u1\"}"))
    val state = MutableLiveData<NetworkState>()
    BaseNetworkService(executor).execute(state, { api().getProfile("Bearer t1") }) { results += it }
    settle(state)

    assertEquals(NetworkState.LOADED, state.value)
    assertEquals("Ann", (results.single() as ProfileResponse).userInfo.name)
    // Waits up to a second for the recorded request, to check that the path and the Authorization
    // header arrived unchanged.
    val request = server.takeRequest(1, TimeUnit.SECONDS)!!
    assertEquals("/api/v1/user/profile", request.path)
    assertEquals("Bearer t1", request.getHeader("Authorization"))
  }

  @Test
  fun httpErrorsPostTheErrorAndSkipTheCallback() {
    // Queued responses are served in order: the 500 to the base service's call and the 404 to the
    // app service's call.
    server.enqueue(MockResponse().setResponseCode(500).setBody("down"))
    server.enqueue(MockResponse().setResponseCode(404))
    val base = MutableLiveData<NetworkState>()
    BaseNetworkService(executor).execute(base, { api().getProfile("Bearer t") }) { results += it }
    settle(base)
    val app = MutableLiveData<NetworkState>()
    NetworkService(executor).execute(app, { api().getProfile("Bearer t") }) { results += it }
    settle(app)

    assertEquals(NetworkState.Status.FAILED, base.value!!.status)
    // The base service carries the HTTP status in an HttpApiError.
    assertEquals(500, (base.value!!.error as ResponseError.HttpApiError).code)
    assertEquals(NetworkState.Status.FAILED, app.value!!.status)
    assertTrue(results.isEmpty())
  }

  @Test
  fun anEmptyBodyIsASuccessWithoutData() {
    // Both a 204 and a 200 with no body count as success, and the callback gets null, stored as
    // "none".
    server.enqueue(MockResponse().setResponseCode(204))
    server.enqueue(MockResponse().setResponseCode(200))
    val base = MutableLiveData<NetworkState>()
    BaseNetworkService(executor).execute(base, { api().deleteProfile("Bearer t", DeleteProfileRequest(null, "app")) }) { body: Void? ->
      results += body ?: "none"
    }
    settle(base)
    val app = MutableLiveData<NetworkState>()
    NetworkService(executor).execute(app, { api().deleteProfile("Bearer t", DeleteProfileRequest(null, "app")) }) { results += it ?: "none" }
    settle(app)
    val end = System.currentTimeMillis() + 5000
    // Callbacks may land after the state turns LOADED, so this waits until both are in.
    while (results.size < 2 && System.currentTimeMillis() < end) Thread.sleep(10)

    assertEquals(NetworkState.LOADED, base.value)
    assertEquals(NetworkState.LOADED, app.value)
    assertEquals(listOf<Any?>("none", "none"), results)
  }

  @Test
  fun authCallsReportAnErrorPageThatIsNotJsonByItsCode() {
    // The HTML body cannot be parsed as JSON, so the auth service reports FAILED with the status
    // code in details.
    server.enqueue(MockResponse().setResponseCode(502).setBody("<html>Bad gateway</html>"))
    val auth = AuthServiceImpl(factory)
    auth.execute({ factory.get(REST.BASE_AUTH_API_URL, UdgApi::class.java).verifyToken(VerifyTokenRequest("123456")) }) {
      results += it
    }
    val end = System.currentTimeMillis() + 5000
    // The auth service takes no state LiveData, so this polls the results list instead of the
    // looper.
    while (results.isEmpty() && System.currentTimeMillis() < end) Thread.sleep(10)

    val response = results.single() as ApiAuthResponse
    assertEquals(AuthStatus.FAILED, response.status)
    assertEquals("Failed Auth response: code '502'. ", response.details)
  }

  @Test
  fun aSecondCallWhileOneIsLoadingIsRefused() {
    // The 300 ms body delay keeps the first call loading while the next calls arrive.
    server.enqueue(MockResponse().setBody("{}").setBodyDelay(300, TimeUnit.MILLISECONDS))
    val state = MutableLiveData<NetworkState>()
    val service = BaseNetworkService(executor)
    assertNotNull(service.execute(state, { api().getProfile("Bearer t") }) { results += it })
    // Lets the first call post LOADING into state.
    shadowOf(Looper.getMainLooper()).idle()
    // A null return means the call was not started, because state is LOADING.
    assertNull(service.execute(state, { api().getProfile("Bearer t") }) { results += it })
    val app = MutableLiveData(NetworkState.LOADING)
    // The app's service refuses by the same rule when given a state that is already LOADING.
    assertNull(NetworkService(executor).execute(app, { api().getProfile("Bearer t") }) { results += it })
    settle(state)

    assertEquals(1, results.size)
    // Only the first call reached the server.
    assertEquals(1, server.requestCount)
  }
}
