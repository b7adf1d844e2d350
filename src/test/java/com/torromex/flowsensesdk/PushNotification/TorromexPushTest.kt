/*
 * Robolectric tests of the push flow: a data message goes to the push service, the posted
 * notification is read back from the shadow NotificationManager, and its PendingIntents are
 * delivered through a Parcel as the system would. A local HttpServer serves PNGs of known widths
 * so images are checked by width, and the event request bodies recorded by the stub server are
 * counted.
 */
package com.torromex.flowsensesdk.PushNotification

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Parcel
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RemoteViews
import com.google.firebase.messaging.RemoteMessage
import com.sun.net.httpserver.HttpServer
import com.torromex.flowsensesdk.R
import com.torromex.flowsensesdk.Receivers.NotificationDismissed
import com.torromex.flowsensesdk.TorromexSDK
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ralvirix.voceqpad.com.br.ralvirix.TestSupport
import stubserver.StubServer
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class TorromexPushTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * A getter, so every use fetches the shadow of the current NotificationManager again.
     */
    private val gerenciador get() = shadowOf(app.getSystemService(NotificationManager::class.java))
    private lateinit var servidor: StubServer
    /**
     * Null in tests that serve no images; parar stops it only when it is set.
     */
    private var imagens: HttpServer? = null

    @Before
    fun iniciar() {
        servidor = TestSupport.servidor()
        TorromexSDK.init("chave-teste", app)
        // The push service comes from getInstance, so a callback set in one test would otherwise
        // stay for the next.
        TorromexPushService.getInstance().setPushCallback(null)
    }

    @After
    fun parar() {
        imagens?.stop(0)
    }

    @Test
    fun pushDeTextoAvisaOAppEMostraTituloTextoLongoECor() {
        val recebidas = mutableListOf<String>()
        TorromexPushService.getInstance().setPushCallback(ouvinte(aoReceber = { recebidas.add(it.title) }))

        val n = receber("1", "title" to "Promoção", "smallMessage" to "Curto", "bigMessage" to "Texto longo",
                "bgColor" to "#00897B", "channelId" to "ofertas")

        // One received callback carrying the title, so the app is told once per push.
        assertEquals(listOf("Promoção"), recebidas)
        assertEquals("Promoção", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        // The expanded text comes from bigMessage, not smallMessage.
        assertEquals("Texto longo", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString())
        assertEquals(Color.parseColor("#00897B"), n.color)
        assertEquals("ofertas", n.channelId)
        assertNotNull(app.getSystemService(NotificationManager::class.java).getNotificationChannel("ofertas"))
    }

    @Test
    fun imagemGrandeBaixadaUsaOEstiloDeFoto() {
        val (url) = servirImagens(6)

        val n = receber("2", "title" to "Foto", "bigMessage" to "Resumo", "bigPictureURL" to url)

        // The big-picture template with a bitmap 6 pixels wide shows the image was downloaded and
        // decoded from the local server.
        assertEquals(Notification.BigPictureStyle::class.java.name, n.extras.getString(Notification.EXTRA_TEMPLATE))
        assertEquals(6, (n.extras.get(Notification.EXTRA_PICTURE) as Bitmap).width)
    }

    @Test
    fun carrosselMostraAsImagensEADireitaNaUltimaVoltaParaAPrimeira() {
        val urls = servirImagens(3, 5)
        var n = receber("3", "title" to "Cardápio", "bigMessage" to "Veja", "carroussel" to JSONArray(urls).toString(),
                "actionButtons" to """[{"id":"pedir","text":"Pedir"}]""")
        assertEquals(3, larguraDaImagem(n))

        // Right on the last of two images wraps around: 3, then 5, then 3 again.
        n = clicarNaDireita(n)
        assertEquals(5, larguraDaImagem(n))
        n = clicarNaDireita(n)
        assertEquals(3, larguraDaImagem(n))
        // The buttons travel beside the copy and come back on every new post.
        assertEquals("Pedir", n.actions.single().title.toString())
    }

    @Test
    fun botoesViramAcoesEODeFecharCancelaERegistraDispensa() {
        val n = receber("4", "pushUUID" to "uuid-4", "title" to "Oferta", "actionButtons" to
                """[{"id":"ver","text":"Ver","deeplink":"dicunto://ofertas"},{"id":"fechar","text":"Fechar","isDismissButton":true}]""")
        assertEquals(listOf("Ver", "Fechar"), n.actions.map { it.title.toString() })

        // Building the activity with the delivered intent of the second action plays a tap on the
        // dismiss button.
        Robolectric.buildActivity(IntermediateActivity::class.java, entregue(n.actions[1].actionIntent)).create()

        assertNull(gerenciador.getNotification(4))
        assertNull(shadowOf(app).nextStartedActivity)
        // Swiping a push away is a dismissal too.
        NotificationDismissed().onReceive(app, entregue(n.deleteIntent))
        // One dismissal from the button and one from the swipe, hence 2.
        TestSupport.aguardar { eventos("push_dismissed", "uuid-4") == 2 }
        assertEquals(0, eventos("push_clicked", "uuid-4"))
    }

    @Test
    fun cliqueAvisaOAppAntesDeAbrirODeepLinkERegistraOClique() {
        val ordem = mutableListOf<String>()
        // Records the next started activity when the callback runs; null means the deep link has
        // not been opened yet.
        TorromexPushService.getInstance().setPushCallback(ouvinte(aoClicar = {
            ordem.add("${it.pushUUID} ${shadowOf(app).peekNextStartedActivity()}")
        }))
        val n = receber("5", "pushUUID" to "uuid-5", "title" to "Pedido", "appURI" to "dicunto://pedido/9")

        Robolectric.buildActivity(IntermediateActivity::class.java, entregue(n.contentIntent)).create()

        // A single entry ending in null proves the app is told before the deep link starts.
        assertEquals(listOf("uuid-5 null"), ordem)
        val aberta = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, aberta.action)
        assertEquals("dicunto://pedido/9", aberta.dataString)
        TestSupport.aguardar { eventos("push_clicked", "uuid-5") == 1 }
    }

    @Test
    fun eventoSemChaveFicaGuardadoEVaiQuandoOSdkRecebeAChave() {
        TorromexSDK.init("", app)
        NotificationDismissed().onReceive(app, Intent().putExtra("push_uuid", "uuid-6"))

        TorromexSDK.init("chave-teste", app)

        // The dismissal recorded before the second init is sent once that init gives a key.
        TestSupport.aguardar { eventos("push_dismissed", "uuid-6") == 1 }
        // Every events request, the held one included, carries the key given to the later init.
        assertTrue(servidor.bodies("torromex/events").all { JSONObject(it).getString("key") == "chave-teste" })
    }

    private fun ouvinte(aoReceber: (TorromexNotification) -> Unit = {}, aoClicar: (TorromexNotification) -> Unit = {}) =
            object : PushCallbacks {
                override fun receivedNotification(notification: TorromexNotification) = aoReceber(notification)
                override fun clickedNotification(notification: TorromexNotification) = aoClicar(notification)
            }

    /** Delivers the payload as Firebase does and waits for the notification it posts. */
    private fun receber(id: String, vararg dados: Pair<String, String>): Notification {
        // mapOf keeps the last value for a repeated key, so a notificationID in dados would
        // replace id.
        val mensagem = RemoteMessage.Builder("torromex").setData(mapOf("notificationID" to id, *dados)).build()
        Robolectric.setupService(TorromexPushService::class.java).onMessageReceived(mensagem)
        // The id is parsed with toInt, so tests pass numeric ids and look the notification up by
        // that number.
        TestSupport.aguardar { gerenciador.getNotification(id.toInt()) != null }
        return gerenciador.getNotification(id.toInt())
    }

    /** PNG images, one per width, served from a local server; gives their URLs. */
    private fun servirImagens(vararg larguras: Int): List<String> {
        // Each width w maps path /w.png to a PNG w pixels wide and 4 high; the map keeps the given
        // order, and a repeated width keeps one entry.
        val pngs = larguras.associate { largura ->
            val saida = ByteArrayOutputStream()
            Bitmap.createBitmap(largura, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, saida)
            "/$largura.png" to saida.toByteArray()
        }
        // Port 0 lets the system choose a free port, read back from address to build the URLs.
        val servidorImagens = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        servidorImagens.createContext("/") { troca ->
            val png = pngs.getValue(troca.requestURI.path)
            troca.sendResponseHeaders(200, png.size.toLong())
            troca.responseBody.use { it.write(png) }
        }
        servidorImagens.start()
        imagens = servidorImagens
        return pngs.keys.map { "http://127.0.0.1:${servidorImagens.address.port}$it" }
    }

    /** What the system hands to the target of a PendingIntent: its intent, through a Parcel. */
    private fun entregue(pendingIntent: PendingIntent): Intent {
        val parcel = Parcel.obtain()
        // Writing the saved intent to a Parcel and reading it back gives a copy like the one the
        // system delivers, so extras that cannot be parcelled fail here too.
        shadowOf(pendingIntent).savedIntent.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val intent = Intent.CREATOR.createFromParcel(parcel)
        parcel.recycle()
        intent.setExtrasClassLoader(javaClass.classLoader)
        return intent
    }

    private fun larguraDaImagem(n: Notification): Int {
        // Inflates the expanded RemoteViews into real views so the carousel image can be
        // inspected.
        val vista = n.bigContentView.apply(app, FrameLayout(app))
        return (vista.findViewById<ImageView>(R.id.carousel_landscape_image).drawable as BitmapDrawable).bitmap.width
    }

    private fun clicarNaDireita(n: Notification): Notification {
        var seta: PendingIntent? = null
        // The handler keeps the clicked PendingIntent and returns true, so the click is captured
        // instead of sent.
        n.bigContentView.apply(app, FrameLayout(app), RemoteViews.InteractionHandler { _, pendingIntent, _ ->
            seta = pendingIntent
            true
        }).findViewById<ImageView>(R.id.right).performClick()
        // Android 12 refuses a PendingIntent without a mutability flag
        assertTrue(shadowOf(seta!!).isImmutable)
        // Delivered straight to CarrousselClick, which is expected to post notification 3 again.
        CarrousselClick().onReceive(app, entregue(seta!!))
        // Compares identity: waits until a different Notification object is posted under ID 3.
        TestSupport.aguardar { gerenciador.getNotification(3) !== n }
        return gerenciador.getNotification(3)
    }

    /**
     * Counts, over all recorded events requests, the entries with this event name whose properties
     * carry this push_uuid.
     */
    private fun eventos(nome: String, uuid: String) = servidor.bodies("torromex/events").sumOf { corpo ->
        val lista = JSONObject(corpo).getJSONArray("events")
        (0 until lista.length()).map { lista.getJSONObject(it) }.count {
            it.getString("event") == nome && it.getJSONObject("properties").optString("push_uuid") == uuid
        }
    }
}
