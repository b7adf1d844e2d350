package ralvirix.voceqpad.com.br.ralvirix.data.model.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import ralvirix.voceqpad.com.br.ralvirix.data.model.Localizacao

/**
 * texto filters by name; ultimo is the id of the last restaurant already shown (null for the
 * first page); somenteAbertos leaves out the restaurants that are not open.
 */
data class ObterEstabelecimentosDeliveryRequest(
    @SerializedName("Cep")
    val cep: String,
    @SerializedName("Numero")
    val numero: String,
    @SerializedName("Texto")
    val texto: String?,
    @SerializedName("Localizacao")
    val localizacao: Localizacao?,
    @SerializedName("Ultimo")
    val ultimo: Int?,
    @SerializedName("EnderecoCompleto")
    val enderecoCompleto: String,
    @SerializedName("SomenteAbertos")
    val somenteAbertos: Boolean
) : Serializable
