package ralvirix.voceqpad.com.br.ralvirix.data.model

import java.io.Serializable

// Campos base de um contato na E-goi.
data class ContatoEgoi(
        var status: String, // Situação do contato ("active").
        var birth_date: String?, // Data de nascimento (yyyy-MM-dd).
        var email: String?, // Campo de email.
        var first_name: String?, // Campo de primeiro nome.
        var last_name: String?, // Campo de último nome.
        var phone: String?, // Campo de telefone.
        var cellphone: String?, // Campo de celular.
        var push_token_android: ArrayList<EgoiToken>?, // Tokens de push do aparelho.
        var user_id_vqp: String? // Id do usuário no app.
) : Serializable
