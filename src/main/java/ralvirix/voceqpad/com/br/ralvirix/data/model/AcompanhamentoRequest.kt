/*
 * Data holder mapped to the capitalized JSON keys in each @SerializedName, with codigo the only
 * required value. The other fields are nullable and default to an empty string, zero or false when
 * built in Kotlin. Gson does not apply Kotlin defaults, so missing keys decode as null.
 * Serializable lets instances be passed in Intents.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class AcompanhamentoRequest(
    @SerializedName("Codigo")
    val codigo: String,

    @SerializedName("Nome")
    val nome: String? = "",

    @SerializedName("Valor")
    val valor: Double? = 0.0,

    @SerializedName("ValorDelivery")
    val valorDelivery: Double? = 0.0,

    @SerializedName("Delivery")
    val delivery: Boolean? = false,

    @SerializedName("Descricao")
    val descricao: String? = "",

    @SerializedName("Quantidade")
    val quantidade: Int? = 0,

    @SerializedName("Habilitado")
    val habilitado: Boolean? = false,

    @SerializedName("Observacao")
    val obs: String? = "",

    @SerializedName("NomeAcompanhamento")
    val nomeAcompanhamento: String? = "",

    @SerializedName("GrupoId")
    val grupoId: Int? = 0) : Serializable
