package ralvirix.voceqpad.com.br.ralvirix.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Turns a birth date as the app keeps it ("dd/MM/yyyy") into the form E-goi takes ("yyyy-MM-dd").
 * An empty or unreadable date gives null, so the contact goes without one.
 */
fun stringToDateEgoi(data: String): String? {
    if (data.isBlank()) return null
    val entrada = SimpleDateFormat("dd/MM/yyyy", Locale.US).apply { isLenient = false }
    return try {
        SimpleDateFormat("yyyy-MM-dd", Locale.US).format(entrada.parse(data.trim())!!)
    } catch (e: ParseException) {
        null
    }
}
