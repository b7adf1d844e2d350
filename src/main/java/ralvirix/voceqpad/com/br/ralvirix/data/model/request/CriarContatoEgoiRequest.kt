package ralvirix.voceqpad.com.br.ralvirix.data.model.request

import java.io.Serializable
import ralvirix.voceqpad.com.br.ralvirix.data.model.ContatoEgoi
import ralvirix.voceqpad.com.br.ralvirix.data.model.ExtrasEgoi

// Criação de um contato na E-goi: campos base e extras.
data class CriarContatoEgoiRequest(
    var base: ContatoEgoi,
    var extra: ArrayList<ExtrasEgoi>?
) : Serializable
