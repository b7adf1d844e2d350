package ralvirix.voceqpad.com.br.ralvirix.screens.payment_pix.enum_

/**
 * What the Pix screen opens with.
 */
enum class ScreenType {
    COPY_PASTE_CODE
}
