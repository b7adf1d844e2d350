/*
 * Pairs a required Dados string with a required Int TipoErro; both are mutable and
 * Java-serializable.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.request

import java.io.Serializable

data class MundiPaggiLogErroRequest(
    var Dados: String,
    var TipoErro: Int
) : Serializable
