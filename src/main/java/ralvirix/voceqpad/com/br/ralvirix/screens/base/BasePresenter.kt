/*
 * Connects the app to its own server (through ApiClient) and to the HubSpot and E-goi marketing
 * APIs (through Fuel HTTP calls), caching whatever comes back in SharedLocalBD. Every request is
 * asynchronous, and results are seen only through SharedLocalBD writes or printed messages. Most
 * failure callbacks do nothing. SharedLocalBD ties the methods together: criarContatoHubSpot saves
 * the HubSpot contact id that the update, deal and event calls later read, and criarContatoEgoi or
 * substituirContatoEgoi save the E-goi contact id that the update, cart, order and event calls put
 * into their URLs or bodies. So the id-using calls only hit a real contact once a create call has
 * finished.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.base

import android.content.Context
import com.github.kittinunf.fuel.httpGet
import com.github.kittinunf.fuel.httpPost
import com.github.kittinunf.fuel.core.extensions.jsonBody
import com.google.gson.Gson
import java.text.SimpleDateFormat
import java.util.Date
import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.data.model.ContatoEcommerceBase
import ralvirix.voceqpad.com.br.ralvirix.data.model.ContatoEcommerceEgoi
import ralvirix.voceqpad.com.br.ralvirix.data.model.ContatoEgoi
import ralvirix.voceqpad.com.br.ralvirix.data.model.EgoiToken
import ralvirix.voceqpad.com.br.ralvirix.data.model.Endereco
import ralvirix.voceqpad.com.br.ralvirix.data.model.ExtrasEgoi
import ralvirix.voceqpad.com.br.ralvirix.data.model.HubSpotAtualizarContatoProperties
import ralvirix.voceqpad.com.br.ralvirix.data.model.HubSpotNovaCompraProperties
import ralvirix.voceqpad.com.br.ralvirix.data.model.HubSpotNovoContatoProperties
import ralvirix.voceqpad.com.br.ralvirix.data.model.AppEnum
import ralvirix.voceqpad.com.br.ralvirix.data.model.ProdutoEgoi
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.AtualizarContatoEgoiRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.CadastrarEnderecoRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.CriarContatoEgoiRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.EcommerceEgoiRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.HubSpotAtualizarContatoRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.HubSpotNovaCompraRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.HubSpotNovaContatoRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.OrderEgoiRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.ContatoEgoiBaseResponse
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.HubSpotNovaCompraResponse
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.HubSpotNovoContatoResponse
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.NovoContatoEgoiResponse
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.PedidoItem
import ralvirix.voceqpad.com.br.ralvirix.data.source.remote.ApiClient
import ralvirix.voceqpad.com.br.ralvirix.data.view_model.PedidoItemViewModel
import ralvirix.voceqpad.com.br.ralvirix.util.AutenticacaoHelper
import ralvirix.voceqpad.com.br.ralvirix.util.SharedLocalBD
import ralvirix.voceqpad.com.br.ralvirix.util.stringToDateEgoi

/**
 * Both constructor values are copied into mutable properties in init. Methods that write context!!
 * throw when the presenter is built with a null context.
 */
class BasePresenter(context: Context?, view: BaseContract.UserView?, private val apiClient: ApiClient) :
    BaseContract.UserActionsListener<BaseContract.UserView> {

    override var view: BaseContract.UserView? = null
    var context: Context? = null

    init {
        this.context = context
        this.view = view
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Sends the locally stored addresses to the server in one request. Only when the response
     * reports sucesso are the local addresses cleared and the selected address id replaced. On
     * failure nothing changes, so the same addresses stay pending for the next call.
     */
    override fun enviarEnderecosPendentes(enderecos: ArrayList<Endereco>) {
        val enviarEnderecosRequest = CadastrarEnderecoRequest(enderecos)

        this.apiClient.cadastrarEndereco(
            enviarEnderecosRequest,
            { response ->
                if (response.sucesso) {
                    SharedLocalBD.limparEnderecos(context)
                    SharedLocalBD.setEnderecosDeslogado(context, false)

                    // The selected address is read here to match its idLocal against the server's
                    // list below.
                    val enderecoSelecionado = SharedLocalBD.getEnderecoSelecionado(context)
                    var enderecoId = response.enderecoDeliveryId
                    val enderecos = response.enderecos

                    // With no address list in the response, the server's delivery id becomes the
                    // selected id.
                    if (enderecos.isNullOrEmpty()) {
                        SharedLocalBD.setEnderecoSelecionadoId(context, response.enderecoDeliveryId)
                    } else {
                        enderecoId = response.enderecoDeliveryId
                        // Finds the server address whose idLocal equals the selected address's
                        // idLocal. Its enderecoId wins, or enderecoDeliveryId when that is null.
                        // For example, selected idLocal 7 and a server list [{idLocal 3, id 40},
                        // {idLocal 7, id 41}] selects 41. With no match, or with a null idLocal on
                        // either side, enderecoDeliveryId is kept.
                        for (x in enderecos) {
                            if (x.idLocal != null) {
                                if (enderecoSelecionado.idLocal != null) {
                                    if (x.idLocal == enderecoSelecionado.idLocal) {
                                        enderecoId = x.enderecoId ?: response.enderecoDeliveryId
                                        break
                                    }
                                }
                            }
                        }

                        SharedLocalBD.setEnderecoSelecionadoId(context, enderecoId)
                    }
                }
            },
            {
            }
        )
    }

    /**
     * For a logged-in user the server is asked. If the server has no id, it creates a contact when
     * none is stored and updates otherwise. If the server id equals the stored id, it updates. With
     * no stored id (after a reinstall, say), the server id is taken over. If they differ, the
     * stored contact is retired and the server id takes its place.
     */
    override fun obterContatoEgoiId() {
        if (AutenticacaoHelper.obterUsuario(context!!) != null) {
            // The failure callback is empty, so a server error leaves the stored E-goi id and the
            // remote contact untouched.
            this.apiClient.obterEgoiId(
                { response ->
                    if (response.sucesso) {
                        var egoiPlayerId = response.egoiPlayerId
                        var contatoIdEgoi = SharedLocalBD.getContatoIdEgoi(context)

                        if (egoiPlayerId.isNullOrEmpty()) {
                            if (contatoIdEgoi.isNullOrEmpty()) {
                                this.criarContatoEgoi()
                            } else {
                                this.atualizarContatoEgoi()
                            }
                        } else {
                            if (contatoIdEgoi == egoiPlayerId) {
                                this.atualizarContatoEgoi()
                            } else if (contatoIdEgoi.isNullOrEmpty()) {
                                this.substituirContatoEgoi(egoiPlayerId)
                            } else {
                                // This branch runs two requests in order. removerTokenContatoEgoi
                                // first rewrites the stored contact, and only its successful
                                // response triggers substituirContatoEgoi.
                                this.removerTokenContatoEgoi(egoiPlayerId)
                            }
                        }
                    }
                },
                {

                })
        } else {
            // Without a logged-in user the server is not asked: a contact is created only when
            // none is stored, and updated otherwise.
            if (SharedLocalBD.getContatoIdEgoi(context).isNullOrEmpty()) {
                this.criarContatoEgoi()
            } else {
                this.atualizarContatoEgoi()
            }
        }
    }

    /**
     * Stores the WhatsApp phone-confirmation flag only when the response succeeds and carries
     * validarTelefone. A null flag inside it is stored as false. A missing validarTelefone leaves
     * the previously stored value as it was.
     */
    override fun loadConfiguracoesApp() {
        this.apiClient.obterConfiguracoesApp(
            { response ->
                if (response.sucesso) {
                    if (response.validarTelefone != null) {
                        print("Ok")
                        val confirmarTelefonePorWhatsApp =
                            response.validarTelefone!!.confirmarTelefonePorWhatsApp ?: false
                        SharedLocalBD.adicionarConfiguracapWhatsApp(
                            context,
                            confirmarTelefonePorWhatsApp
                        )
                    }
                }
            },
            {

            })
    }

    private val BASE_URL_EGOI = "https://api.egoiapp.com/"
    private val BASE_URL_HUBSPOT = "https://api.hubapi.com/"
    /**
     * Contact paths are appended to BASE_URL_EGOI. The edit path ends with a slash so that the
     * contact id can be concatenated right after it.
     */
    private val NOVO_CONTATO_EGOI = "lists/1/contacts"
    private val ATUALIZAR_CONTATO_HUBSPOT = "crm/v3/objects/contacts/"
    private val NOVO_CONTATO_HUBSPOT = "crm/v3/objects/contacts"
    private val EDITAR_CONTATO_EGOI = "lists/1/contacts/"
    /**
     * Filled by String.format in eventosEgoi, in order: the integer event type for idgoal, then
     * clientid, the E-goi contact id as subscriber, and url.
     */
    private val EVENTOS_EGOI =
        "https://egoimmerce.e-goi.com/collect?idgoal=%d&clientid=%s&listid=1&subscriber=%s&campaign=&rec=1&h=14&m=55&s=55&url=%s"
    /**
     * The first %s takes the stored HubSpot contact id and the second takes the tipo passed to
     * eventosHubSpot.
     */
    private val EVENTOS_HUBSPOT = "crm/v4/objects/Contact/%s/associations/default/note/%s"
    private val ECOMMERCE_HUBSPOT = "crm/v3/objects/deals"
    /**
     * Appended to BASE_URL_EGOI by cartEgoi and orderEgoi.
     */
    private val ECOMMERCE_EGOI = "/carts"
    private val ORDER_EGOI = "/orders"
    private val CONTENT_TYPE = "application/json"

    /**
     * Builds the contact body shared by create, update and replace. It always has status "active"
     * and one token entry holding the Firebase token. Personal fields are filled only when
     * AutenticacaoHelper returns a user. Because user_id_vqp is set only then, callers use it to
     * tell logged-in contacts apart when deciding whether to send extras.
     */
    fun contatoEgoi(): ContatoEgoi {

        val firebaseToken = SharedLocalBD.getFirebaseToken(context!!)
        val egoiToken = EgoiToken(
            "",
            firebaseToken
        )
        val tokens = ArrayList<EgoiToken>()
        tokens.add(egoiToken)

        val contatoEgoi = ContatoEgoi(
            "active",
            null,
            null,
            null,
            null,
            null,
            null,
            tokens,
            null
        )

        val usuario = AutenticacaoHelper.obterUsuario(context!!)
        if (usuario != null) {
            // A null birth date becomes an empty string before conversion.
            contatoEgoi.birth_date = stringToDateEgoi(usuario.dataNascimento ?: "")
            contatoEgoi.email = usuario.email
            contatoEgoi.first_name = usuario.nome
            contatoEgoi.last_name = usuario.sobreNome

            // Cellphone reuses the normalized phone, so both fields always carry the same value.
            contatoEgoi.phone = getPhone(usuario.telefone)
            contatoEgoi.cellphone = contatoEgoi.phone
            contatoEgoi.user_id_vqp = SharedLocalBD.getIdUsuario(context!!).toString()
        }

        return contatoEgoi
    }

    /**
     * Builds the body that overwrites a contact being retired. Its single token joins the current
     * Firebase token, the literal "antigo" and novoToken, so with token "abc" and novoToken "42"
     * it sends "abcantigo42". The contact then no longer holds the plain device token. The name
     * fields get fixed placeholder text and no personal data is sent.
     */
    fun contatoEgoiNovoToken(novoToken: String): ContatoEgoi {

        val firebaseToken = "${SharedLocalBD.getFirebaseToken(context!!)}antigo${novoToken}"
        val egoiToken = EgoiToken(
            "",
            firebaseToken
        )
        val tokens = ArrayList<EgoiToken>()
        tokens.add(egoiToken)

        val contatoEgoi = ContatoEgoi(
            "active",
            null,
            null,
            null,
            null,
            null,
            null,
            tokens,
            null
        )

        contatoEgoi.first_name = "Usuario Nao Usado"
        contatoEgoi.last_name = "Antigo"

        return contatoEgoi
    }

    /**
     * Normalizes a phone for E-goi by removing plus signs, spaces and hyphens, then making sure it
     * starts with "55-". Null or empty input gives an empty string.
     */
    private fun getPhone(fone: String?): String {
        if (fone.isNullOrEmpty()) {
            return ""
        } else {
            var fone = fone.replace("+", "")
            fone = fone.replace(" ", "")
            fone = fone.replace("-", "")

            // Digits that already start with 55 only get a hyphen inserted after them, so "+55 11
            // 9999-8888" becomes "55-11999988888". Anything else gets "55-" prepended, so "11
            // 9999-8888" becomes "55-1199998888". Any number that happens to begin with 55 is
            // treated as already prefixed.
            if (fone.startsWith("55")) {
                fone = "${fone.substring(0, 2)}-${fone.substring(2)}"
                return fone
            } else {
                fone = "55-${fone}"
                return fone
            }
        }
    }

    /**
     * Posts a new HubSpot contact directly with Fuel. It starts from fixed literal properties plus
     * the device token and a timestamp, and the apply block overwrites the user fields for a
     * logged-in user.
     */
    override fun criarContatoHubSpot(cadastro: Boolean) {
        val usuario = AutenticacaoHelper.obterUsuario(context!!)

        var deviceToken = SharedLocalBD.getDeviceToken(context!!)
        // The timestamp uses the device's default time zone and locale, for example "05/03/2024
        // 14:07:09" style output.
        var dateNow = SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(Date())

        val contact = HubSpotNovoContatoProperties(
            "",
            "DESLOGADO",
            "VQP",
            "",
            "",
            "",
            deviceToken,
            dateNow
        )

        if (usuario != null) {
            contact.apply {
                email = usuario.email ?: ""
                firstname = usuario.nome ?: ""
                lastname = usuario.sobreNome ?: ""
                phone = usuario.telefone ?: ""
                date_of_birth = usuario.dataNascimento ?: ""
                vqp_user_id = usuario.usuarioId.toString()
                // The external id is the email only when this app-id comparison holds and the call
                // comes from a sign-up (cadastro true).
                if ("143" == AppEnum.LaGuapa.value.toString() && cadastro) {
                    external_user_id = usuario.email ?: ""
                }
            }
        } else {
            // With no logged-in user and the same app-id comparison true, no anonymous contact is
            // sent at all.
            if ("143" == AppEnum.LaGuapa.value.toString()) {
                return
            }
        }

        val hubSpotNovoContato = HubSpotNovaContatoRequest(contact)

        val jsonRequest = Gson().toJson(hubSpotNovoContato)

        val url = "$BASE_URL_HUBSPOT$NOVO_CONTATO_HUBSPOT"
        val request = url.httpPost()
            .header(Pair("Content-Type", "application/json"))
            .header(Pair("Authorization", "Bearer "))
        request.jsonBody(jsonRequest).responseObject(HubSpotNovoContatoResponse.Deserializer()) { request, response, result ->

            if (response.statusCode != 200 && response.statusCode != 201) {
                // Any status other than 200 or 201 only prints the exception text with Fuel's
                // HttpException class prefix stripped.
                val (_, error) = result
                val message = error!!.exception.toString()
                    .replace("com.github.kittinunf.fuel.core.HttpException: ", "")
                print(message)
            } else {
                if (result.get() != null) {
                    // The returned id is what atualizarContatoHubSpot, cartHubSpot and
                    // eventosHubSpot later read from SharedLocalBD.
                    SharedLocalBD.adicionarContatoIdHubSpot(context, result.get().id)
                }
            }
        }
    }

    /**
     * Does nothing without a logged-in user. Otherwise it sends the user's fields, with nulls
     * turned into empty strings, to the stored HubSpot contact id through ApiClient. Both
     * callbacks only print.
     */
    override fun atualizarContatoHubSpot() {
        val usuario = AutenticacaoHelper.obterUsuario(context!!)
        var deviceToken = SharedLocalBD.getDeviceToken(context!!)

        if (usuario == null) {
            return
        }

        // Under the same app-id comparison used in criarContatoHubSpot, the email goes in the
        // device-token slot, matching the external id set at sign-up there.
        if ("143" == AppEnum.LaGuapa.value.toString()) {
            deviceToken = usuario.email ?: ""
        }

        val contact = HubSpotAtualizarContatoProperties(
            usuario.email ?: "",
            usuario.nome ?: "",
            usuario.sobreNome ?: "",
            usuario.telefone ?: "",
            usuario.dataNascimento ?: "",
            usuario.usuarioId.toString(),
            deviceToken
        )

        val request = HubSpotAtualizarContatoRequest(contact)

        val contatoHubSpotId = SharedLocalBD.getContatoIdHubSpot(context)

        // The stored HubSpot contact id is concatenated directly after the path's trailing slash.
        val url = "$BASE_URL_HUBSPOT$ATUALIZAR_CONTATO_HUBSPOT$contatoHubSpotId"
        this.apiClient.atualizarContatoHubSpot(
            url,
            request,
            { baseResponse ->
                if (!baseResponse.id.isNullOrEmpty()) {
                    print("cadastro ok")
                }
            },
            {
                print("erroo")
            })
    }

    override fun cartHubSpot(comanda: String, total: Double, produtos: List<PedidoItem>) {
        val produtosRequest = ArrayList<ProdutoEgoi>()

        for (x in produtos) {
            val produto = ProdutoEgoi(
                x.produtoId.toString(),
                x.produto ?: "",
                x.descricao ?: "",
                x.valor,
                x.valor
            )
            produtosRequest.add(produto)
        }

        val contatoHubSpotId = SharedLocalBD.getContatoIdHubSpot(context)

        val dateNow = SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(Date())

        // The deal carries the total as Double.toString (25.5 becomes "25.5"), the current
        // timestamp, the comanda, the literal "default" and the stored HubSpot contact id. The
        // response is ignored.
        val hubSpotPedido = HubSpotNovaCompraProperties(
            total.toString(),
            dateNow,
            comanda,
            "default",
            contatoHubSpotId
        )

        val hubSpotNovoPedido = HubSpotNovaCompraRequest(hubSpotPedido)

        val jsonRequest = Gson().toJson(hubSpotNovoPedido)

        val url = "$BASE_URL_HUBSPOT$ECOMMERCE_HUBSPOT"
        val request = url.httpPost()
            .header(Pair("Content-Type", "application/json"))
            .header(Pair("Authorization", "Bearer "))

        request.jsonBody(jsonRequest).responseObject(HubSpotNovaCompraResponse.Deserializer()) { _, _, _ ->
        }
    }

    /**
     * Associates an event of the given tipo with the stored HubSpot contact. Nothing is sent until
     * criarContatoHubSpot has stored an id.
     */
    override fun eventosHubSpot(tipo: String) {
        val url = BASE_URL_HUBSPOT + EVENTOS_HUBSPOT

        val contatoIdHubSpot = SharedLocalBD.getContatoIdHubSpot(context)

        if (contatoIdHubSpot.isNullOrEmpty()) {
            return
        } else {

            // For example, contact id "901" and tipo "12" give
            // ".../Contact/901/associations/default/note/12".
            val hubSpotUrl = String.format(url, contatoIdHubSpot, tipo)
            this.apiClient.eventoHubSpot(
                hubSpotUrl,
                { baseResponse ->
                    if (baseResponse.status == "COMPLETE") {
                        print("cadastro evento ok")
                    } else {
                        print("cadastro evento nok")
                    }
                },
                {
                    print("erroo")
                })
        }
    }

    /**
     * Creates a new E-goi contact and stores the returned contact_id, which obterContatoEgoiId
     * later compares with the server's id. The error handling mirrors criarContatoHubSpot.
     */
    override fun criarContatoEgoi() {
        val contatoEgoi = contatoEgoi()
        val extraEgoi = if (!contatoEgoi.user_id_vqp.isNullOrEmpty()) {
            // The extra field's id comes from a string resource parsed with toInt. A null context
            // gives 0, and a non-numeric resource would throw NumberFormatException.
            val userId =
                context?.getString(R.string.user_id_vqp_egoi)?.toInt() ?: 0
            val extra = ExtrasEgoi(
                userId,
                SharedLocalBD.getIdUsuario(context!!).toString()
            )

            val extras = ArrayList<ExtrasEgoi>()
            extras.add(extra)
            extras
        } else {
            null
        }

        val request = CriarContatoEgoiRequest(contatoEgoi, extraEgoi)

        val jsonRequest = Gson().toJson(request)

        val url = BASE_URL_EGOI + NOVO_CONTATO_EGOI
        val egoiRequest = url.httpPost()
            .header(Pair("Content-Type", "application/json"))
            .header(Pair("Apikey", ""))

        egoiRequest.jsonBody(jsonRequest).responseObject(NovoContatoEgoiResponse.Deserializer()) { _, response, result ->

            if (response.statusCode != 200 && response.statusCode != 201) {
                val (_, error) = result
                val message = error!!.exception.toString()
                    .replace("com.github.kittinunf.fuel.core.HttpException: ", "")
                print(message)
            } else {
                if (result.get() != null) {
                    // Storing contact_id here makes later calls to obterContatoEgoiId take the
                    // update branches instead of creating again.
                    SharedLocalBD.adicionarContatoIdEgoi(context, result.get().contact_id)
                }
            }
        }
    }

    /**
     * Overwrites the currently stored contact with the placeholder built by contatoEgoiNovoToken.
     * The stored id is switched only when the response returns a non-empty contact_id. On failure
     * the old id stays stored, so the next obterContatoEgoiId reaches this same branch again.
     */
    fun removerTokenContatoEgoi(novoToken: String) {
        val contatoEgoiId = SharedLocalBD.getContatoIdEgoi(context!!)

        val contatoEgoi = contatoEgoiNovoToken(novoToken)

        val atualizarRequest = AtualizarContatoEgoiRequest(contatoEgoi)

        val egoiUrl = BASE_URL_EGOI + EDITAR_CONTATO_EGOI + contatoEgoiId

        this.apiClient.removerTokenEgoi(
            egoiUrl,
            atualizarRequest,
            { baseResponse ->
                if (!baseResponse.contact_id.isNullOrEmpty()) {
                    // The argument received as novoToken is passed on as the new contact id.
                    substituirContatoEgoi(novoToken)
                }
            },
            {
                print("erroo")
            })
    }

    /**
     * Makes novoContatoId the stored E-goi id, then pushes the current contact data to that
     * contact.
     */
    fun substituirContatoEgoi(novoContatoId: String) {
        // The id is saved before the URL is built, so the read back below returns the new id and
        // the update targets the new contact.
        SharedLocalBD.adicionarContatoIdEgoi(context, novoContatoId)

        val contatoEgoiId = SharedLocalBD.getContatoIdEgoi(context!!)

        val contatoEgoi = contatoEgoi()
        val extra = if (!contatoEgoi.user_id_vqp.isNullOrEmpty()) {
            val userId = 5
            ExtrasEgoi(
                userId,
                SharedLocalBD.getIdUsuario(context!!).toString()
            )
        } else {
            null
        }
        var extras: ArrayList<ExtrasEgoi>? = null
        if (extra != null) {
            extras = ArrayList<ExtrasEgoi>()
            extras.add(extra)
        }

        val atualizarRequest = AtualizarContatoEgoiRequest(contatoEgoi, extras)

        val egoiUrl = BASE_URL_EGOI + EDITAR_CONTATO_EGOI + contatoEgoiId

        this.apiClient.removerTokenEgoi(
            egoiUrl,
            atualizarRequest,
            { baseResponse ->
                if (!baseResponse.contact_id.isNullOrEmpty()) {
                    print("cadastro ok")
                }
            },
            {
                print("erroo")
            })
    }

    /**
     * Pushes the current contact data, plus the user-id extra for logged-in users, to the stored
     * E-goi contact through the same ApiClient call used for the other update requests.
     */
    override fun atualizarContatoEgoi() {
        val contatoEgoiId = SharedLocalBD.getContatoIdEgoi(context!!)

        val contatoEgoi = contatoEgoi()
        // contatoEgoi sets user_id_vqp only from a toString result, so this null check selects the
        // same cases as the isNullOrEmpty checks elsewhere.
        val extra = if (contatoEgoi.user_id_vqp != null) {
            val userId = 5
            ExtrasEgoi(
                userId,
                SharedLocalBD.getIdUsuario(context!!).toString()
            )
        } else {
            null
        }
        var extras: ArrayList<ExtrasEgoi>? = null
        if (extra != null) {
            extras = ArrayList<ExtrasEgoi>()
            extras.add(extra)
        }

        val atualizarRequest = AtualizarContatoEgoiRequest(contatoEgoi, extras)

        val egoiUrl = BASE_URL_EGOI + EDITAR_CONTATO_EGOI + contatoEgoiId

        this.apiClient.removerTokenEgoi(
            egoiUrl,
            atualizarRequest,
            { baseResponse ->
                if (!baseResponse.contact_id.isNullOrEmpty()) {
                    print("okk")
                }
            },
            {
                print("erroo")
            })
    }

    /**
     * Reports a cart to E-goi. Each item becomes a product with a null id sent as "0", null texts
     * as empty strings, and preco used for both price fields. The response is ignored.
     */
    override fun cartEgoi(total: Double, produtos: ArrayList<PedidoItemViewModel>) {

        val produtosRequest = ArrayList<ProdutoEgoi>()

        for (x in produtos) {
            val produto = ProdutoEgoi(
                (x.produtoId ?: 0).toString(),
                x.produtoNome ?: "",
                x.descricao ?: "",
                x.preco,
                x.preco
            )
            produtosRequest.add(produto)
        }

        val usuarioId = SharedLocalBD.getIdUsuario(context).toString()

        val contatoEgoiId = SharedLocalBD.getContatoIdEgoi(context!!)

        val egoi = ContatoEcommerceEgoi(contatoEgoiId)

        val base = ContatoEcommerceBase(egoi)

        // The body links the cart to both the app's user id and the stored E-goi contact id.
        val cartRequest = EcommerceEgoiRequest(usuarioId, total, base, produtosRequest)

        val jsonRequest = Gson().toJson(cartRequest)

        val url = BASE_URL_EGOI + ECOMMERCE_EGOI
        val request = url.httpPost()
            .header(Pair("Content-Type", CONTENT_TYPE))
            .header(Pair("Apikey", ""))

        request.jsonBody(jsonRequest).responseObject(ContatoEgoiBaseResponse.Deserializer()) { _, _, _ ->
        }
    }

    /**
     * Works like cartEgoi but for a placed order: it adds the comanda, takes PedidoItem with valor
     * as both prices, and posts to the order path. The response is ignored.
     */
    override fun orderEgoi(comanda: String, total: Double, produtos: List<PedidoItem>) {

        val produtosRequest = ArrayList<ProdutoEgoi>()

        for (x in produtos) {
            val produto = ProdutoEgoi(
                x.produtoId.toString(),
                x.produto ?: "",
                x.descricao ?: "",
                x.valor,
                x.valor
            )
            produtosRequest.add(produto)
        }

        val usuarioId = SharedLocalBD.getIdUsuario(context).toString()

        val contatoEgoiId = SharedLocalBD.getContatoIdEgoi(context!!)

        val egoi = ContatoEcommerceEgoi(contatoEgoiId)

        val base = ContatoEcommerceBase(egoi)

        val cartRequest = OrderEgoiRequest(usuarioId, comanda, total, base, produtosRequest)

        val jsonRequest = Gson().toJson(cartRequest)

        val url = BASE_URL_EGOI + ORDER_EGOI
        val request = url.httpPost()
            .header(Pair("Content-Type", CONTENT_TYPE))
            .header(Pair("Apikey", ""))

        request.jsonBody(jsonRequest).responseObject(ContatoEgoiBaseResponse.Deserializer()) { _, _, _ ->
        }
    }

    override fun eventosEgoi(tipo: Int) {
        // The tipo fills the %d, the client id and url slots get empty strings, and the stored
        // E-goi contact id becomes the subscriber.
        val url = String.format(
            EVENTOS_EGOI,
            tipo,
            "",
            SharedLocalBD.getContatoIdEgoi(context),
            ""
        )

        url.httpGet()
            .header(Pair("Content-Type", CONTENT_TYPE))
            .header(Pair("Apikey", ""))
            .header(Pair("Referer", ""))
            .response { _, _, _ ->
            }
    }

    /**
     * On success, stores the referral value as a Float (0.0 when null) and both type ids, each
     * defaulting to 1 when null. On failure, the previously stored values remain.
     */
    override fun loadValorIndiqueAmigos() {
        this.apiClient.obterIndiqueAmigosValor(
            { response ->
                if (response.sucesso) {
                    print("Ok")
                    val valorIndicacao = response.valorIndicacao ?: 0.0
                    SharedLocalBD.adicionarValorIndiqueAmigos(context, valorIndicacao.toFloat())

                    val tipoRecompensaIndicacaoId = response.tipoRecompensaIndicacaoId ?: 1
                    SharedLocalBD.adicionarTipoIndiqueAmigos(context, tipoRecompensaIndicacaoId)

                    val tipoValorCupomIndicadorId = response.tipoValorCupomIndicadorId ?: 1
                    SharedLocalBD.adicionarTipoRecompensaIndicador(context, tipoValorCupomIndicadorId)
                }
            },
            {

            })
    }
}
