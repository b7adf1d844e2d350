/*
 * A product that cannot be ordered, named by its produtoId and nome.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ProdutoIndisponivel(
    @SerializedName("ProdutoId")
    val produtoId: Int? = 0,
    @SerializedName("Nome")
    val nome: String? = ""
) : Serializable
