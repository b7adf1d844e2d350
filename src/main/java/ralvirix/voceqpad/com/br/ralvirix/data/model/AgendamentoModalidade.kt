/*
 * Gson-mapped Serializable pair; a missing "Habilitado" or "AntecedenciaMinutos" key leaves false
 * or 0.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class AgendamentoModalidade(
    @SerializedName("Habilitado")
    val habilitado: Boolean? = false,
    @SerializedName("AntecedenciaMinutos")
    val antecedenciaMinutos: Int? = 0
) : Serializable
