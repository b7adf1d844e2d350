/*
 * Gives the two policy kinds their numbers: privacy is 1 and cookie is 2.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model

enum class PoliticaEnum(val value: Int) {
    Privacidade(1),
    Cookie(2)
}
