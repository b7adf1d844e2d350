/*
 * Drives EnderecoComMapaComplementoActivity, the screen that completes an address with its number
 * and type, for both a visitor and a logged-in user. abrir builds the Intent with the address and
 * the IsEdicao mode, then runs the activity through setup. The tests fill the number field, click
 * the screen's relative layouts and inspect where the screen goes next. A visitor's address is
 * written to EnderecoLocalDB and the app moves on to the delivery list. A logged-in user's address
 * goes to the server; in edit mode the screen returns the edited address as its result, including
 * when the edit is done on the full address form.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.endereco_com_mapa_complemento

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
import ralvirix.voceqpad.com.br.ralvirix.data.model.TipoEnderecoEnum
import ralvirix.voceqpad.com.br.ralvirix.data.source.local.EnderecoLocalDB
import ralvirix.voceqpad.com.br.ralvirix.screens.endereco_com_mapa_completo.EnderecoComMapaCompletoActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.lista_estabelecimentos_delivery.EstabelecimentosDeliveryActivity

@RunWith(RobolectricTestRunner::class)
class EnderecoComMapaComplementoActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Mode 1 adds an address. Mode 2 edits one and also passes it as EdicaoEndereco, which the
     * screen reads to prefill its fields.
     */
    private fun abrir(tipoCadastro: Int, endereco: Endereco = Endereco(rua = "Rua Barão de Jaguara", cep = "13010-001", bairro = "Centro",
            cidade = "Campinas", estado = "São Paulo", estadoSigla = "SP")): Activity {
        val intent = Intent(app, EnderecoComMapaComplementoActivity::class.java)
            .putExtra("Endereco", endereco).putExtra("IsEdicao", tipoCadastro)
        if (tipoCadastro == 2) intent.putExtra("EdicaoEndereco", endereco)
        return Robolectric.buildActivity(EnderecoComMapaComplementoActivity::class.java, intent).setup().get()
    }

    /**
     * Finds the number field that the save checks validate.
     */
    private fun Activity.numero() = findViewById<EditText>(R.id.et_numero)

    private fun Activity.clicar(id: Int) = findViewById<View>(id).performClick()

    @Test
    fun visitanteGravaNoAparelhoESegueParaAListaDeDelivery() {
        // No login, so this run follows the visitor path that stores the address on the device.
        val activity = abrir(1)
        activity.numero().setText("1578")
        // Picking the work option must set the saved address's type to TipoEnderecoEnum.TRABALHO.
        activity.clicar(R.id.relative_trabalho)
        activity.clicar(R.id.relative_salvar)

        val proxima = shadowOf(activity).nextStartedActivity
        assertEquals(EstabelecimentosDeliveryActivity::class.java.name, proxima.component!!.className)
        // The next screen receives the saved address, and with it the local id the database gave
        // it.
        val salvo = proxima.getSerializableExtra("EdicaoEndereco") as Endereco
        assertEquals("1578", salvo.numero)
        assertEquals(TipoEnderecoEnum.TRABALHO.value, salvo.tipoEndereco)
        val banco = EnderecoLocalDB(app)
        val local = banco.retornaEnderecos().single()
        assertEquals(listOf("Rua Barão de Jaguara", "1578", "Campinas", "São Paulo"), listOf(local.rua, local.numero, local.cidade, local.estado))
        assertEquals(local.idLocal, salvo.idLocal)
        // Saving locally also sets the flag that marks the device as holding addresses not yet
        // sent to the server.
        assertTrue(banco.enderecosDBLocal)
        // The screen finishes after starting the delivery list, so going back does not return to
        // it.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun numeroVazioERecusadoAteMarcarSemNumeroQueGravaZero() {
        val activity = abrir(1)
        // An empty number blocks the save: the field shows an error and no activity starts.
        activity.clicar(R.id.relative_salvar)

        assertEquals("Número inválido", activity.numero().error.toString())
        assertNull(shadowOf(activity).nextStartedActivity)

        // Marking the address as having no number lets the same empty field pass, and "0" is saved
        // as the number.
        activity.clicar(R.id.relative_sem_numero)
        activity.clicar(R.id.relative_salvar)

        val salvo = shadowOf(activity).nextStartedActivity.getSerializableExtra("EdicaoEndereco") as Endereco
        assertEquals("0", salvo.numero)
    }

    @Test
    fun usuarioLogadoCadastraNoServidor() {
        val servidor = TestSupport.servidor()
        // With a user logged in, the address goes to the server and nothing is written to the
        // device.
        TestSupport.logar(app, 1)
        val activity = abrir(1)
        activity.numero().setText("900")
        activity.clicar(R.id.relative_salvar)

        var proxima: Intent? = null
        // The server call is asynchronous, and nextStartedActivity stays null until the screen
        // moves on, so the loop keeps the first Intent that appears.
        TestSupport.aguardar { shadowOf(activity).nextStartedActivity?.also { proxima = it } != null }
        val salvo = proxima!!.getSerializableExtra("EdicaoEndereco") as Endereco
        // The saved address carries the id the server assigned; with the server's initial data
        // that is 3.
        assertEquals(3, salvo.idEndereco)
        assertTrue(servidor.bodies("/enderecos").single().contains("\"Numero\":\"900\""))
        assertTrue(EnderecoLocalDB(app).retornaEnderecos().isEmpty())
    }

    @Test
    fun edicaoDoUsuarioLogadoAlteraNoServidorEDevolveOEndereco() {
        val servidor = TestSupport.servidor()
        TestSupport.logar(app, 1)
        // Edit mode prefills the number from the address that is passed in.
        val activity = abrir(2, Endereco(rua = "Avenida Paulista", numero = "1578", cep = "01310-200", tipoEndereco = 1, idEndereco = 1))
        assertEquals("1578", activity.numero().text.toString())
        activity.numero().setText("1600")
        activity.clicar(R.id.relative_salvar)

        // An edit returns RESULT_OK with the changed address instead of opening the delivery list.
        TestSupport.aguardar { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("1600", (shadowOf(activity).resultIntent.getSerializableExtra("EdicaoEndereco") as Endereco).numero)
        assertTrue(servidor.bodies("/enderecos").single().contains("\"Numero\":\"1600\""))
        // After an edit, the edited address becomes the selected one on the device.
        assertEquals(1, EnderecoLocalDB(app).enderecoSelecionadoId)
    }

    @Test
    fun edicaoPeloFormularioCompletoAlteraNoServidorEVoltaComOEnderecoEditado() {
        TestSupport.servidor()
        TestSupport.logar(app, 1)
        val antes = TestSupport.enderecosNoServidor(app).size
        val complemento = abrir(2, Endereco(rua = "Avenida Paulista", numero = "1578", cep = "01310-200", tipoEndereco = 1, idEndereco = 1))
        // The edit icon opens the full form for a result, so its answer comes back to this screen.
        complemento.clicar(R.id.img_edit)
        val edicao = shadowOf(complemento).nextStartedActivityForResult
        // The full form is built from the Intent this screen sent, so it receives the address and
        // the edit mode from here.
        val completo = Robolectric.buildActivity(EnderecoComMapaCompletoActivity::class.java, edicao.intent).setup().get()
        completo.findViewById<EditText>(R.id.et_rua).setText("Alameda Santos")
        completo.clicar(R.id.relative_salvar)

        // Address 1 is changed on the server, not added again
        TestSupport.aguardar { completo.isFinishing }
        val noServidor = TestSupport.enderecosNoServidor(app)
        assertEquals(antes, noServidor.size)
        assertEquals("Alameda Santos", noServidor.single { it.idEndereco == 1 }.rua)

        // The full form's result is handed back to this screen by hand; this screen then finishes
        // and passes the edited address on as its own result.
        shadowOf(complemento).receiveResult(edicao.intent, shadowOf(completo).resultCode, shadowOf(completo).resultIntent)
        assertTrue(complemento.isFinishing)
        assertEquals("Alameda Santos", (shadowOf(complemento).resultIntent.getSerializableExtra("EdicaoEndereco") as Endereco).rua)
    }
}
