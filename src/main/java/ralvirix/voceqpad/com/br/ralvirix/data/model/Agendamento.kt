/*
 * Response model built on BaseResponse that carries PrazoTolerancia (default 0) and the
 * DatasDisponiveis list of DataDisponivel entries.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.BaseResponse

data class Agendamento(

        @SerializedName("PrazoTolerancia")
        var prazoTolerancia: Int = 0,

        @SerializedName("DatasDisponiveis")
        val datasDisponiveis: ArrayList<DataDisponivel>) : BaseResponse(), Serializable
