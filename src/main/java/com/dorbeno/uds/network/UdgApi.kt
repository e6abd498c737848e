/*
 * Declares the Retrofit endpoints of the sports data and user account backend; each returns a Call
 * that does nothing until it is executed or enqueued. Public data calls pass sport, language,
 * domain and time windows as query parameters, and favourites lists are fetched by POST with a
 * request body. Account calls take a caller-built Authorization header value. Paths resolve
 * against the Retrofit base URL, and endpoints returning Call<Void> report success only through
 * the HTTP status.
 */
package com.dorbeno.uds.network

import com.dorbeno.uds.network.api.GetLeaguesResponse
import com.dorbeno.uds.network.api.GetLiveGamesResponse
import com.dorbeno.uds.network.api.GetLiveTournamentsResponse
import com.dorbeno.uds.network.api.GetTeamStandingsResponse
import com.dorbeno.uds.network.api.GetTournamentOverviewResponse
import com.dorbeno.uds.network.api.GetTournamentStandingResponse
import com.dorbeno.uds.network.api.GetTournamentTeamsResponse
import com.dorbeno.uds.network.api.SearchResponse
import com.dorbeno.uds.network.api.auth.ApiAuthResponse
import com.dorbeno.uds.network.api.auth.AuthRequest
import com.dorbeno.uds.network.api.auth.ChangePasswordRequest
import com.dorbeno.uds.network.api.auth.ForgotPasswordRequest
import com.dorbeno.uds.network.api.auth.LogoutRequest
import com.dorbeno.uds.network.api.auth.ResendTokenRequest
import com.dorbeno.uds.network.api.auth.SocialAuthRequest
import com.dorbeno.uds.network.api.auth.VerifyTokenRequest
import com.dorbeno.uds.network.api.favorite.AddFavoriteRequest
import com.dorbeno.uds.network.api.favorite.AddFavoritesRequest
import com.dorbeno.uds.network.api.favorite.DeleteFavoriteRequest
import com.dorbeno.uds.network.api.favorite.GetFavoriteIdsResponse
import com.dorbeno.uds.network.api.favorite.GetFavoritesRequest
import com.dorbeno.uds.network.api.profile.DeleteProfileRequest
import com.dorbeno.uds.network.api.profile.ProfileResponse
import com.dorbeno.uds.network.api.profile.UpdateProfileRequest
import com.dorbeno.uds.network.domain.Game
import com.dorbeno.uds.network.domain.Person
import com.dorbeno.uds.network.domain.PersonFull
import com.dorbeno.uds.network.domain.TeamFull
import com.dorbeno.uds.network.domain.TeamShort
import com.dorbeno.uds.network.domain.Tournament

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface UdgApi {

    /**
     * Shares the games-by-day path with getGamesByDay but parses the reply as tournaments and,
     * unless overridden, adds sort=true; Retrofit writes the Boolean as the text true or false.
     */
    @GET("games-by-day")
    fun getTournamentsByDay(
        @Query("sport") sport: String,
        @Query("lang") lang: String,
        @Query("domain") domain: String,
        @Query("from") from: Long,
        @Query("to") to: Long,
        @Query("sort") isOrderByCountry: Boolean = true
    ): Call<List<Tournament>>

    /**
     * The live endpoint names its window bounds fromEnd and toEnd, so the from and to arguments
     * here go out under those names.
     */
    @GET("get-live-games")
    fun getLiveTournaments(
        @Query("sport") sport: String,
        @Query("lang") lang: String,
        @Query("domain") domain: String,
        @Query("fromEnd") from: Long,
        @Query("toEnd") to: Long,
        @Query("sort") isOrderByCountry: Boolean = true
    ): Call<GetLiveTournamentsResponse>

    /**
     * Same request as getTournamentsByDay minus the sort parameter, parsed as a flat list of games
     * instead.
     */
    @GET("games-by-day")
    fun getGamesByDay(
        @Query("sport") sport: String,
        @Query("lang") lang: String,
        @Query("domain") domain: String,
        @Query("from") from: Long,
        @Query("to") to: Long
    ): Call<List<Game>>

    /**
     * Sends the same query as getLiveTournaments without sort and parses into a
     * GetLiveGamesResponse.
     */
    @GET("get-live-games")
    fun getLiveGames(
        @Query("sport") sport: String,
        @Query("lang") lang: String,
        @Query("domain") domain: String,
        @Query("fromEnd") from: Long,
        @Query("toEnd") to: Long
    ): Call<GetLiveGamesResponse>

    /**
     * Leagues come from the tournaments path, filtered by sport, language and domain.
     */
    @GET("tournaments")
    fun getLeagues(
        @Query("sport") sport: String,
        @Query("lang") lang: String,
        @Query("domain") domain: String
    ): Call<GetLeaguesResponse>

    /**
     * Tournament matches and teams are looked up by id and language only, without sport or domain.
     */
    @GET("tournament/matches")
    fun getTournamentMatches(
        @Query("lang") lang: String,
        @Query("id") id: String
    ): Call<Tournament>

    @GET("tournament/teams")
    fun getTournamentTeams(
        @Query("lang") lang: String,
        @Query("id") id: String
    ): Call<GetTournamentTeamsResponse>

    /**
     * The argument matchesCount goes out as limit, and teamId goes out as id.
     */
    @GET("team")
    fun getTeamById(
        @Query("lang") lang: String,
        @Query("id") teamId: String,
        @Query("domain") domain: String,
        @Query("limit") matchesCount: Int
    ): Call<TeamFull>

    @GET("player")
    fun getPlayerById(
        @Query("lang") lang: String,
        @Query("id") personId: String
    ): Call<PersonFull>

    @GET("tournament/overview")
    fun getTournamentOverview(
        @Query("lang") lang: String,
        @Query("id") tournamentId: String
    ): Call<GetTournamentOverviewResponse>

    /**
     * Query parameters appear in the URL in declaration order, here id, seasonId, lang.
     */
    @GET("tournament/standing")
    fun getTournamentStandings(
        @Query("id") tournamentId: String,
        @Query("seasonId") seasonId: String,
        @Query("lang") lang: String
    ): Call<GetTournamentStandingResponse>

    @GET("team/standings")
    fun getTeamStanding(
        @Query("lang") lang: String,
        @Query("id") id: String,
        @Query("domain") domain: String
    ): Call<GetTeamStandingsResponse>

    /**
     * Despite the plural name, fetches a single Game by id.
     */
    @GET("game")
    fun getGamesById(
        @Query("lang") lang: String,
        @Query("id") id: String
    ): Call<Game>

    @GET("search")
    fun search(
        @Query("queryString") searchQuery: String,
        @Query("lang") lang: String
    ): Call<SearchResponse>

    /**
     * These four favourite lookups send no Authorization header; which items come back is set
     * entirely by the GetFavoritesRequest body.
     */
    @POST("favorite/games")
    fun getFavoriteGames(
        @Body getFavoritesRequest: GetFavoritesRequest
    ): Call<List<Game>>

    @POST("favorite/teams")
    fun getFavoriteTeams(
        @Body getFavoritesRequest: GetFavoritesRequest
    ): Call<List<TeamShort>>

    @POST("favorite/persons")
    fun getFavoritePersons(
        @Body getFavoritesRequest: GetFavoritesRequest
    ): Call<List<Person>>

    @POST("favorite/tournaments")
    fun getFavoriteTournaments(
        @Body getFavoritesRequest: GetFavoritesRequest
    ): Call<List<Tournament>>

    /**
     * Registration, login, confirmation, password reset and social login send no Authorization
     * header and all parse into ApiAuthResponse.
     */
    @POST("register")
    fun signUp(@Body registerRequest: AuthRequest): Call<ApiAuthResponse>

    @POST("login")
    fun signIn(@Body loginRequest: AuthRequest): Call<ApiAuthResponse>

    @POST("confirmation")
    fun verifyToken(@Body verifyTokenRequest: VerifyTokenRequest): Call<ApiAuthResponse>

    @POST("confirmation/new-token")
    fun resendToken(@Body resendTokenRequest: ResendTokenRequest): Call<ApiAuthResponse>

    @POST("reset/confirmation-token")
    fun forgotPassword(@Body forgotPasswordRequest: ForgotPasswordRequest): Call<ApiAuthResponse>

    @POST("reset")
    fun changePassword(@Body changePasswordRequest: ChangePasswordRequest): Call<ApiAuthResponse>

    @POST("user/auth/social")
    fun socialLogin(@Body socialAuthRequest: SocialAuthRequest): Call<ApiAuthResponse>

    /**
     * Retrofit sends authHeader verbatim as the Authorization value, so any scheme prefix must
     * already be part of the string the caller passes.
     */
    @POST("user/auth/logout")
    fun logout(
        @Header("Authorization") authHeader: String,
        @Body logoutRequest: LogoutRequest
    ): Call<ApiAuthResponse>

    @GET("user/profile")
    fun getProfile(@Header("Authorization") authHeader: String): Call<ProfileResponse>

    @POST("user/profile/update")
    fun updateProfile(
        @Header("Authorization") authHeader: String,
        @Body updateProfileRequest: UpdateProfileRequest
    ): Call<ProfileResponse>

    /**
     * Add, bulk add and delete return no body, so the caller can only check the response status.
     */
    @POST("user/profile/favorite/add")
    fun addFavorite(
        @Header("Authorization") authHeader: String,
        @Body addFavoriteRequest: AddFavoriteRequest
    ): Call<Void>

    @POST("user/profile/favorite/add-list")
    fun addFavorites(
        @Header("Authorization") authHeader: String,
        @Body body: AddFavoritesRequest
    ): Call<Void>

    @POST("user/profile/favorite/delete")
    fun deleteFavorite(
        @Header("Authorization") authHeader: String,
        @Body deleteFavoriteRequest: DeleteFavoriteRequest
    ): Call<Void>

    /**
     * favoriteType is substituted into the path and URL-encoded by Retrofit, so a slash in it is
     * encoded rather than starting a new segment.
     */
    @GET("user/profile/favorite/{favoriteType}/list")
    fun getFavoriteIds(
        @Header("Authorization") authHeader: String,
        @Path("favoriteType") favoriteType: String
    ): Call<GetFavoriteIdsResponse>

    /**
     * Uses POST rather than DELETE and sends a DeleteProfileRequest body alongside the header.
     */
    @POST("user/profile/delete")
    fun deleteProfile(
        @Header("Authorization") authHeader: String,
        @Body deleteProfileRequest: DeleteProfileRequest
    ): Call<Void>
}
