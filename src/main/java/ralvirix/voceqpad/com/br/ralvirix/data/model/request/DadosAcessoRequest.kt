package ralvirix.voceqpad.com.br.ralvirix.data.model.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Either the coordinates or the neighbourhood and city of the access, and the screen it came
 * from.
 */
data class DadosAcessoRequest(
    @SerializedName("LatitudeOuBairro")
    val latitudeOuBairro: String,
    @SerializedName("LongitudeOuCidade")
    val longitudeOuCidade: String,
    @SerializedName("Tela")
    val tela: String
) : Serializable
