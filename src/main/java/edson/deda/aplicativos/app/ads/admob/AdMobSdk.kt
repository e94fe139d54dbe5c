/*
 * Starts the Mobile Ads SDK on this application only when Configuracoes.ADMOB_ATIVO is true.
 */
package edson.deda.aplicativos.app.ads.admob

import android.app.Application
import com.google.android.gms.ads.MobileAds
import edson.deda.aplicativos.Configuracoes

fun Application.iniciarAdMobSdk() {
  if (Configuracoes.ADMOB_ATIVO) MobileAds.initialize(this)
}
