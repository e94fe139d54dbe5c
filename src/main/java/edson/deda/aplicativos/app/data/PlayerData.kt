package edson.deda.aplicativos.app.data

/**
 * Filled either from a PlayerActivity link (album_title, track_title, audio_urls) or from a
 * myapp://play link (url1, title1, album1, url2, title2, album2). The playlist reads the derived
 * values, which take whichever form was given.
 */
data class PlayerData(
    val album_title: String?,
    val track_title: String?,
    val audio_urls: List<String>?,
    val url1: String?,
    val title1: String?,
    val album1: String?,
    val url2: String?,
    val title2: String?,
    val album2: String?
) {
    val nomeDoLivro: String?
        get() = album_title ?: album1 ?: album2

    /** Chapter names joined by commas, in playlist order. */
    val nomeDoCapitulo: String?
        get() = track_title ?: listOfNotNull(title1, title2).joinToString(",").ifEmpty { null }

    val listaDeUrls: List<String>?
        get() = audio_urls ?: listOfNotNull(url1, url2).ifEmpty { null }
}
