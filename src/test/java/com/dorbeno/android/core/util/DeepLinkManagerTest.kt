/*
 * Feeds URLs wrapped in intents to handleAppLink and records each callback as a "news:<id>" or
 * "auth:<token>" string. Each test then compares the whole list of callbacks heard, in order.
 */
package com.dorbeno.android.core.util

import score777.slg.com.score777.AppTest
import android.content.Intent
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Test

class DeepLinkManagerTest : AppTest() {

  private val heard = mutableListOf<String>()
  private val listener = object : DeepLinkManager.AppLinkListener {
    override fun onNewsDetailsClicked(newsId: Int) {
      heard += "news:$newsId"
    }

    override fun onAuthTokenClicked(token: String) {
      heard += "auth:$token"
    }
  }

  private fun open(url: String, action: String = Intent.ACTION_VIEW) =
    DeepLinkManager().handleAppLink(Intent(action, Uri.parse(url)), listener)

  @Test
  fun newsAndAuthLinksReachTheListener() {
    // The id is taken from the digits before the first dash of the slug, 1234 here. The token
    // comes from the t query parameter.
    open("https://media-portal.example/news/1234-derby-ends-level")
    open("https://media-portal.example/auth?t=abc123")
    assertEquals(listOf("news:1234", "auth:abc123"), heard)
  }

  @Test
  fun foreignHostUnknownPathAndBrokenLinksAreIgnored() {
    // None of these may reach the listener: a foreign host, an unknown path, a slug not starting
    // with digits, an auth link without t, a non-VIEW action and a null intent.
    open("https://elsewhere.example/news/1234-derby")
    open("https://media-portal.example/video/1234")
    open("https://media-portal.example/news/derby-1234")
    open("https://media-portal.example/auth")
    open("https://media-portal.example/news/1234-derby", Intent.ACTION_SEND)
    DeepLinkManager().handleAppLink(null, listener)
    assertEquals(emptyList<String>(), heard)
  }
}
