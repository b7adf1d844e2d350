/*
 * Drives EnderecoComMapaCompletoActivity, the full address form, for a logged-in user. The first
 * test opens it with an address, checks that the fields are prefilled, edits them and saves, then
 * expects the server to get the new values and the app to move to the delivery list. The second
 * opens the form with no extras and expects the typed values to be sent as they are.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.endereco_com_mapa_completo

import android.content.Intent
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.TestSupport
import ralvirix.voceqpad.com.br.ralvirix.data.model.Endereco
import ralvirix.voceqpad.com.br.ralvirix.screens.lista_estabelecimentos_delivery.EstabelecimentosDeliveryActivity

@RunWith(RobolectricTestRunner::class)
class EnderecoComMapaCompletoActivityTest {

    @Test
    fun enderecoEditadoPorInteiroVaiAoServidorESegueParaAListaDeDelivery() {
        val app = RuntimeEnvironment.getApplication()
        val servidor = TestSupport.servidor()
        TestSupport.logar(app, 1)
        val endereco = Endereco(rua = "Rua Augusta", numero = "900", cep = "01305-000", bairro = "Consolação", cidade = "São Paulo",
            estado = "São Paulo", estadoSigla = "SP", tipoEndereco = 1)
        val intent = Intent(app, EnderecoComMapaCompletoActivity::class.java).putExtra("Endereco", endereco)
        val activity = Robolectric.buildActivity(EnderecoComMapaCompletoActivity::class.java, intent).setup().get()
        // Small lookup so each field is found by id against the same activity.
        val campo = { id: Int -> activity.findViewById<EditText>(id) }
        // Opening with an Endereco extra fills the street, number and state-abbreviation fields
        // from it.
        assertEquals(listOf("Rua Augusta", "900", "SP"), listOf(R.id.et_rua, R.id.et_numero, R.id.et_sigla).map { campo(it).text.toString() })

        campo(R.id.et_rua).setText("Rua Haddock Lobo")
        // Clearing the number and then marking no number makes the form send "0" instead of
        // rejecting the empty field.
        campo(R.id.et_numero).setText("")
        activity.findViewById<android.view.View>(R.id.relative_sem_numero).performClick()
        // The work option is sent as TipoEndereco 2, replacing the 1 the address came with.
        activity.findViewById<android.view.View>(R.id.relative_trabalho).performClick()
        activity.findViewById<android.view.View>(R.id.relative_salvar).performClick()

        var proxima: Intent? = null
        // The save is asynchronous; the loop keeps the first started Intent once one appears.
        TestSupport.aguardar { shadowOf(activity).nextStartedActivity?.also { proxima = it } != null }
        assertEquals(EstabelecimentosDeliveryActivity::class.java.name, proxima!!.component!!.className)
        val corpo = servidor.bodies("/enderecos").single()
        assertTrue(corpo, corpo.contains("\"Rua\":\"Rua Haddock Lobo\"") && corpo.contains("\"Numero\":\"0\"") && corpo.contains("\"TipoEndereco\":2"))
    }

    @Test
    fun semEnderecoDeOrigemOQueFoiDigitadoVaiAoServidor() {
        val app = RuntimeEnvironment.getApplication()
        val servidor = TestSupport.servidor()
        TestSupport.logar(app, 1)
        // No Intent extras, so every field starts empty and only what the test types is sent.
        val activity = Robolectric.buildActivity(EnderecoComMapaCompletoActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.et_rua).setText("Rua Augusta")
        activity.findViewById<EditText>(R.id.et_numero).setText("900")
        activity.findViewById<android.view.View>(R.id.relative_salvar).performClick()

        TestSupport.aguardar { activity.isFinishing }
        assertTrue(servidor.bodies("/enderecos").single().contains("\"Rua\":\"Rua Augusta\""))
    }
}
