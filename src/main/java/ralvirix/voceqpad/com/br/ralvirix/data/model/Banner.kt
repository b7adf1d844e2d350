/*
 * Gson-mapped Serializable record. Every parameter has a default, so Kotlin adds a no-argument
 * constructor and Gson keeps the default for any missing key, such as 0 for "EstabelecimentoId",
 * the only non-nullable field.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Banner(
    @SerializedName("ImagemUrl")
    val imagemUrl: String? = null,
    @SerializedName("TipoAcaoId")
    val tipoAcaoId: Int? = 0,
    @SerializedName("TipoAcaoMobileId")
    val tipoAcaoMobileId: Int? = 0,
    @SerializedName("TipoCardapioId")
    val tipoCardapioId: Int? = 0,
    @SerializedName("EstabelecimentoId")
    val estabelecimentoId: Int = 0,
    @SerializedName("Url")
    val url: String? = null
) : Serializable
