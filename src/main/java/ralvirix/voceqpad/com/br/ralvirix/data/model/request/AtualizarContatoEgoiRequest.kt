package ralvirix.voceqpad.com.br.ralvirix.data.model.request

import java.io.Serializable
import ralvirix.voceqpad.com.br.ralvirix.data.model.ContatoEgoi
import ralvirix.voceqpad.com.br.ralvirix.data.model.ExtrasEgoi

// Atualização de um contato na E-goi: campos base e extras.
data class AtualizarContatoEgoiRequest(
    var base: ContatoEgoi,
    var extra: ArrayList<ExtrasEgoi>? = null
) : Serializable
