/*
 * Serializable request that carries one PromocaoId.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.request

import java.io.Serializable

/**
 * When no id is passed, PromocaoId is 0.
 */
data class SelecionarCupomPromocionalRequest(
    var PromocaoId: Int = 0
) : Serializable
