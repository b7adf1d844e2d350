/*
 * Tests what the E-goi and HubSpot calls send and which ids they keep, without the network. Before
 * each test, the shared FuelManager gets a client that records every URL and body in chamadas and
 * answers from respostas by URL suffix. It also gets a callback executor that counts finished
 * callbacks in concluidas. Tests wait on that count and then parse the newest recorded body for a
 * suffix. After each test the manager's own client and executor are put back.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.base

import com.github.kittinunf.fuel.core.Client
import com.github.kittinunf.fuel.core.FuelManager
import com.github.kittinunf.fuel.core.Headers
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.fuel.core.requests.DefaultBody
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.ByteArrayInputStream
import java.net.UnknownHostException
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicInteger
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.TestSupport
import ralvirix.voceqpad.com.br.ralvirix.data.source.remote.ApiClient
import ralvirix.voceqpad.com.br.ralvirix.screens.cardapio.CardapioActivity
import ralvirix.voceqpad.com.br.ralvirix.util.SharedLocalBD

/**
 * What E-goi and HubSpot receive. Fuel's client is swapped for one that records each call
 * and answers as those services would; unknown addresses fail as they do offline.
 */
@RunWith(RobolectricTestRunner::class)
class BasePresenterTest {

    private val ctx = RuntimeEnvironment.getApplication()
    private val chamadas = CopyOnWriteArrayList<Pair<String, String>>()
    private val respostas = HashMap<String, String>()
    private val concluidas = AtomicInteger()
    private val fuel = FuelManager.instance
    /**
     * Captured when the test instance is built, before servicos swaps them, so restaurar can
     * return the shared FuelManager to its own client and executor and later tests don't inherit
     * the recording client.
     */
    private val clienteOriginal = fuel.client
    private val executorOriginal = fuel.callbackExecutor

    @Before
    fun servicos() {
        fuel.client = object : Client {
            override fun executeRequest(request: Request): Response {
                val url = request.url.toString()
                chamadas.add(url to String(request.body.toByteArray()))
                // The first key that ends the URL answers, so ".../lists/1/contacts" matches
                // "lists/1/contacts". With no match the call throws UnknownHostException, as it
                // would offline.
                val corpo = respostas.entries.firstOrNull { url.endsWith(it.key) }?.value?.toByteArray()
                    ?: throw UnknownHostException(request.url.host)
                // Every answer is 201 Created with the registered body, so services differ only by
                // body content.
                return Response(request.url, 201, "Created", Headers(), corpo.size.toLong(),
                    DefaultBody.from({ ByteArrayInputStream(corpo) }, { corpo.size.toLong() }))
            }
        }
        // Runs the callback inline and counts it afterwards, so concluidas rises only once the
        // app's success or failure handler has finished. Failures from unknown hosts count too.
        fuel.callbackExecutor = Executor { it.run(); concluidas.incrementAndGet() }
    }

    @After
    fun restaurar() {
        fuel.client = clienteOriginal
        fuel.callbackExecutor = executorOriginal
    }

    /**
     * Picks the newest call whose URL ends with sufixo and throws NoSuchElementException if none
     * was made.
     */
    private fun ultimoCorpo(sufixo: String): JsonObject =
        JsonParser.parseString(chamadas.last { it.first.endsWith(sufixo) }.second).asJsonObject

    /**
     * The count is cumulative within a test, so n is the total expected so far. For example, it is
     * 3 after the third call.
     */
    private fun aguardarRespostas(n: Int) = TestSupport.aguardar { concluidas.get() >= n }

    @Test
    fun contatoEgoiDoUsuarioComTelefone55ExtrasEIdReaproveitado() {
        TestSupport.servidor()
        respostas["lists/1/contacts"] = """{"contact_id":"c-2"}"""
        TestSupport.logar(ctx, 2)
        val tela = Robolectric.buildActivity(CardapioActivity::class.java).setup().get()

        // User 2 has no E-goi id on the server and none is stored: a contact is created
        tela.obterContatoEgoi()
        aguardarRespostas(1)
        val base = ultimoCorpo("lists/1/contacts").getAsJsonObject("base")
        // The stored phone 11987654321 goes out with the 55 prefix and a hyphen, and the birth
        // date 10/05/1990 goes out as 1990-05-10.
        assertEquals("55-11987654321", base.get("phone").asString)
        assertEquals("1990-05-10", base.get("birth_date").asString)
        val extra = ultimoCorpo("lists/1/contacts").getAsJsonArray("extra")[0].asJsonObject
        // The single extra carries user id 2 under the field id kept in resources.
        assertEquals(tela.getString(R.string.user_id_vqp_egoi).toInt(), extra.get("field_id").asInt)
        assertEquals("2", extra.get("value").asString)
        assertEquals("c-2", SharedLocalBD.getContatoIdEgoi(ctx))

        // The kept id ties the cart to the contact
        respostas["/carts"] = "{}"
        // A separate presenter with its own ApiClient still sends "c-2", so the link comes from
        // the id stored in SharedLocalBD and not from the screen.
        BasePresenter(ctx, tela, ApiClient().also { it.init(ctx) }).cartEgoi(25.0, arrayListOf())
        aguardarRespostas(2)
        val contato = ultimoCorpo("/carts").getAsJsonObject("contact").getAsJsonObject("base")
        assertEquals("c-2", contato.get("contact_id").asString)
    }

    @Test
    fun idDoServidorSemIdNoAparelhoPassaASerOGuardado() {
        // Seed user 1 has the E-goi id "egoi-1" on the server; a reinstalled device has none
        TestSupport.servidor()
        TestSupport.logar(ctx, 1)
        Robolectric.buildActivity(CardapioActivity::class.java).setup().get().obterContatoEgoi()
        // No E-goi answer is registered here. The id comes from the server started by
        // TestSupport.servidor, so the test polls the stored value instead of counting callbacks.
        TestSupport.aguardar { SharedLocalBD.getContatoIdEgoi(ctx) == "egoi-1" }
    }

    @Test
    fun visitanteSemExtrasEHubSpotGuardaIdOuFalhaQuieto() {
        // No user is stored, so the screen runs as a visitor.
        val tela = Robolectric.buildActivity(CardapioActivity::class.java).setup().get()
        respostas["lists/1/contacts"] = """{"contact_id":"c-v"}"""

        tela.obterContatoEgoi()
        aguardarRespostas(1)
        assertFalse(ultimoCorpo("lists/1/contacts").has("extra"))

        // HubSpot offline: nothing is kept, nothing breaks
        tela.criarContatoHubSpot(false)
        aguardarRespostas(2)
        assertNull(SharedLocalBD.getContatoIdHubSpot(ctx))

        respostas["crm/v3/objects/contacts"] = """{"id":"h-7"}"""
        tela.criarContatoHubSpot(false)
        aguardarRespostas(3)
        // A visitor's HubSpot contact is sent with the first name DESLOGADO.
        assertEquals("DESLOGADO", ultimoCorpo("crm/v3/objects/contacts").getAsJsonObject("properties").get("firstname").asString)
        assertEquals("h-7", SharedLocalBD.getContatoIdHubSpot(ctx))
    }
}
