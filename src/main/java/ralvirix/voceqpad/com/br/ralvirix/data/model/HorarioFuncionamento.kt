/*
 * Opening and closing times, kept as the strings the server sends under "Abertura" and
 * "Fechamento".
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class HorarioFuncionamento(
    @SerializedName("Abertura")
    val abertura: String? = "",
    @SerializedName("Fechamento")
    val fechamento: String? = ""
) : Serializable
