/*
 * Holds a "Comanda" string and a nested Estabelecimento; missing keys leave "" and null.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Avaliacao(
    @SerializedName("Comanda")
    val comanda: String = "",
    @SerializedName("Estabelecimento")
    val estabelecimento: Estabelecimento? = null
) : Serializable
