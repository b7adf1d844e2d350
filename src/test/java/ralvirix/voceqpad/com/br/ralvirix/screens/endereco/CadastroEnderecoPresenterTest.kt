/*
 * Drives CadastroEnderecoPresenter against the test server from TestSupport.servidor(), with a
 * recording view in place of the real screen. Each test starts the server first, logs a user in
 * when the call needs one, calls a presenter method, then waits with TestSupport.aguardar until
 * the asynchronous reply reaches the view. The tests then check the request bodies the server
 * recorded, the addresses it now holds and the calls the view received. Together they cover
 * adding, changing and validating addresses and loading delivery restaurants.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.endereco

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.TestSupport
import ralvirix.voceqpad.com.br.ralvirix.data.model.Endereco
import ralvirix.voceqpad.com.br.ralvirix.data.model.Estabelecimento
import ralvirix.voceqpad.com.br.ralvirix.data.source.remote.ApiClient
import ralvirix.voceqpad.com.br.ralvirix.TestSupport.enderecosNoServidor

/** The address presenter against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class CadastroEnderecoPresenterTest {

    /**
     * One application context serves the presenter, the ApiClient and the TestSupport helpers, so
     * login state set through TestSupport is visible to the presenter.
     */
    private val ctx = RuntimeEnvironment.getApplication()
    private val view = Visao()
    /**
     * ApiClient is initialised with the context before the presenter gets it, so calls made from
     * the tests reach the test server.
     */
    private val presenter = CadastroEnderecoPresenter(ctx, view, ApiClient().also { it.init(ctx) })

    /**
     * The street, district and complement fields carry leading spaces and the number is empty, so
     * one address exercises both trimming and the empty-number rule.
     */
    private fun augusta() = Endereco("  Rua Augusta", "", "01305-000", " Consolação", "São Paulo", "São Paulo", "SP", "Brasil",
        " Apto 3", "", 1, "-23.553", "-46.652")

    @Test
    fun cadastroEnviaCamposAparadosENumeroZeroEDevolveIdDoServidor() {
        val servidor = TestSupport.servidor()
        // The server accepts the new address only for a logged-in user; the refusal test skips
        // this step.
        TestSupport.logar(ctx, 1)

        presenter.cadastrarEndereco(augusta())
        // The presenter replies on another thread, so the test waits for finishCadastro before
        // reading the server's state.
        TestSupport.aguardar { view.cadastrado != null }

        val enviado = servidor.bodies("/api/enderecos").single()
        // The body must show the fields trimmed and the empty number sent as "0"; passing the body
        // as the message prints it when the check fails.
        assertTrue(enviado, enviado.contains("\"Rua\":\"Rua Augusta\"") && enviado.contains("\"Numero\":\"0\"")
                && enviado.contains("\"Bairro\":\"Consolação\"") && enviado.contains("\"Complemento\":\"Apto 3\""))
        val noServidor = enderecosNoServidor(ctx).single { it.rua == "Rua Augusta" }
        // The view must get the id the server assigned, not the id of the local object passed in.
        assertEquals(noServidor.idEndereco, view.cadastrado!!.idEndereco)
        // Progress is switched on once before the request and off once after it, whether the reply
        // is success or failure.
        assertEquals(listOf(true, false), view.progresso)
    }

    /**
     * Without a login the server refuses the address; the view gets the error message, no
     * finishCadastro, and the same on/off progress pair.
     */
    @Test
    fun cadastroRecusadoMostraMensagem() {
        TestSupport.servidor()

        presenter.cadastrarEndereco(augusta())
        TestSupport.aguardar { view.mensagens.isNotEmpty() }

        assertEquals(listOf("Não foi possivel cadastrar o endereço."), view.mensagens)
        assertNull(view.cadastrado)
        assertEquals(listOf(true, false), view.progresso)
    }

    @Test
    fun alteracaoGravaNoServidorOuMostraMensagem() {
        TestSupport.servidor()
        TestSupport.logar(ctx, 1)
        val paulista = enderecosNoServidor(ctx).single { it.idEndereco == 1 }
        paulista.numero = "2000"

        // Changes the number of address 1 on the server and waits for finishEdicao before reading
        // the server's copy back.
        presenter.alterarEndereco(paulista)
        TestSupport.aguardar { view.editado != null }
        assertEquals("2000", enderecosNoServidor(ctx).single { it.idEndereco == 1 }.numero)

        // Id 99 does not exist on the server, so the change fails; the failure message is the same
        // text that adding an address uses.
        presenter.alterarEndereco(augusta().apply { idEndereco = 99 })
        TestSupport.aguardar { view.mensagens.isNotEmpty() }
        assertEquals("Não foi possivel cadastrar o endereço.", view.mensagens.single())
    }

    @Test
    fun validacaoPeloRaioDeEntregaDoRestaurante() {
        TestSupport.servidor()
        // Latitude and longitude are what the delivery radius check uses.
        val paulista = Endereco("Avenida Paulista", "1578", "01310-200", latitude = "-23.5614", longitude = "-46.6559")

        presenter.validarEndereco(1, paulista)
        TestSupport.aguardar { view.validacoes.size == 1 }
        // The same address is valid for restaurant 1 and invalid for restaurant 4, so the result
        // depends on the restaurant chosen.
        presenter.validarEndereco(4, paulista)
        TestSupport.aguardar { view.validacoes.size == 2 }

        assertEquals(listOf(true, false), view.validacoes.map { it.first })
        // The view gets back the same Endereco instance it passed in, not a copy.
        assertTrue(view.validacoes.all { it.second === paulista })
    }

    @Test
    fun listaDeliveryComMensagemDoServidorOuPadrao() {
        TestSupport.servidor()

        presenter.loadListaEstabelecimentosDelivery("Avenida Paulista, 1578", "01310-200", "1578", null, null)
        TestSupport.aguardar { view.restaurantes != null }
        assertEquals(listOf("Cantina Paulista", "Sopas da Augusta"), view.restaurantes!!.map { it.nome })
        // On success the view also receives the value 0 as its "ultimo" argument.
        assertEquals(0, view.ultimo)

        // An unknown CEP returns the server's own message; with every field empty, the message
        // falls back to the app's generic unexpected-error string.
        presenter.loadListaEstabelecimentosDelivery("", "99999-999", "1", null, null)
        TestSupport.aguardar { view.mensagens.size == 1 }
        presenter.loadListaEstabelecimentosDelivery("", "", "", null, null)
        TestSupport.aguardar { view.mensagens.size == 2 }
        assertEquals(listOf("CEP não encontrado.", ctx.getString(R.string.mensagem_erro_inesperado)), view.mensagens)
    }

    /**
     * Records each view callback in order, so the tests can check counts and sequences as well as
     * final values.
     */
    private class Visao : CadastroEnderecoContract.UserView {
        var cadastrado: Endereco? = null
        var editado: Endereco? = null
        var restaurantes: List<Estabelecimento>? = null
        var ultimo: Int? = null
        val mensagens = ArrayList<String>()
        val progresso = ArrayList<Boolean>()
        val validacoes = ArrayList<Pair<Boolean, Endereco>>()

        override fun showEnderecoValido(valido: Boolean, endereco: Endereco) { validacoes.add(valido to endereco) }
        override fun finishCadastro(endereco: Endereco) { cadastrado = endereco }
        override fun finishEdicao(endereco: Endereco) { editado = endereco }
        override fun showProgress(show: Boolean) { progresso.add(show) }
        override fun showSenakBarTop(msg: String, sucess: Boolean) { mensagens.add(msg) }
        override fun showListaEstabelecimentosDelivery(listaEstabelecimentos: List<Estabelecimento>?, ultimo: Int?) {
            restaurantes = listaEstabelecimentos
            this.ultimo = ultimo
        }
    }
}
