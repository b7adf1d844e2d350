package ralvirix.voceqpad.com.br.ralvirix.screens.home_delivery.fragments

/**
 * Actions of the home cards; HomeDeliveryActivity.genealCard compares the card text with value.
 */
enum class TipoAcaoHomeGeneal(val value: String) {
    DELIVERY("delivery"),
    BALCAO("balcao"),
    FALECONOSCO("fale_conosco"),
    IMAGEM("imagem"),
    CUPONS("cupons"),
    FIDELIDADE("fidelidade"),
    CARTEIRA("carteira"),
    MAPA_LOJAS("mapa_lojas")
}
