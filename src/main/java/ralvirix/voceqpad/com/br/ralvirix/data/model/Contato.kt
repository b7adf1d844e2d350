/*
 * Holds a contact's email and phone as Gson reads them from the "Email" and "Telefone" keys.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Contato(
    @SerializedName("Email")
    val email: String? = "",
    @SerializedName("Telefone")
    val telefone: String? = ""
) : Serializable
