/*
 * Serializable request that identifies a card by id and Bandeira.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.request

import java.io.Serializable

/**
 * Bandeira has no default, so it must always be given.
 */
data class RemoverCartaoRequest(
    var CartaoId: Int = 0,
    var Bandeira: Int
) : Serializable
