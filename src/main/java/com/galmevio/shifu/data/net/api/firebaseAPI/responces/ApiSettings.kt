/*
 * Namespace for PosterData, which App parses from the settings' "posterData".
 */
package com.galmevio.shifu.data.net.api.firebaseAPI.responces

class ApiSettings {
    /**
     * The Poster POS API address and access token.
     */
    data class PosterData(val url: String, val token: String)
}
