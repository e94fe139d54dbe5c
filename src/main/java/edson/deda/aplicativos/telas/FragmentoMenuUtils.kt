/*
 * Parses a player URL's query parameters into a PlayerData and hands it to the shared view model
 * when the URL matches one of two configured patterns.
 */
package edson.deda.aplicativos.telas

import android.net.Uri
import edson.deda.aplicativos.Configuracoes
import edson.deda.aplicativos.app.data.PlayerData
import edson.deda.aplicativos.app.view.viewmodel.SharedViewModel

fun FragmentoMenu.bindDataToViewModel(url: String, viewModel: SharedViewModel) {
    val uri = Uri.parse(url)
    val playerData = when {
        // Checked first, anywhere in the URL and ignoring case, so a URL matching both patterns
        // lands here; an audio_urls value of "a,b" splits into [a, b].
        url.contains(Configuracoes.PLAYER_AUDIO_A, ignoreCase = true)-> PlayerData(
            album_title = uri.getQueryParameter("album_title"),
            track_title = uri.getQueryParameter("track_title"),
            audio_urls = uri.getQueryParameter("audio_urls")?.split(","),
            url1 = null,
            title1 = null,
            album1 = null,
            url2 = null,
            title2 = null,
            album2 = null
        )
        // Case-sensitive and only at the URL's start.
        url.startsWith(Configuracoes.PLAYER_AUDIO_B)-> PlayerData(
            album_title = null,
            track_title = null,
            audio_urls = null,
            url1 = uri.getQueryParameter("url1"),
            title1 = uri.getQueryParameter("title1"),
            album1 = uri.getQueryParameter("album1"),
            url2 = uri.getQueryParameter("url2"),
            title2 = uri.getQueryParameter("title2"),
            album2 = uri.getQueryParameter("album2")
        )
        else-> null
    }
    // Other URLs give null, leaving the view model unchanged.
    playerData?.let (viewModel::setPlayerData)
}
