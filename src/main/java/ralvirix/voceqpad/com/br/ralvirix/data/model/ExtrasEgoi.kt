package ralvirix.voceqpad.com.br.ralvirix.data.model

import java.io.Serializable

// Campo extra de um contato na E-goi.
data class ExtrasEgoi(
        var field_id: Int, // Id do campo extra.
        var value: String // Valor do campo.
) : Serializable
