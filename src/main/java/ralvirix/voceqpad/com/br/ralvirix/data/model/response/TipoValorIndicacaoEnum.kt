/*
 * Codes in value start at 1, so Absoluto is 1 while its ordinal is 0.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.response

enum class TipoValorIndicacaoEnum(val value: Int) {
    Absoluto(1),
    Porcentagem(2)
}
