/*
 * Gson request body with three fields mapped by @SerializedName.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.request

import com.google.gson.annotations.SerializedName

/**
 * No field has a default or is nullable, so callers must supply all three.
 */
data class QrCodeRequest(
    @SerializedName("Result")
    val result: String,

    @SerializedName("TipoCardapio")
    val tipoCardapio: Int,

    @SerializedName("EstabelecimentoId")
    val estabelecimentoId: Int
)
