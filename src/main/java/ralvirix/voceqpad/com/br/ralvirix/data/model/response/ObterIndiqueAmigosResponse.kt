package ralvirix.voceqpad.com.br.ralvirix.data.model.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The referral record of the user. "Indicado" is the friend who uses the code, "Indicador" the
 * user who shares it. descricao holds a "{}" where the code goes.
 */
data class ObterIndiqueAmigosResponse(
    @SerializedName("Descricao")
    val descricao: String? = null,
    @SerializedName("Codigo")
    val codigo: String? = null,
    @SerializedName("TipoRecompensaIndicacaoId")
    val tipoRecompensaIndicacaoId: Int? = null,
    @SerializedName("ValorIndicacao")
    val valorIndicacao: Double? = null,
    @SerializedName("TipoValorCupomIndicadoId")
    val tipoValorCupomIndicadoId: Int? = null,
    @SerializedName("TipoValorCupomIndicadorId")
    val tipoValorCupomIndicadorId: Int? = null,
    @SerializedName("ValorDesconto")
    val valorDesconto: Double? = null,
    @SerializedName("ValorPedidoMinimo")
    val valorPedidoMinimo: Double? = null,
    @SerializedName("QuantidadeCuponsCriados")
    val quantidadeCuponsCriados: Int? = null,
    @SerializedName("QuantidadeUsosCodigo")
    val quantidadeUsosCodigo: Int? = null
) : BaseResponse(), Serializable
