/*
 * Forwards address actions from the screen to ApiClient and turns each Volley callback into calls
 * on the view. Registering, validating and editing show the progress indicator before the request
 * and hide it in both the success and error callbacks. Loading establishments leaves the indicator
 * unchanged. Every view call is a safe call, so nothing is shown while view is null. Messages
 * built from string resources also need a non-null context.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.endereco

import android.content.Context

import com.android.volley.Response

import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.data.model.Endereco
import ralvirix.voceqpad.com.br.ralvirix.data.model.Localizacao
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.CadastrarEnderecoRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.ObterEstabelecimentosDeliveryRequest
import ralvirix.voceqpad.com.br.ralvirix.data.source.remote.ApiClient

class CadastroEnderecoPresenter(var context: Context?, override var view: CadastroEnderecoContract.UserView?, private val apiClient: ApiClient
)
    : CadastroEnderecoContract.UserActionsListener<CadastroEnderecoContract.UserView> {

    override fun onDestroy() {
        super.onDestroy()

    }

    /**
     * Normalises the address before sending it: leading whitespace is trimmed and null text fields
     * become empty strings. The address is marked selected and sent as a one-element list, because
     * the request takes a list.
     */
    override fun cadastrarEndereco(endereco: Endereco) {
        view?.showProgress(true)
        val listEnderecos = ArrayList<Endereco>()
        endereco.selected = true
        endereco.rua = (endereco.rua ?: "").trimStart()
        // A null or empty number is sent as "0". A value such as "  15" is sent as "15".
        if (endereco.numero.isNullOrEmpty())
            endereco.numero = "0"
        else
            endereco.numero = (endereco.numero ?: "").trimStart()
        endereco.bairro = (endereco.bairro ?: "").trimStart()
        endereco.cidade = (endereco.cidade ?: "").trimStart()
        endereco.estado = (endereco.estado ?: "").trimStart()
        endereco.complemento = (endereco.complemento ?: "").trimStart()
        endereco.referencia = (endereco.referencia ?: "").trimStart()
        listEnderecos.add(endereco)
        val request = CadastrarEnderecoRequest(listEnderecos)
        apiClient.cadastrarEndereco(request, Response.Listener { response ->
            if (response.sucesso) {
                // The server-assigned id is written into the same object before it is returned to
                // the view.
                endereco.idEndereco = response.enderecoDeliveryId
                view?.finishCadastro(endereco)
            } else {
                view?.showSenakBarTop("Não foi possivel cadastrar o endereço.", false)
            }
            view?.showProgress(false)
        }, Response.ErrorListener {
            view?.showProgress(false)
            view?.showSenakBarTop("Não foi possivel cadastrar o endereço.", false)
        })
    }

    override fun validarEndereco(restauranteId: Int, endereco: Endereco) {
        view?.showProgress(true)
        // An address without an id is sent with id 0.
        apiClient.validarEndereco(restauranteId, endereco.idEndereco ?: 0, endereco.cep, endereco.numero, endereco.latitude, endereco.longitude,
                Response.Listener { response ->
                    view?.showProgress(false)
                    // When sucesso is false, only the progress indicator is hidden and no message
                    // is shown. A null enderecoValido counts as invalid.
                    if (response.sucesso) {
                        view?.showEnderecoValido(response.enderecoValido ?: false, endereco)
                    }
                },
                Response.ErrorListener {
                    view?.showProgress(false)
                    // The error text comes from a string resource, so nothing is shown without a
                    // context.
                    context?.let {
                        view?.showSenakBarTop(it.getString(R.string.mensagem_erro_inesperado), false)
                    }
                })
    }

    override fun loadListaEstabelecimentosDelivery(enderecoCompleto: String, cep: String, numero: String, texto: String?, localizacao: Localizacao?) {
        val request = ObterEstabelecimentosDeliveryRequest(cep, numero, texto, localizacao, null, enderecoCompleto, false)
        apiClient.obterListaEstabelecimentoDelivery(request, Response.Listener { response ->
            if (response.sucesso) {
                view?.showListaEstabelecimentosDelivery(response.restaurantes, response.ultimo)
            } else {
                context?.let {
                    // The server's message is preferred, and the generic error text is used only
                    // when it is null.
                    view?.showSenakBarTop(response.mensagem
                            ?: it.getString(R.string.mensagem_erro_inesperado), false)
                }
            }
        }, Response.ErrorListener {
            context?.let {
                view?.showSenakBarTop(it.getString(R.string.mensagem_erro_inesperado), false)
            }
        })
    }

    /**
     * Unlike registration, this leaves idEndereco unchanged and returns the same object on
     * success. Failures show the same text as a failed registration.
     */
    override fun alterarEndereco(endereco: Endereco) {
        view?.showProgress(true)
        apiClient.alterarEndereco(endereco, Response.Listener { response ->
            if (response.sucesso) {
                view?.finishEdicao(endereco)
            } else {
                view?.showSenakBarTop("Não foi possivel cadastrar o endereço.", false)
            }
            view?.showProgress(false)
        }, Response.ErrorListener {
            view?.showProgress(false)
            view?.showSenakBarTop("Não foi possivel cadastrar o endereço.", false)
        })
    }
}
