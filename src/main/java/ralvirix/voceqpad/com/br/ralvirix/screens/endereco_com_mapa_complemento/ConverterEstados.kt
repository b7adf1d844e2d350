package ralvirix.voceqpad.com.br.ralvirix.screens.endereco_com_mapa_complemento

import java.text.Normalizer

/**
 * Brazilian states by name, upper-cased without spaces or accents.
 */
private val siglasEstados = mapOf(
    "ACRE" to "AC", "ALAGOAS" to "AL", "AMAPA" to "AP", "AMAZONAS" to "AM",
    "BAHIA" to "BA", "CEARA" to "CE", "DISTRITOFEDERAL" to "DF", "ESPIRITOSANTO" to "ES",
    "GOIAS" to "GO", "MARANHAO" to "MA", "MATOGROSSO" to "MT", "MATOGROSSODOSUL" to "MS",
    "MINASGERAIS" to "MG", "PARA" to "PA", "PARAIBA" to "PB", "PARANA" to "PR",
    "PERNAMBUCO" to "PE", "PIAUI" to "PI", "RIODEJANEIRO" to "RJ", "RIOGRANDEDONORTE" to "RN",
    "RIOGRANDEDOSUL" to "RS", "RONDONIA" to "RO", "RORAIMA" to "RR", "SANTACATARINA" to "SC",
    "SAOPAULO" to "SP", "SERGIPE" to "SE", "TOCANTINS" to "TO"
)

/**
 * Turns a state name, already upper-cased and without spaces (e.g. "SÃOPAULO"), into its
 * two-letter code ("SP"). Accents are ignored; a text that names no state, such as a code the
 * geocoder already gave, is returned unchanged.
 */
fun String.converterEstados(): String {
    val semAcentos = Normalizer.normalize(this, Normalizer.Form.NFD).replace("\\p{Mn}+".toRegex(), "")
    return siglasEstados[semAcentos] ?: this
}
