package edson.deda.aplicativos

import androidx.media3.common.Player
import androidx.recyclerview.widget.RecyclerView
import edson.deda.aplicativos.Hospedeiro.abrirMain
import edson.deda.aplicativos.Hospedeiro.clicar
import edson.deda.aplicativos.Hospedeiro.ligarServicoDeMidia
import edson.deda.aplicativos.Hospedeiro.seguirLink
import edson.deda.aplicativos.Hospedeiro.textos
import edson.deda.aplicativos.atividades.main.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class AudioTest {
    private val main: MainActivity = abrirMain().get()
    private val servico = ligarServicoDeMidia()
    /**
     * single fails unless the service holds exactly one session; the getter is read on each
     * access, so it always follows the current session.
     */
    private val player: Player get() = servico.get().sessions.single().player
    private val audio = "file:///android_asset/www/audio/"
    /**
     * %20 decodes to a space, giving the album "Livro Um"; titles pair with audio URLs by
     * position.
     */
    private val linkPlayer = "file:///android_asset/www/PlayerActivity?album_title=Livro%20Um&track_title=Capitulo%201,Capitulo%202" +
        "&audio_urls=${audio}cap1.wav,${audio}cap2.wav"
    private val linkMyapp = "myapp://play?url1=${audio}cap1.wav&title1=Capitulo%201&album1=Livro%20Dois" +
        "&url2=${audio}cap2.wav&title2=Capitulo%202&album2=Livro%20Dois"

    @After
    fun encerrar() {
        servico.destroy()
    }

    private fun linhas(): List<String> {
        val lista = main.findViewById<RecyclerView>(R.id.recyclerView)
        // Each row must show exactly one non-blank text, such as "Livro Um - Capitulo 1": album,
        // dash, title.
        return (0 until lista.childCount).map { textos(lista.getChildAt(it)).single() }
    }

    private fun selecionada(): Int {
        val lista = main.findViewById<RecyclerView>(R.id.recyclerView)
        // Index of the one row whose selected container is shown; fails if no row or several rows
        // match.
        return (0 until lista.childCount).single { lista.getChildAt(it).findViewById<android.view.View>(R.id.selectedContainer).isShown }
    }

    /** Playback under Robolectric runs to the end at once, so the commands the player got are recorded. */
    private val buscas = mutableListOf<Int>()

    private fun gravarComandos() = player.addListener(object : Player.Listener {
        override fun onPositionDiscontinuity(antes: Player.PositionInfo, depois: Player.PositionInfo, motivo: Int) {
            // Records only the target index of each seek; transitions caused by playback reaching
            // the end are ignored.
            if (motivo == Player.DISCONTINUITY_REASON_SEEK) buscas += depois.mediaItemIndex
        }
    })

    @Test
    fun linkPlayerActivityMontaAListaETocaOPrimeiro() {
        seguirLink(main, linkPlayer)
        assertEquals(listOf("Livro Um - Capitulo 1", "Livro Um - Capitulo 2"), linhas())
        assertEquals(0, selecionada())
        assertEquals(listOf("Capitulo 1", "Capitulo 2"), (0..1).map { player.getMediaItemAt(it).mediaMetadata.title.toString() })
        assertTrue(player.playWhenReady)
    }

    @Test
    fun linkMyappTocaALinhaClicadaEAvancaVoltaEPausa() {
        seguirLink(main, linkMyapp)
        assertEquals(listOf("Livro Dois - Capitulo 1", "Livro Dois - Capitulo 2"), linhas())
        // Registered after the link, so seeks made while the list loads are not in buscas.
        gravarComandos()

        // Clicking row 1 must seek to index 1, making buscas [1].
        clicar(main.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(1))
        assertEquals(listOf(1), buscas)
        assertEquals(1, selecionada())
        assertTrue(textos(main.window.decorView).contains("Livro Dois - Capitulo 2"))

        // Paused, so the chapter reached stays put while next and previous are checked.
        player.pause()
        clicar(main.findViewById(R.id.backButton))
        // Back from index 1 seeks to 0 and appends it, and the selection follows.
        assertEquals(listOf(1, 0), buscas)
        assertEquals(0, selecionada())
        clicar(main.findViewById(R.id.nextButton))
        assertEquals(1, buscas.last())
        assertEquals(1, player.currentMediaItemIndex)
        assertEquals(1, selecionada())

        clicar(main.findViewById(R.id.playPauseButton))
        assertTrue(player.playWhenReady)
    }
}
