package ralvirix.voceqpad.com.br.ralvirix.util.mvp

/**
 * Marker for the screens that a presenter drives.
 */
interface View
