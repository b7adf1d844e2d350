package ralvirix.voceqpad.com.br.ralvirix.util

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * Brazilian currency text such as "R$ 1.234,50", with an ordinary space after the symbol so that
 * callers can strip it with replace(" ", ""). Negative values read "-R$ 12,50".
 */
fun formatCurrency(valor: Double): String {
    return DecimalFormat("R\$ #,##0.00", DecimalFormatSymbols(Locale("pt", "BR"))).format(valor)
}

fun formatCurrency(valor: Float): String = formatCurrency(valor.toDouble())

/**
 * Same text as formatCurrency(Double); the JVM name keeps it apart from that function.
 */
@JvmName("formatCurrencyExtensao")
fun Double.formatCurrency(): String = formatCurrency(this)
