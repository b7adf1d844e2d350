/*
 * Numbers the two address kinds: home is 1 and work is 2.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model

enum class TipoEnderecoEnum(val value: Int) {
    CASA(1),
    TRABALHO(2)
}
