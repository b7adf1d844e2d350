/*
 * The showcase categories answer; categorias is a mutable ArrayList, and it is null when the key
 * is absent.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import ralvirix.voceqpad.com.br.ralvirix.data.model.CategoriaVitrine

data class CategoriasVitrineResponse(
    @SerializedName("Categorias")
    val categorias: ArrayList<CategoriaVitrine>? = null
) : BaseResponse(), Serializable
