/*
 * Serializable request that carries one ComandaId.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.request

import java.io.Serializable

/**
 * When no id is passed, ComandaId is 0.
 */
data class RetirarPedidoRequest(
    var ComandaId: Int = 0
) : Serializable
