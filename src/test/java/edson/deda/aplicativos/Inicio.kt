package edson.deda.aplicativos

import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import kotlin.system.exitProcess

/**
 * The start (not a test): launches the app's launcher activity under Robolectric, runs the main
 * looper and prints the activity in front and the words its window shows.
 */
@RunWith(AppTestRunner::class)
class Inicio {
    @Test
    fun iniciar() {
        val atividade = Hospedeiro.iniciar().get()
        println("Em frente: ${atividade.javaClass.simpleName}")
        Hospedeiro.textos(atividade.window.decorView).forEach { println("  $it") }
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false")
            exitProcess(if (JUnitCore.runClasses(Inicio::class.java).wasSuccessful()) 0 else 1)
        }
    }
}
