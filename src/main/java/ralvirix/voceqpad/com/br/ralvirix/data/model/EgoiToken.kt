package ralvirix.voceqpad.com.br.ralvirix.data.model

import java.io.Serializable

// Token de push de um contato na E-goi.
data class EgoiToken(
        var app_id: String, // Id do app na E-goi.
        var token: String // Token do Firebase.
) : Serializable
