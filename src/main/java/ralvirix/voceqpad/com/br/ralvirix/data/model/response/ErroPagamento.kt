/*
 * A payment error's code and text, both strings that default to empty.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ErroPagamento(
    @SerializedName("Codigo")
    val codigo: String? = "",
    @SerializedName("Descricao")
    val descricao: String? = ""
) : Serializable
