/*
 * One line of opening hours as text: the day and its hours, both plain strings.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class HorarioFuncionamentoTexto(
    @SerializedName("Dia")
    val dia: String? = "",
    @SerializedName("Horario")
    val horario: String? = ""
) : Serializable
