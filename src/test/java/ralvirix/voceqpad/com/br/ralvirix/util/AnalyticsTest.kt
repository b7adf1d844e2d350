/*
 * Checks that Analytics writes its first-purchase, second-purchase and first-access flags to
 * SharedLocalBD only after cookies are accepted and initAnalytcs has run. It also checks that
 * purchases fill the two purchase flags in order.
 */
package ralvirix.voceqpad.com.br.ralvirix.util

import com.facebook.FacebookSdk
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Events only with cookies; the purchase and access sequences. */
@RunWith(RobolectricTestRunner::class)
class AnalyticsTest {

    private val ctx = RuntimeEnvironment.getApplication()

    private fun compras() = SharedLocalBD.getLogPrimeiraCompra(ctx) to SharedLocalBD.getLogSegundaCompra(ctx)

    @Test
    fun semCookiesNadaDepoisPrimeiraESegundaCompraEPrimeiroAcesso() {
        val analytics = Analytics()
        analytics.logAnalytics_sucesso_compra(101, 30.0, ctx, emptyList())
        analytics.logAnalytics_acesso(ctx)
        // Before cookies are accepted, the purchase and access calls above leave every flag false.
        assertEquals(false to false, compras())
        assertEquals(false, SharedLocalBD.getLogPrimeiroAcesso(ctx))

        // On a device the Facebook SDK starts from its content provider before the app does.
        FacebookSdk.sdkInitialize(ctx)
        SharedLocalBD.setCookies(ctx, true)
        // initAnalytcs runs only after the SDK is initialised and cookies are set to true; the
        // flags below are checked in that state.
        analytics.initAnalytcs(ctx)

        analytics.logAnalytics_sucesso_compra(102, 30.0, ctx, emptyList())
        assertEquals(true to false, compras()) // "primeira_compra"
        // The second purchase keeps the first flag set and adds the second.
        analytics.logAnalytics_sucesso_compra(103, 30.0, ctx, emptyList())
        assertEquals(true to true, compras()) // "segunda_compra"

        analytics.logAnalytics_acesso(ctx)
        assertEquals(true, SharedLocalBD.getLogPrimeiroAcesso(ctx)) // "primeiro_acesso"
    }
}
