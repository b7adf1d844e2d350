package ralvirix.voceqpad.com.br.ralvirix.data.model

import java.io.Serializable

// Objeto responsável por fazer a atualização de contato na Hubspot.
data class HubSpotAtualizarContatoProperties(
        var email: String, // Campo de email.
        var firstname: String, // Campo de primeiro nome.
        var lastname: String, // Campo de último nome.
        var phone: String, // Campo de telefone.
        var date_of_birth: String, // Campo de data de nascimento.
        var vqp_user_id: String, // Campo de id do usuário.
        var external_user_id: String // Campo de id externo do usuário.
) : Serializable
