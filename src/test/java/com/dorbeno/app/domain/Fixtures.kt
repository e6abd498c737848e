/*
 * Builds Game and Tournament objects by parsing JSON with plain Gson. The JSON is written with
 * single quotes, which parse turns into double quotes before parsing.
 */
package com.dorbeno.app.domain

import com.google.gson.Gson
import com.dorbeno.uds.network.domain.Game
import com.dorbeno.uds.network.domain.Tournament

/** Network model objects built as the app's Gson builds them from the server's JSON. */
object Fixtures {

  private val gson = Gson()

  /**
   * For example, {'id':'1'} becomes {"id":"1"}.
   */
  fun <T> parse(json: String, type: Class<T>): T = gson.fromJson(json.replace('\'', '"'), type)

  /**
   * Host and guest ids are "h" and "g" followed by the game id. extra is raw JSON appended inside
   * properties.
   */
  fun game(id: String, host: String, guest: String, date: Long = 1000, extra: String = "") = parse(
    "{'id':'$id','date':$date,'state':'PLANNED','properties':{'host':{'id':'h$id','name':'$host'}," +
      "'guest':{'id':'g$id','name':'$guest'}$extra}}", Game::class.java)

  /**
   * A null name leaves the key out, while null esport and topIndex are written as JSON null. Games
   * are turned back into JSON with Gson.
   */
  fun tournament(id: String, name: String?, games: List<Game>, esport: Boolean? = null, topIndex: Int? = null,
                 category: String = "England"): Tournament =
    parse("{'id':'$id',${name?.let { "'name':'$it'," } ?: ""}'esport':$esport,'topIndex':$topIndex," +
      "'category':{'id':'c-$category','iso':'gb','name':'$category'},'games':${gson.toJson(games)}}", Tournament::class.java)
}
