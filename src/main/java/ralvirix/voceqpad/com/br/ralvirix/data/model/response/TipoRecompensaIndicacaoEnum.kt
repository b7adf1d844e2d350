/*
 * Each constant's code in value is one above its ordinal: Cupom 1, Saldo 2.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.response

enum class TipoRecompensaIndicacaoEnum(val value: Int) {
    Cupom(1),
    Saldo(2)
}
