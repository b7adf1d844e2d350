package ralvirix.voceqpad.com.br.ralvirix.data.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Latitude and longitude travel as text. idEndereco is the server's id, idLocal the id of the
 * copy kept on the device before it was sent.
 */
data class Endereco(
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
    @SerializedName("EstadoSigla")
    var estadoSigla: String? = null,
    @SerializedName("Pais")
    var pais: String? = null,
    @SerializedName("Complemento")
    var complemento: String? = null,
    @SerializedName("Referencia")
    var referencia: String? = null,
    @SerializedName("TipoEndereco")
    var tipoEndereco: Int? = null,
    @SerializedName("Latitude")
    var latitude: String? = null,
    @SerializedName("Longitude")
    var longitude: String? = null,
    @SerializedName("EnderecoId")
    var idEndereco: Int? = null,
    @SerializedName("IdLocal")
    var idLocal: Int? = null,
    @SerializedName("Selecionado")
    var selected: Boolean = false
) : Serializable
