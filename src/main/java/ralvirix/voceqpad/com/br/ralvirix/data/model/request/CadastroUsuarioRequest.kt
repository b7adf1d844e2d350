/*
 * Holds a user's sign-up data as a mutable, Java-serializable data class. Gson annotations map
 * most fields to capitalized JSON keys. telefone, FotoId and usuarioId have no annotation, so Gson
 * keys them by their property names.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.request

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * facebookId, tokenFace, googleUserId and foto default to null. The other strings default to
 * empty, and usuarioId defaults to 0.
 */
data class CadastroUsuarioRequest(
    @SerializedName("SobreNome")
    var sobreNome: String? = "",

    @SerializedName("Email")
    var email: String? = "",

    @SerializedName("Senha")
    var senha: String? = "",

    @SerializedName("DataNascimento")
    var dataNascimento: String? = "",

    @SerializedName("ConfirmaSenha")
    var confirmaSenha: String? = "",

    @SerializedName("Nome")
    var nome: String? = "",

    @SerializedName("Cpf")
    var cpf: String? = "",

    @SerializedName("FacebookUsuarioId")
    var facebookId: String? = null,

    @SerializedName("FacebookToken")
    var tokenFace: String? = null,

    @SerializedName("GoogleToken")
    var googleToken: String? = "",

    @SerializedName("GoogleUsuarioId")
    var googleUserId: String? = null,

    @SerializedName("Foto")
    var foto: String? = null,

    var telefone: String? = "",

    var FotoId: String? = "",

    var usuarioId: Long? = 0L): Serializable {

    // Leaves out telefone, FotoId and usuarioId, and masks the passwords and sign-in tokens
    override fun toString(): String {
        // The masked fields print as a literal *** whatever they hold, null included. Other null
        // fields print as null.
        return "CadastroUsuarioRequest(sobreNome=$sobreNome, email='$email', senha='***', " +
                "dataNascimento='$dataNascimento', confirmaSenha='***', nome=$nome, cpf='$cpf', " +
                "facebookId=$facebookId, tokenFace=***, googleToken=***, " +
                "googleUserId=$googleUserId, foto=$foto)"
    }
}
