package com.dorbeno.android.core.web

import okhttp3.HttpUrl
import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds (once per base URL and API type) the Retrofit clients of the REST APIs.
 *
 * The system property [SERVER_PROPERTY], when set to a URL such as http://127.0.0.1:8080, replaces
 * the scheme, host and port of every base URL with its own and keeps the path.
 */
class RestApiFactory {

  companion object {
    const val SERVER_PROPERTY = "score777.server"
  }

  private val client = OkHttpClient()
  private val apis = mutableMapOf<Pair<String, Class<*>>, Any>()

  @Suppress("UNCHECKED_CAST")
  @Synchronized
  fun <T> get(baseUrl: String, clazz: Class<T>): T {
    val url = serverUrl(baseUrl)
    return apis.getOrPut(url to clazz) {
      Retrofit.Builder()
        .baseUrl(url)
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(clazz) as Any
    } as T
  }

  private fun serverUrl(baseUrl: String): String {
    val server = System.getProperty(SERVER_PROPERTY)?.let { HttpUrl.get(it) } ?: return baseUrl
    return HttpUrl.get(baseUrl).newBuilder()
      .scheme(server.scheme())
      .host(server.host())
      .port(server.port())
      .build()
      .toString()
  }
}
