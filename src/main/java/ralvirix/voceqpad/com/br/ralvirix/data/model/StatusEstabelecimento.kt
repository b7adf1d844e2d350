package ralvirix.voceqpad.com.br.ralvirix.data.model

import com.google.gson.annotations.SerializedName

// The server sends the status as a number.
enum class StatusEstabelecimento {
    @SerializedName("1")
    ABERTO,
    @SerializedName("2")
    FECHADO,
    @SerializedName("3")
    MANUTENCAO
}
