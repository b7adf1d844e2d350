/*
 * Numbers the two mobile banner actions: 1 for a coupon, 2 for a menu.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model

enum class TipoAcaoMobileBannerEnum(val value: Int) {
    Cupom(1),
    Cardapio(2)
}
