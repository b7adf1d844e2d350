/*
 * Numbers the two banner actions: 1 for a mobile action, 2 for a web view.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model

enum class TipoAcaoBannerEnum(val value: Int) {
    Mobile(1),
    WebView(2)
}
