package ralvirix.voceqpad.com.br.ralvirix.data.model.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import ralvirix.voceqpad.com.br.ralvirix.data.view_model.EnderecoViewModel

/**
 * enderecoDeliveryId is the server id of the selected address; enderecos pairs each sent idLocal
 * with the server id it got.
 */
data class CadastrarEnderecoResponse(
    @SerializedName("EnderecoDeliveryId")
    val enderecoDeliveryId: Int = 0,
    @SerializedName("Enderecos")
    val enderecos: List<EnderecoViewModel>? = null
) : BaseResponse(), Serializable
