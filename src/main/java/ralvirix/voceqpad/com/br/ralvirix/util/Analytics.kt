/*
 * Records user actions from the ordering app to Facebook's AppEventsLogger and Firebase Analytics.
 * Some actions also build a string-keyed map that is handed to torroMexEvento. Every method first
 * checks SharedLocalBD.getCookies(context) and does nothing unless it returns true. The two SDK
 * handles are top-level fields created in initAnalytcs, so that method must run before any logging
 * method. Purchases, sign-ups, cart adds, denied payments and app accesses also build a map whose
 * product entries use numbered keys. First-time events are chosen by flags read and set in
 * SharedLocalBD.
 */
package ralvirix.voceqpad.com.br.ralvirix.util

import android.content.Context
import android.os.Bundle
import android.provider.Settings
import com.appsflyer.AppsFlyerLib
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import com.torromex.flowsensesdk.InAppEvent.InAppEvent
import com.google.firebase.analytics.FirebaseAnalytics
import ralvirix.voceqpad.com.br.ralvirix.data.model.Estabelecimento
import ralvirix.voceqpad.com.br.ralvirix.data.model.ModalidadeRetirada
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.ProdutosItemRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.PedidoItem
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.PedidoResponse
import java.util.Date

/**
 * Stays null until initAnalytcs succeeds; every Firebase call goes through ?., so Firebase events
 * are dropped while it is null.
 */
private var firebaseAnalytics: FirebaseAnalytics? = null
/**
 * Assigned only in initAnalytcs under the same cookie check; the logging methods read it without a
 * null check, so calling one before a successful initAnalytcs throws
 * UninitializedPropertyAccessException in Kotlin.
 */
lateinit var logger: AppEventsLogger

/**
 * Holds no state of its own: both SDK handles are top-level, so every Analytics instance shares
 * the same Firebase and Facebook objects.
 */
class Analytics {

    /**
     * Initialises both SDK handles at most once. After a success, the null check makes later calls
     * no-ops. If getCookies is false, nothing is assigned and a later call can try again.
     */
    fun initAnalytcs(context: Context){
        if(firebaseAnalytics == null){
            if(SharedLocalBD.getCookies(context)) {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
                // The device's ANDROID_ID becomes the Firebase user id, so this device's events
                // share one id.
                val android_id = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
                firebaseAnalytics!!.setUserId(android_id)

                logger = AppEventsLogger.newLogger(context)
            }
        }
    }

    /**
     * Sends one purchase to Facebook and Firebase, then passes it to torroMexSucessoCompra. The
     * Facebook event carries only the comanda id, while the Firebase bundle also lists each
     * PedidoItem.
     */
    fun logAnalytics_sucesso_compra(comandaId: Int, valor: Double, context:Context,
                                    pedidos:List<PedidoItem>
    ){

        if(SharedLocalBD.getCookies(context)) {
            val bundle = Bundle().apply {
                putDouble("value", valor)
                putString("currency", "BRL")
                putString("transaction_id", comandaId.toString())

                // Each item gets its own bundle in "items", the list Firebase's purchase event
                // reads.
                putParcelableArray("items", pedidos.map { pedido ->
                    Bundle().apply {
                        putString("item_id", pedido.produtoId.toString())
                        putString("item_name", pedido.produto)
                    }
                }.toTypedArray())

            }

            //Facebook analytics
            val parameters = Bundle()
            // The content id here is the comanda id, not a product id, so Facebook sees one id per
            // order.
            parameters.putString("fb_content_id",  comandaId.toString())
            parameters.putString("fb_content_type", "product")
            parameters.putString("fb_currency", "BRL")
            // valor is passed as Facebook's value to sum, so a 25.5 order adds 25.5 BRL to the
            // purchase total.
            logger.logEvent("fb_mobile_purchase", valor, parameters)

            //Google analytics
            firebaseAnalytics?.logEvent("purchase", bundle)



            //Apps flyer
            val af_adid = ""
            if(af_adid.isNotEmpty()) {
                val eventValue = HashMap<String, Any>()
                eventValue["af_revenue"] = valor.toFloat()
                eventValue["af_currency"] = "BRL"
                eventValue["order_id"] = comandaId.toString()
                AppsFlyerLib.getInstance().logEvent(
                    context,
                    "af_purchase",
                    eventValue
                )
            }

            // The purchase also goes to torroMexSucessoCompra, which picks the first, second or
            // later purchase event.
            torroMexSucessoCompra(comandaId,valor,context, pedidos)

        }
    }

    /**
     * A null or empty restaurante logs the generic "retirar_na_loja" event with no parameters. A
     * non-empty name logs "rest_retirar_loja" with nome_restaurante to both SDKs instead.
     */
    fun logAnalytics_retirar_na_loja(restaurante: String? = null, context:Context){
        if(SharedLocalBD.getCookies(context)) {
            if(restaurante.isNullOrEmpty()) {
                firebaseAnalytics?.logEvent("retirar_na_loja", null)
                logger.logEvent("retirar_na_loja")

                val af_adid = ""
                if(af_adid.isNotEmpty()) {
                    val eventValue = HashMap<String, Any>()
                    AppsFlyerLib.getInstance().logEvent(
                        context,
                        "retirar_na_loja",
                        eventValue
                    )
                }
            }else{
                val bundle = Bundle().apply {
                    putString("nome_restaurante", restaurante)
                }
                logger.logEvent("rest_retirar_loja", bundle)
                firebaseAnalytics?.logEvent("rest_retirar_loja", bundle)
            }
        }
    }

    /**
     * Same split as logAnalytics_retirar_na_loja: no restaurante gives the bare "delivery" event,
     * and a named one gives "rest_delivery" carrying nome_restaurante.
     */
    fun logAnalytics_delivery(restaurante: String? = null, context:Context){
        if(SharedLocalBD.getCookies(context)) {
            if(restaurante.isNullOrEmpty()) {
                firebaseAnalytics?.logEvent("delivery", null)
                logger.logEvent("delivery")

                val af_adid = ""
                if(af_adid.isNotEmpty()) {
                    val eventValue = HashMap<String, Any>()
                    AppsFlyerLib.getInstance().logEvent(
                        context,
                        "delivery",
                        eventValue
                    )
                }

            }else{
                val bundle = Bundle().apply {
                    putString("nome_restaurante", restaurante)
                }
                logger.logEvent("rest_delivery", bundle)
                firebaseAnalytics?.logEvent("rest_delivery", bundle)
            }

        }
    }

    /**
     * The same produto string becomes Firebase's item_id and Facebook's content id, so both SDKs
     * key the view on that one value.
     */
    fun logAnalytics_view_produto(produto:String, context:Context){
        if(SharedLocalBD.getCookies(context)){
            val bundle = Bundle().apply {
                putString("item_id", produto)
            }

            //Facebook analytics
            val param_add = Bundle()
            param_add.putString("fb_content_id", produto)
            param_add.putString("fb_content_type", "product")
            logger.logEvent("fb_mobile_content_view", param_add)

            //Google analytics
            firebaseAnalytics?.logEvent("view_item", bundle)

            //Apps flyer

            val af_adid = ""
            if(af_adid.isNotEmpty()) {
                val eventValue = HashMap<String, Any>()
                eventValue["af_content_id"] = produto

                AppsFlyerLib.getInstance().logEvent(
                    context,
                    "af_content_view",
                    eventValue
                )
            }

        }
    }

    /**
     * The Facebook event is named "Contact" while the Firebase one is "contato"; a report that
     * joins the two needs both names.
     */
    fun logAnalytics_contato(context:Context){
        if(SharedLocalBD.getCookies(context)){
            logger.logEvent("Contact")

            firebaseAnalytics?.logEvent("contato",null)
        }
    }

    fun logAnalytics_add_endereco(context:Context){
        if(SharedLocalBD.getCookies(context)){
            logger.logEvent("delivery_add_endereco")
            firebaseAnalytics?.logEvent("delivery_add_endereco",null)
        }
    }

    fun logAnalytics_endereco_selecionado(context:Context){
        if(SharedLocalBD.getCookies(context)){
            logger.logEvent("delivery_escolheu_endereco")
            firebaseAnalytics?.logEvent("delivery_escolheu_endereco",null)
        }
    }

    /**
     * The category name goes under the key "categoria" in the same bundle, sent to both Facebook
     * and Firebase.
     */
    fun logAnalytics_scroll_categoria(categoria:String,context:Context){
        if(SharedLocalBD.getCookies(context)){
            val bundle = Bundle().apply {
                putString("categoria", categoria)
            }
            logger.logEvent("cardapio_scroll_categoria", bundle)
            firebaseAnalytics?.logEvent("cardapio_scroll_categoria", bundle)


            //Apps flyer
            val af_adid = ""
            if(af_adid.isNotEmpty()) {
                val eventValue = HashMap<String, Any>()
                eventValue["categoria"] = categoria

                AppsFlyerLib.getInstance().logEvent(
                    context,
                    "cardapio_scroll_categoria",
                    eventValue
                )
            }
        }
    }

    fun logAnalytics_trocar_pagamento(context:Context){
        if(SharedLocalBD.getCookies(context)){
            logger.logEvent("carrinho_mudar_forma_pgto")
            firebaseAnalytics?.logEvent("carrinho_mudar_forma_pgto", null)
        }
    }

    /**
     * negado only picks the SDK event name: true gives "pagar_transacao_negada", false gives
     * "pagar_erro". Either way a "compra_negada" map is then built and passed to torroMexEvento.
     */
    fun logAnalytics_erro_pagamento(negado: Boolean,context:Context,response:PedidoResponse? = null){
        if(SharedLocalBD.getCookies(context)){
            if(negado){
                logger.logEvent("pagar_transacao_negada")
                firebaseAnalytics?.logEvent("pagar_transacao_negada", null)
            }else{
                logger.logEvent("pagar_erro")
                firebaseAnalytics?.logEvent("pagar_erro", null)
            }

            // pedido is assigned here and never reassigned, so the !! on the torroMexEvento call
            // cannot throw.
            var pedido: HashMap<String, Any?>? = HashMap()
            pedido?.put("data", Date())

            // With no response, the map holds only the date and a fixed reason, with no product or
            // store fields.
            if(response == null){
                pedido?.put("motivo_negacao", "ocorreu um erro")
            }else{

                val itensPedido = HashMap<String, String>()

                // Keys are numbered from 1. Two items yield produto_id_1, produto_nome_1,
                // produto_valor_1, then the same three with suffix _2, six keys in all.
                response.PedidoItems.forEachIndexed { index, item ->
                    itensPedido["produto_id_${index + 1}"] = item.produtoId.toString()
                    itensPedido["produto_nome_${index + 1}"] = item.produto
                    // The price recorded depends on the order's modality: valorDelivery for
                    // DELIVERY, valor for any other ModalidadeId.
                    itensPedido["produto_valor_${index + 1}"] =
                        if (response.ModalidadeId == ModalidadeRetirada.DELIVERY.value) item.valorDelivery.toString() else item.valor.toString()
                }
                pedido?.put("motivo_negacao", response.TipoFalhaPedido.toString())
                pedido?.put("modalidade", response.ModalidadeId.toString())
                // Store keys are added only when Estabelecimento is present. A present store with
                // a null id is written as "0", and a null name as "".
                if (response.Estabelecimento != null) {
                    pedido?.put(
                        "estabelecimento_id",
                        response.Estabelecimento?.id?.toString() ?: 0.toString()
                    )
                    pedido?.put("estabelecimento_nome", response.Estabelecimento?.nome ?: "")
                }
                // The total is rebuilt as paid plus discount; ValorPago 45.0 and ValorDesconto 5.0
                // give "50.0".
                pedido?.put("valor_total", (response.ValorPago + response.ValorDesconto).toString())
                pedido?.put("valor_desconto", response.ValorDesconto.toString())
                pedido?.put("tipo_pagamento_id", response.TipoPagamento.toString())
                pedido?.put("bandeira_nome", response.BandeiraCartao)
                pedido?.put("produtos", itensPedido)

            }

            torroMexEvento("compra_negada", pedido!!,context)
        }
    }

    /**
     * Only the Firebase event carries the chosen modalidade; the Facebook event is logged by name
     * alone.
     */
    fun logAnalytics_trocar_modalidade(modalidade:String,context:Context){
        if(SharedLocalBD.getCookies(context)){
            val bundle = Bundle().apply {
                putString("modalidade", modalidade)
            }
            logger.logEvent("carrinho_mudar_modalidade")
            firebaseAnalytics?.logEvent("carrinho_mudar_modalidade", bundle)
        }
    }

    /**
     * The tela argument is stored under the key "modalidadeId" in both the SDK bundle and the
     * event map.
     */
    fun logAnalytics_tela_comprovante(tela:String,context:Context){
        if(SharedLocalBD.getCookies(context)){
            val bundle = Bundle().apply {
                putString("modalidadeId", tela)
            }
            logger.logEvent("tela_comprovante",bundle)
            firebaseAnalytics?.logEvent("tela_comprovante",bundle)


            //Apps flyer
            val af_adid = ""
            if(af_adid.isNotEmpty()) {
                val eventValue = HashMap<String, Any>()
                eventValue["modalidadeId"] = tela

                AppsFlyerLib.getInstance().logEvent(
                    context,
                    "tela_comprovante",
                    eventValue
                )
            }
        }
    }

    /**
     * The coupon id goes as a string parameter named cupomId to both Facebook and Firebase.
     */
    fun logAnalytics_cupom_selecionado(cupomId:String,context:Context){
        if(SharedLocalBD.getCookies(context)){
            val bundle = Bundle().apply {
                putString("cupomId", cupomId)
            }
            logger.logEvent("carrinho_selecionar_cupom", bundle)
            firebaseAnalytics?.logEvent("carrinho_selecionar_cupom", bundle)
        }
    }

    /**
     * A null or empty item logs the top-level "menu" event. Any other value logs "sub_menu" with
     * area_escolhida set to that item.
     */
    fun logAnalytics_menu(item: String? = null,context:Context){
        if(SharedLocalBD.getCookies(context)){
            if(item.isNullOrEmpty()){
                logger.logEvent("menu")
                firebaseAnalytics?.logEvent("menu", null)


                //Apps flyer
                val af_adid = ""
                if(af_adid.isNotEmpty()) {
                    val eventValue = HashMap<String, Any>()

                    AppsFlyerLib.getInstance().logEvent(
                        context,
                        "menu",
                        eventValue
                    )
                }
            }else{
                val bundle = Bundle().apply {
                    putString("area_escolhida", item)
                }
                logger.logEvent("sub_menu",bundle)
                firebaseAnalytics?.logEvent("sub_menu",bundle)
            }
        }
    }

    /**
     * Unlike the other methods, it reads neither logger nor firebaseAnalytics, so it does not
     * depend on initAnalytcs having run.
     */
    fun logAnalytics_open_app(context:Context){

        if(SharedLocalBD.getCookies(context)) {
            val af_adid = ""
            if(af_adid.isNotEmpty()) {
                val eventValue = HashMap<String, Any>()

                AppsFlyerLib.getInstance().logEvent(
                    context,
                    "OPEN_APP",
                    eventValue
                )
            }
        }
    }

    /**
     * cadastro chooses between two event sets. True logs Firebase "sign_up", Facebook registration
     * and a "cadastro" map. False logs "login" to Firebase and Facebook with the same method
     * bundle.
     */
    fun logAnalytics_login(metodo: String, cadastro:Boolean,context:Context){
        if(SharedLocalBD.getCookies(context)){

            val bundle = Bundle().apply {
                putString("method", metodo)
            }

            if(cadastro){
                firebaseAnalytics?.logEvent("sign_up", bundle)

                //facebook
                val param_add = Bundle()
                param_add.putString("fb_registration_method", metodo)
                logger.logEvent("fb_mobile_complete_registration", param_add)



                //Apps flyer
                val af_adid = ""
                if(af_adid.isNotEmpty()) {
                    val eventValue = HashMap<String, Any>()
                    eventValue["af_registration_method"] = metodo

                    AppsFlyerLib.getInstance().logEvent(
                        context,
                        "af_complete_registration",
                        eventValue
                    )
                }

                //Flow
                val map = hashMapOf<String, Any?>(
                    "data" to Date(),
                    "plataforma" to metodo,
                    "data_nascimento" to SharedLocalBD.getUsuario(context).dataNascimento.orEmpty()
                )
                // The map takes the stored user's birth date, or "" when it is null, because of
                // orEmpty.
                torroMexEvento("cadastro",map,context)

            }else {
                firebaseAnalytics?.logEvent("login", bundle)

                //facebook
                logger.logEvent("login", bundle)

                //Apps flyer
                val af_adid = ""
                if(af_adid.isNotEmpty()) {
                    val eventValue = HashMap<String, Any>()
                    eventValue["method"] = metodo

                    AppsFlyerLib.getInstance().logEvent(
                        context,
                        "af_login",
                        eventValue
                    )
                }
            }
        }
    }

    fun logAnalytics_add_cartao(context:Context){
        if(SharedLocalBD.getCookies(context)){
            firebaseAnalytics?.logEvent("add_payment_info", null)
            logger.logEvent("fb_mobile_add_payment_info")


            //Apps flyer
            val af_adid = ""
            if(af_adid.isNotEmpty()) {
                val eventValue = HashMap<String, Any>()

                AppsFlyerLib.getInstance().logEvent(
                    context,
                    "af_add_payment_info",
                    eventValue
                )
            }

        }
    }

    /**
     * Both price and value are set to valor as given, not multiplied by quantidade; quantidade "2"
     * with valor 10.0 still reports value 10.0.
     */
    fun logAnalytics_add_cart(quantidade: String, itemId: String, valor: Double, nome: String,context:Context) {

        if(SharedLocalBD.getCookies(context)){
            val bundle = Bundle().apply {
                putString("item_id", itemId)
                putString("quantity", quantidade)
                putString("item_name", nome)
                putDouble("price", valor)
                putDouble("value", valor)
                putString("currency", "BRL")
            }

            //Google
            firebaseAnalytics?.logEvent("add_to_cart",bundle)

            //Facebook
            val param_add = Bundle()
            param_add.putString("fb_content_id", itemId)
            param_add.putString("fb_content_type", "product")
            param_add.putString("fb_currency", "BRL")
            // The Facebook add-to-cart takes valor as its value to sum, with the item id as
            // content id.
            logger.logEvent("fb_mobile_add_to_cart", valor, param_add)

            //Apps flyer
            val af_adid = ""
            if(af_adid.isNotEmpty()) {
                val eventValue = HashMap<String, Any>()
                eventValue["af_price"] = valor.toFloat()
                eventValue["af_currency"] = "BRL"
                eventValue["af_content_type"] = nome
                eventValue["af_content_id"] = itemId
                eventValue["af_quantity"] = quantidade.toFloat()

                AppsFlyerLib.getInstance().logEvent(
                    context,
                    "af_add_to_cart",
                    eventValue
                )
            }

            //Flow
           val map = hashMapOf<String, Any?>(
                "data" to Date(),
                "produto_id" to itemId,
                "produto_nome" to nome,
                "produto_valor" to valor.toString()
           )
            // Every map value except the date is a string; the price is valor.toString(), so 10.0
            // becomes "10.0".
            torroMexEvento("adicionou_ao_carrinho",map,context)
        }

    }

    /**
     * Builds the "solicitacao_compra" map from the cart before payment: products, modality, store,
     * payment type and card brand.
     */
    fun logAnalytics_clique_comprar(context:Context, produtos:ArrayList<ProdutosItemRequest>, estabelecimento: Estabelecimento, modalidadeRetirada: Int, tipoPagamento: Int, bandeira: String){
        if(SharedLocalBD.getCookies(context)){
            var pedido: HashMap<String, Any?>? = HashMap()
            pedido?.put("data", Date())

            val itensPedido = HashMap<String, String?>()

            // Numbering starts at 1 as in the other product maps, and a null produtoId is written
            // as "0".
            produtos.forEachIndexed { index, item ->
                itensPedido["produto_id_${index + 1}"] = (item.produtoId?.toString() ?: 0.toString())
                itensPedido["produto_nome_${index + 1}"] = item.nome
                itensPedido["produto_valor_${index + 1}"] = (item.valor).toString()
            }

            pedido?.put("produtos", itensPedido)
            pedido?.put("modalidade", modalidadeRetirada.toString())
            pedido?.put("estabelecimento_id", estabelecimento.id?.toString() ?: 0.toString())
            pedido?.put("estabelecimento_nome", estabelecimento.nome ?: "")
            pedido?.put("tipo_pagamento_id", tipoPagamento.toString())
            pedido?.put("bandeira_nome", bandeira)

            torroMexEvento("solicitacao_compra",pedido!!,context)
        }
    }

    /**
     * Sends "primeiro_acesso" the first time the flag is unset and "acesso" on every later call.
     */
    fun logAnalytics_acesso(context:Context){
        if(SharedLocalBD.getCookies(context)){
            val map = hashMapOf<String, Any?>(
                "data" to Date()
            )
           // The flag is set before torroMexEvento runs, so a later call picks "acesso" whether or
           // not that first event went anywhere.
           val evento: String  = if(!SharedLocalBD.getLogPrimeiroAcesso(context)){
                SharedLocalBD.setLogPrimeiroAcesso(context)
                "primeiro_acesso"
            }else{
                "acesso"
            }

            torroMexEvento(evento,map,context)
        }
    }

    /**
     * The rating is built into the event name, so nota "5" gives "avaliou_nota_5". Each distinct
     * nota string produces a different event name.
     */
    fun logAnalytics_avaliacao(nota: String, estabelecimento: String, comandaId: String,context:Context){
        if(SharedLocalBD.getCookies(context)){
            val map = hashMapOf<String, Any?>(
                "data" to Date(),
                "estabelecimento_nome" to estabelecimento,
                "comanda_id" to comandaId
            )

            torroMexEvento("avaliou_nota_$nota",map,context)
        }

    }

    /**
     * The shared exit point for every map-based event. It repeats the cookie check and passes
     * FacebookSdk's application context to InAppEvent, not the context argument.
     */
    fun torroMexEvento(evento: String, map: HashMap<String, Any?>,context:Context){
        if(SharedLocalBD.getCookies(context)) {
            val cliente_id: String = ""
            if(cliente_id.isNotEmpty()){
                InAppEvent().SaveAndSendGeolocalizedEvent(FacebookSdk.getApplicationContext(), evento, map)
            }
        }
    }

    /**
     * pedidos may be null; then the loop is skipped and "produtos" holds an empty map.
     */
    private fun torroMexSucessoCompra(comandaId: Int, valor: Double, context:Context, pedidos: List<PedidoItem>?){
        if(SharedLocalBD.getCookies(context)) {
            val pedidoCompra:  HashMap<String, Any?> = hashMapOf(
                "data" to Date(),
                "comanda_id" to comandaId.toString(),
                "valor" to valor.toString()
            )

            var itensPedido = HashMap<String, String>()

            pedidos?.forEachIndexed  { index, pedidoItem ->
                itensPedido["produto_id_${index + 1}"] = pedidoItem.produtoId.toString()
                itensPedido["produto_nome_${index + 1}"] = pedidoItem.produto
            }

            pedidoCompra["produtos"] = itensPedido

            // The flags are checked in order, and each is set as it is used. On a fresh install,
            // the first call gives "primeira_compra", the second "segunda_compra", and the third
            // and later ones "demais_compras".
            var evento = "demais_compras"
            if(!SharedLocalBD.getLogPrimeiraCompra(context)){
                evento = "primeira_compra"
                SharedLocalBD.setLogPrimeiraCompra(context)
            }else {
                if(!SharedLocalBD.getLogSegundaCompra(context)) {
                    evento = "segunda_compra"
                    SharedLocalBD.setLogSegundaCompra(context)
                }
            }

            torroMexEvento(evento,pedidoCompra,context)

        }
    }

}
