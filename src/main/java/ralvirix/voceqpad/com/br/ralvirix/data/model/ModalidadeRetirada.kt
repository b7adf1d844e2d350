/*
 * Maps the two pickup modes to the numbers 1 and 2 held in value.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model

enum class ModalidadeRetirada(val value: Int) {
    DELIVERY(1),
    LOCAL(2)
}
