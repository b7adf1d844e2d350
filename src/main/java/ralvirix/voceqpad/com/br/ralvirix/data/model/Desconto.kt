/*
 * A discount, where valor is the amount and tipoDesconto is the number of its kind; both are
 * nullable.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Desconto(
    @SerializedName("Valor")
    val valor: Double? = 0.0,
    @SerializedName("TipoDesconto")
    val tipoDesconto: Int? = 0
) : Serializable
