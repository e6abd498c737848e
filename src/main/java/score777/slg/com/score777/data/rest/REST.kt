/*
 * Holds the backend, auth, versioned API and CDN base URLs, plus a switchable API config.
 */
package score777.slg.com.score777.data.rest

object REST {

    var apiConfig: ApiConfigType = ApiConfigType.PROD

    var DEFAULT_DOMAIN = "portal.example"
    const val BASE_API_URL = "https://backend.example/api/"
    const val BASE_AUTH_API_URL = "https://backend.example/auth/"
    const val BASE_V1_API_URL = "${BASE_API_URL}v1/"
    const val IMAGES_BASE_URL = "https://cdn.example/"
    const val LIVE_ZONE_URL: String = "${BASE_API_URL}livezone/%d"

    fun updateApiConfig(config: ApiConfigType) {
        apiConfig = config
    }

    /**
     * Returns null for a null path; otherwise appends it to the CDN base with no separator added.
     */
    fun buildImageUrl(imageUrl: String?): String? = imageUrl?.let {
        "${IMAGES_BASE_URL}${it}"
    }

    enum class ApiConfigType {
        PROD,
        DEBUG
    }
}
