package ralvirix.voceqpad.com.br.ralvirix.data.model

import com.google.gson.annotations.SerializedName

// The server sends the layout as a number.
enum class TipoLayoutCardapio {
    @SerializedName("1")
    PADRAO,
    @SerializedName("2")
    INSALATA
}
