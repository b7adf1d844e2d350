package ralvirix.voceqpad.com.br.ralvirix.data.view_model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * An address as the device keeps it, with the coordinates as numbers. enderecoId is the server's
 * id (null until the address is sent), idLocal the id of the device's copy.
 */
data class EnderecoViewModel(
    @SerializedName("Rua")
    var rua: String? = null,
    @SerializedName("Numero")
    var numero: String? = null,
    @SerializedName("Cep")
    var cep: String? = null,
    @SerializedName("Bairro")
    var bairro: String? = null,
    @SerializedName("Cidade")
    var cidade: String? = null,
    @SerializedName("Estado")
    var estado: String? = null,
    @SerializedName("Pais")
    var pais: String? = null,
    @SerializedName("Complemento")
    var complemento: String? = null,
    @SerializedName("Referencia")
    var referencia: String? = null,
    @SerializedName("TipoEndereco")
    var tipoEndereco: Int? = null,
    @SerializedName("Latitude")
    var latitude: Double? = null,
    @SerializedName("Longitude")
    var longitude: Double? = null,
    @SerializedName("EnderecoId")
    var enderecoId: Int? = null,
    @SerializedName("IdLocal")
    var idLocal: Int? = null
) : Serializable
