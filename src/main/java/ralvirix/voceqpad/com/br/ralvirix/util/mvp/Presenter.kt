package ralvirix.voceqpad.com.br.ralvirix.util.mvp

/**
 * A presenter holds its view while the screen lives; onDestroy lets the view go, so callbacks that
 * arrive later find no view to update.
 */
interface Presenter<T : View> {
    var view: T?

    fun onDestroy() {
        view = null
    }
}
