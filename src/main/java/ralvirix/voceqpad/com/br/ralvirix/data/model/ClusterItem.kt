package ralvirix.voceqpad.com.br.ralvirix.data.model

import java.io.Serializable

// Restaurantes handed to the delivery list screen.
class ClusterItem : Serializable {
    var restaurante: List<Estabelecimento>? = null
}
